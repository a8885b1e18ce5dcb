/*
 * Wires the SDK's object graph. A root component holds cached providers for the SDK object,
 * context, Gson, preference storage, statistics and startup-update services, and it hands out
 * builders for three child components that serve tools, account and payment screens. Callers get
 * the root through builder(), must supply an SdkModule, and then pass objects created elsewhere
 * (widgets, services, fragments, controllers) to inject, which fills their fields through the
 * matching members injector. Every child builder is an inner class, so each child component it
 * builds reuses the root's cached providers and adds its own cached network, interactor and
 * presenter providers. Inside each initialize method, providers are assigned in dependency order,
 * because each factory keeps the provider references it was given at creation time.
 */
package ru.alrevo.di;

import android.content.Context;

import com.google.gson.Gson;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Observable;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import ru.alrevo.AlrevoSdk;
import ru.alrevo.AlrevoSdk_MembersInjector;
import ru.alrevo.AppConfig;
import ru.alrevo.analytics.mobstat.ConversionListenerImpl;
import ru.alrevo.analytics.mobstat.ConversionListenerImpl_MembersInjector;
import ru.alrevo.analytics.mobstat.MobstatInteractor;
import ru.alrevo.analytics.mobstat.MobstatPresenter;
import ru.alrevo.analytics.mobstat.network.IMobstatService;
import ru.alrevo.analytics.mobstat.network.MobstatNetConfig;
import ru.alrevo.analytics.mobstat.services.InstanceIDService;
import ru.alrevo.analytics.mobstat.services.InstanceIDService_MembersInjector;
import ru.alrevo.common.incomingAction.SdkActionHandler;
import ru.alrevo.common.network.ErrorHandler;
import ru.alrevo.common.network.NetworkConfig;
import ru.alrevo.common.network.webview.IDomainUpdaterService;
import ru.alrevo.common.preference.PreferenceRepository;
import ru.alrevo.common.startupDataUpdater.IStartupVersionService;
import ru.alrevo.common.startupDataUpdater.SdkStartupUpdater;
import ru.alrevo.common.toolsFragments.fragments.confirmationCode.ConfirmationCodeFragment;
import ru.alrevo.common.toolsFragments.fragments.confirmationCode.ConfirmationCodeFragment_MembersInjector;
import ru.alrevo.common.toolsFragments.fragments.confirmationCode.IConfirmationCodePresenter;
import ru.alrevo.common.toolsFragments.fragments.contacts.AlrevoContactsFragment;
import ru.alrevo.common.toolsFragments.fragments.contacts.AlrevoContactsFragment_MembersInjector;
import ru.alrevo.common.toolsFragments.fragments.contacts.IContactsPresenter;
import ru.alrevo.common.toolsFragments.fragments.contacts.chat.IChatManager;
import ru.alrevo.common.toolsFragments.network.IToolsService;
import ru.alrevo.common.toolsFragments.repository.IToolsRepository;
import ru.alrevo.common.toolsFragments.viewModelManager.IToolsViewModelManager;
import ru.alrevo.common.widget.CurrencyTextView;
import ru.alrevo.common.widget.CurrencyTextView_MembersInjector;
import ru.alrevo.di.other.ToolsComponent;
import ru.alrevo.di.other.ToolsModule;
import ru.alrevo.di.other.ToolsModule_ProvideAccountManagerFactory;
import ru.alrevo.di.other.ToolsModule_ProvideChatManagerFactory;
import ru.alrevo.di.other.ToolsModule_ProvideCodePresenterFactory;
import ru.alrevo.di.other.ToolsModule_ProvideContactsPresenterFactory;
import ru.alrevo.di.other.ToolsModule_ProvideModelManagerFactory;
import ru.alrevo.di.other.ToolsModule_ProvideNetworkInfoFactory;
import ru.alrevo.di.other.ToolsModule_ProvideToolsRepositoryFactory;
import ru.alrevo.di.other.ToolsNetworkModule;
import ru.alrevo.di.other.ToolsNetworkModule_ProvideAuthCheckerFactory;
import ru.alrevo.di.other.ToolsNetworkModule_ProvideNetworkConfigFactory;
import ru.alrevo.di.other.ToolsNetworkModule_ProvideRetrofitJsonFactory;
import ru.alrevo.di.other.ToolsNetworkModule_ProvideServiceFactory;
import ru.alrevo.di.payment.PayNetworkModule;
import ru.alrevo.di.payment.PayNetworkModule_ProvideAuthCheckerFactory;
import ru.alrevo.di.payment.PayNetworkModule_ProvideErrorObservableFactory;
import ru.alrevo.di.payment.PayNetworkModule_ProvideNetworkConfigFactory;
import ru.alrevo.di.payment.PayNetworkModule_ProvideNetworkManagerFactory;
import ru.alrevo.di.payment.PayNetworkModule_ProvidePayServiceFactory;
import ru.alrevo.di.payment.PayNetworkModule_ProvidePaytureServiceFactory;
import ru.alrevo.di.payment.PayNetworkModule_ProvideRetrofitJsonFactory;
import ru.alrevo.di.payment.PayNetworkModule_ProvideRetrofitXmlFactory;
import ru.alrevo.di.payment.main.PayModule;
import ru.alrevo.di.payment.main.PayModule_ProvideActivityPresenterFactory;
import ru.alrevo.di.payment.main.PayModule_ProvideAddCardFragmentPresenterFactory;
import ru.alrevo.di.payment.main.PayModule_ProvideAndroidPayInteractorFactory;
import ru.alrevo.di.payment.main.PayModule_ProvideCalcFragmentPresenterFactory;
import ru.alrevo.di.payment.main.PayModule_ProvideCardsListFragmentPresenterFactory;
import ru.alrevo.di.payment.main.PayModule_ProvideDocUploadFragmentPresenterFactory;
import ru.alrevo.di.payment.main.PayModule_ProvideHistoryPresenterFactory;
import ru.alrevo.di.payment.main.PayModule_ProvideModelManagerFactory;
import ru.alrevo.di.payment.main.PayModule_ProvidePersonalAccountManagerFactory;
import ru.alrevo.di.payment.main.PayModule_ProvidePhotoFragmentPresenterFactory;
import ru.alrevo.di.payment.main.PayModule_ProvidePhotoPreviewPresenterFactory;
import ru.alrevo.di.payment.main.PayModule_ProvideWebviewPresenterFactory;
import ru.alrevo.di.payment.main.PaymentComponent;
import ru.alrevo.di.personal_account.AccountComponent;
import ru.alrevo.di.personal_account.AuthModule;
import ru.alrevo.di.personal_account.AuthModule_ProvideAuthRouterFactory;
import ru.alrevo.di.personal_account.AuthModule_ProvideCaptchaPresenterFactory;
import ru.alrevo.di.personal_account.AuthModule_ProvideChPassCodePresenterFactory;
import ru.alrevo.di.personal_account.AuthModule_ProvideChPassInteractorFactory;
import ru.alrevo.di.personal_account.AuthModule_ProvideChPassPresenterFactory;
import ru.alrevo.di.personal_account.AuthModule_ProvideFgPassCodePresenterFactory;
import ru.alrevo.di.personal_account.AuthModule_ProvideFgPassInteractorFactory;
import ru.alrevo.di.personal_account.AuthModule_ProvideFgPassPresenterFactory;
import ru.alrevo.di.personal_account.AuthModule_ProvideLoginPassInteractorFactory;
import ru.alrevo.di.personal_account.AuthModule_ProvideLoginPassPresenterFactory;
import ru.alrevo.di.personal_account.AuthModule_ProvideNetworkInfoFactory;
import ru.alrevo.di.personal_account.AuthModule_ProvidePersonalAccountManagerFactory;
import ru.alrevo.di.personal_account.AuthModule_ProvidePinCodeInteractorFactory;
import ru.alrevo.di.personal_account.AuthModule_ProvidePincodePresenterFactory;
import ru.alrevo.di.personal_account.AuthModule_ProvideSecondStepInteractorFactory;
import ru.alrevo.di.personal_account.AuthModule_ProvideSecondStepPresenterFactory;
import ru.alrevo.di.personal_account.AuthNetworkModule;
import ru.alrevo.di.personal_account.AuthNetworkModule_ProvideAuthServiceFactory;
import ru.alrevo.di.personal_account.AuthNetworkModule_ProvideRetrofitFactory;
import ru.alrevo.di.personal_account.RegModule;
import ru.alrevo.di.personal_account.RegModule_ProvideCredentialInteractorFactory;
import ru.alrevo.di.personal_account.RegModule_ProvideFlonDialogPresenterFactory;
import ru.alrevo.di.personal_account.RegModule_ProvidePdfPresenterFactory;
import ru.alrevo.di.personal_account.RegModule_ProvideRegistrationCodePresenterFactory;
import ru.alrevo.di.personal_account.RegModule_UserCredentialPresenterFactory;
import ru.alrevo.di.personal_account.RegNetworkModule;
import ru.alrevo.di.personal_account.RegNetworkModule_ProvideRegServiceFactory;
import ru.alrevo.di.personal_account.RegNetworkModule_ProvideRetrofitFactory;
import ru.alrevo.payment.activity.main.PayActivity;
import ru.alrevo.payment.activity.main.PayActivity_MembersInjector;
import ru.alrevo.payment.activity.webview.WebViewActivity;
import ru.alrevo.payment.activity.webview.WebViewActivity_MembersInjector;
import ru.alrevo.payment.android_pay.AndroidPayInteractor;
import ru.alrevo.payment.fragment.AddCardFragment;
import ru.alrevo.payment.fragment.AddCardFragment_MembersInjector;
import ru.alrevo.payment.fragment.CalculateFragment;
import ru.alrevo.payment.fragment.CalculateFragment_MembersInjector;
import ru.alrevo.payment.fragment.CardsListFragment;
import ru.alrevo.payment.fragment.CardsListFragment_MembersInjector;
import ru.alrevo.payment.fragment.DocUploadFragment;
import ru.alrevo.payment.fragment.DocUploadFragment_MembersInjector;
import ru.alrevo.payment.fragment.dialog.HistoryBottomSheetDialog;
import ru.alrevo.payment.fragment.dialog.HistoryBottomSheetDialog_MembersInjector;
import ru.alrevo.payment.fragment.photo.base.BasePhotoFragment;
import ru.alrevo.payment.fragment.photo.base.BasePhotoFragment_MembersInjector;
import ru.alrevo.payment.fragment.photo.base.BasePreviewFragment;
import ru.alrevo.payment.fragment.photo.base.BasePreviewFragment_MembersInjector;
import ru.alrevo.payment.model.IPayModelManager;
import ru.alrevo.payment.model.network.ErrorCode;
import ru.alrevo.payment.mvp.IAddCardFragmentPresenter;
import ru.alrevo.payment.mvp.ICalculateFragmentPresenter;
import ru.alrevo.payment.mvp.ICardsListFragmentPresenter;
import ru.alrevo.payment.mvp.IDocUploadFragmentPresenter;
import ru.alrevo.payment.mvp.activity.IPayActivityPresenter;
import ru.alrevo.payment.mvp.activity.IWebViewActivityPresenter;
import ru.alrevo.payment.mvp.dialogs.IPayHistoryFragmentPresenter;
import ru.alrevo.payment.mvp.photo.IPhotoFragmentPresenter;
import ru.alrevo.payment.mvp.photo.IPhotoPreviewPresenter;
import ru.alrevo.payment.network.IPayService;
import ru.alrevo.payment.network.IPaytureService;
import ru.alrevo.payment.network.manager.IPaymentNetworkManager;
import ru.alrevo.personal_account.common.AccountActivity;
import ru.alrevo.personal_account.common.AccountActivity_MembersInjector;
import ru.alrevo.personal_account.common.manager.AccountManager;
import ru.alrevo.personal_account.common.manager.AccountManager_MembersInjector;
import ru.alrevo.personal_account.common.network.AccountNetConfig;
import ru.alrevo.personal_account.common.router.IPersonalAccountRouter;
import ru.alrevo.personal_account.components.authorization.captcha.CaptchaDialogController;
import ru.alrevo.personal_account.components.authorization.captcha.CaptchaDialogController_MembersInjector;
import ru.alrevo.personal_account.components.authorization.captcha.ICaptchaPresenter;
import ru.alrevo.personal_account.components.authorization.change_pass.forced.ChPassInteractor;
import ru.alrevo.personal_account.components.authorization.change_pass.forced.change.ChPassController;
import ru.alrevo.personal_account.components.authorization.change_pass.forced.change.ChPassController_MembersInjector;
import ru.alrevo.personal_account.components.authorization.change_pass.forced.change.IChPassPresenter;
import ru.alrevo.personal_account.components.authorization.change_pass.forced.code.ChPassCodeController;
import ru.alrevo.personal_account.components.authorization.change_pass.forced.code.ChPassCodeController_MembersInjector;
import ru.alrevo.personal_account.components.authorization.change_pass.forced.code.IChPassCodePresenter;
import ru.alrevo.personal_account.components.authorization.change_pass.reset.IResetPassPresenter;
import ru.alrevo.personal_account.components.authorization.change_pass.reset.ResetPassController;
import ru.alrevo.personal_account.components.authorization.change_pass.reset.ResetPassController_MembersInjector;
import ru.alrevo.personal_account.components.authorization.change_pass.reset.code.IResetPassCodePresenter;
import ru.alrevo.personal_account.components.authorization.change_pass.reset.code.ResetPassCodeController;
import ru.alrevo.personal_account.components.authorization.change_pass.reset.code.ResetPassCodeController_MembersInjector;
import ru.alrevo.personal_account.components.authorization.change_pass.reset.code.ResetPassCodeInteractor;
import ru.alrevo.personal_account.components.authorization.common.network.IAuthService;
import ru.alrevo.personal_account.components.authorization.end_auth.EndController;
import ru.alrevo.personal_account.components.authorization.end_auth.EndController_MembersInjector;
import ru.alrevo.personal_account.components.authorization.login_pass.ILoginPassPresenter;
import ru.alrevo.personal_account.components.authorization.login_pass.LoginPassController;
import ru.alrevo.personal_account.components.authorization.login_pass.LoginPassController_MembersInjector;
import ru.alrevo.personal_account.components.authorization.login_pass.LoginPassInteractor;
import ru.alrevo.personal_account.components.authorization.pin_finger.IPincodePresenter;
import ru.alrevo.personal_account.components.authorization.pin_finger.PinFingerController;
import ru.alrevo.personal_account.components.authorization.pin_finger.PinFingerController_MembersInjector;
import ru.alrevo.personal_account.components.authorization.pin_finger.PinFingerInteractor;
import ru.alrevo.personal_account.components.authorization.second_step.ISecondStepPresenter;
import ru.alrevo.personal_account.components.authorization.second_step.SecondStepController;
import ru.alrevo.personal_account.components.authorization.second_step.SecondStepController_MembersInjector;
import ru.alrevo.personal_account.components.authorization.second_step.SecondStepInteractor;
import ru.alrevo.personal_account.components.registration.common.RegistrationInteractor;
import ru.alrevo.personal_account.components.registration.common.network.IRegService;
import ru.alrevo.personal_account.components.registration.flon_dialog.FlonDialogController;
import ru.alrevo.personal_account.components.registration.flon_dialog.FlonDialogController_MembersInjector;
import ru.alrevo.personal_account.components.registration.flon_dialog.FlonDialogPresenter;
import ru.alrevo.personal_account.components.registration.reg_code.IRegistrationCodePresenter;
import ru.alrevo.personal_account.components.registration.reg_code.RegistrationCodeController;
import ru.alrevo.personal_account.components.registration.reg_code.RegistrationCodeController_MembersInjector;
import ru.alrevo.personal_account.components.registration.user_credential.IUCredentialPresenter;
import ru.alrevo.personal_account.components.registration.user_credential.UCredentialController;
import ru.alrevo.personal_account.components.registration.user_credential.UCredentialController_MembersInjector;
import ru.alrevo.personal_account.components.registration.widget.pdf_documents.widget.IPdfDocumentPresenter;
import ru.alrevo.personal_account.components.registration.widget.user_credential.agreement.AgreementWidget;
import ru.alrevo.personal_account.components.registration.widget.user_credential.agreement.AgreementWidget_MembersInjector;
import ru.alrevo.personal_account.components.registration.widget.user_credential.birthdate.BirthDateWidget;
import ru.alrevo.personal_account.components.registration.widget.user_credential.birthdate.BirthDateWidget_MembersInjector;
import ru.alrevo.personal_account.components.registration.widget.user_credential.country_city.CountryCityWidget;
import ru.alrevo.personal_account.components.registration.widget.user_credential.country_city.CountryCityWidget_MembersInjector;
import ru.alrevo.personal_account.components.registration.widget.user_credential.email.EmailWidget;
import ru.alrevo.personal_account.components.registration.widget.user_credential.email.EmailWidget_MembersInjector;
import ru.alrevo.personal_account.components.registration.widget.user_credential.flon.FLOnWidget;
import ru.alrevo.personal_account.components.registration.widget.user_credential.flon.FLOnWidget_MembersInjector;
import ru.alrevo.personal_account.components.registration.widget.user_credential.phone.PhoneWidget;
import ru.alrevo.personal_account.components.registration.widget.user_credential.phone.PhoneWidget_MembersInjector;

/**
 * Root implementation of SdkComponent. It is built once per Builder.build() call, and every child
 * component it hands out reads the provider fields below through the enclosing instance. Two roots
 * built separately share nothing: each has its own DoubleCheck caches, so each has its own
 * AlrevoSdk, Gson and preference repository.
 */
public final class DaggerSdkComponent implements SdkComponent {

    /**
     * Returns a fresh ToolsComponentBuilder on every get(). It is not wrapped in DoubleCheck, so
     * each call to toolsComponentBuilder() starts a child with no modules set.
     */
    private Provider<ToolsComponent.Builder> toolsComponentBuilderProvider;

    /**
     * Same pattern as the tools builder provider. Each get() yields a new PaymentComponentBuilder,
     * so payment children built from separate calls keep separate caches.
     */
    private Provider<PaymentComponent.Builder> payComponentBuilderProvider;

    /**
     * Supplies new AccountComponentBuilder instances. The field name says auth, but the builder it
     * returns creates the whole AccountComponent, which covers both authorization and registration
     * injections.
     */
    private Provider<AccountComponent.Builder> authComponentBuilderProvider;

    /**
     * The four root members injectors are assigned at the end of initialize, after every provider
     * they read. Each inject overload on the root forwards to exactly one of them.
     */
    private MembersInjector<CurrencyTextView> currencyTextViewMembersInjector;

    private MembersInjector<AlrevoSdk> alrevoSdkMembersInjector;

    private MembersInjector<InstanceIDService> instanceIDServiceMembersInjector;

    private MembersInjector<ConversionListenerImpl> conversionListenerImplMembersInjector;

    /**
     * Shared Gson, cached for the life of the root. The statistics, startup, tools, auth,
     * registration and payment JSON Retrofits all read it, along with the preference repository
     * and the statistics presenter.
     */
    private Provider<Gson> provideGson$AlpariSDK_2_6_13_g4_releaseProvider;

    /**
     * Service built from the same cached Retrofit as the statistics service, not from the startup
     * Retrofit. Both services therefore go through one Retrofit instance and its configuration.
     */
    private Provider<IDomainUpdaterService> provideDomainUpdaterServiceProvider;

    private Provider<IStartupVersionService> provideVersionUpdaterServiceProvider;

    /**
     * Retrofit used only by the version updater service. It is configured from AlrevoSdk, OkHttp
     * and Gson instead of a separate network config provider.
     */
    private Provider<Retrofit> retrofitStartupProvider;

    private Provider<MobstatNetConfig> provideStatNetConfigProvider;

    /**
     * Retrofit for the statistics endpoints, built from the OkHttp provider, MobstatNetConfig and
     * Gson. Because it is cached, the statistics service and the domain updater service receive
     * the same instance.
     */
    private Provider<Retrofit> retrofitProvider;

    /**
     * Holds the IMobstatService created from retrofitProvider. Despite its name, it is not related
     * to the account child's auth service field of the same name; that one is a separate field
     * inside AccountComponentImpl.
     */
    private Provider<IMobstatService> provideAuthServiceProvider;

    private Provider<MobstatInteractor> provideStatInteractorProvider;

    /**
     * AppConfig derived from the cached AlrevoSdk. Many child providers take it as an input, so
     * all of them share the one AppConfig of this root.
     */
    private Provider<AppConfig> provideAppInfoProvider;

    /**
     * Preference repository built from the context and Gson. It is cached, so every screen, widget
     * and presenter across the three children reads and writes through one repository per root.
     */
    private Provider<PreferenceRepository> providePreferenceRepository$AlpariSDK_2_6_13_g4_releaseProvider;

    private Provider<MobstatPresenter> provideStatPresenterProvider;

    private Provider<SdkActionHandler> provideIncomingActionHandler$AlpariSDK_2_6_13_g4_releaseProvider;

    private Provider<SdkStartupUpdater> provideDomainUpdaterProvider;

    /**
     * Cached AlrevoSdk provider. The account manager, network config and network info providers in
     * all three children are derived from it, so every one of them sees the same SDK object.
     */
    private Provider<AlrevoSdk> provideSdk$AlpariSDK_2_6_13_g4_releaseProvider;

    /**
     * OkHttp client provider. It is not wrapped in DoubleCheck, so each get() calls back into
     * SdkNetworkModule, and any reuse of a single client must come from that module. Seven
     * Retrofit providers in this file read it; since each Retrofit is cached, each one asks for a
     * client at most once per component instance.
     */
    private Provider<OkHttpClient> provideOkClientProvider;

    /**
     * Cached application context. Gson, the preference repository, the incoming action handler and
     * several child providers (auth checkers, chat manager, payment presenters) depend on it.
     */
    private Provider<Context> provideContext$AlpariSDK_2_6_13_g4_releaseProvider;

    /**
     * Private, so only Builder.build() can create a root, and it does so only after filling in
     * every optional module and checking that SdkModule is present. All provider wiring happens
     * here, so the component is fully usable as soon as build() returns.
     */
    private DaggerSdkComponent(Builder builder) {
        initialize(builder);
    }

    /**
     * Entry point for callers. A typical sequence is builder().sdkModule(module).build(); if
     * sdkModule is omitted, build() throws before any provider is created.
     */
    public static SdkComponent.Builder builder() {
        return new Builder();
    }

    /**
     * Assigns every root field in an order where each factory receives only providers that are
     * already set. For example, Gson needs the context provider, which is assigned a few steps
     * earlier. Moving Gson above the context assignment would hand its factory a null reference,
     * and the first get() would then fail.
     */
    private void initialize(final Builder builder) {
        // The anonymous Factory captures this root. Builders it creates are inner instances, so
        // their components can read the root's providers without any explicit parameter.
        this.toolsComponentBuilderProvider = new Factory<ToolsComponent.Builder>() {
            @Override
            public ToolsComponent.Builder get() {
                return new ToolsComponentBuilder();
            }
        };

        // Like the tools factory, this factory never caches. Two calls to payComponentBuilder()
        // give two independent builders, and each can produce its own PaymentComponentImpl.
        this.payComponentBuilderProvider = new Factory<PaymentComponent.Builder>() {
            @Override
            public PaymentComponent.Builder get() {
                return new PaymentComponentBuilder();
            }
        };

        // Returns a new account builder per call. A child built from it gets its own cached
        // interactors and presenters, while AlrevoSdk, context, Gson and preferences still come
        // from this root.
        this.authComponentBuilderProvider = new Factory<AccountComponent.Builder>() {
            @Override
            public AccountComponent.Builder get() {
                return new AccountComponentBuilder();
            }
        };

        // Created before anything that builds a Retrofit, since the statistics, startup and all
        // child Retrofit factories take this provider as an input.
        this.provideOkClientProvider =
                SdkNetworkModule_ProvideOkClientFactory.create(builder.sdkNetworkModule);

        // DoubleCheck caches the first result and returns it on every later get(). Its
        // double-checked locking makes concurrent first calls safe, so at most one AlrevoSdk
        // instance exists per root. Most providers below rely on this. Removing the wrapper would
        // make each dependent receive a fresh object.
        this.provideSdk$AlpariSDK_2_6_13_g4_releaseProvider =
                DoubleCheck.provider(
                        SdkModule_ProvideSdk$AlpariSDK_2_6_13_g4_releaseFactory.create(
                                builder.sdkModule));

        // This config depends on the cached AlrevoSdk provider above. It must stay after that
        // assignment, or the factory would hold null.
        this.provideStatNetConfigProvider =
                DoubleCheck.provider(
                        MobstatModule_ProvideStatNetConfigFactory.create(
                                builder.mobstatModule, provideSdk$AlpariSDK_2_6_13_g4_releaseProvider));

        // Context is read by Gson, by the preference repository and by the incoming action
        // handler. It is assigned ahead of all three for that reason.
        this.provideContext$AlpariSDK_2_6_13_g4_releaseProvider =
                DoubleCheck.provider(
                        SdkModule_ProvideContext$AlpariSDK_2_6_13_g4_releaseFactory.create(
                                builder.sdkModule));

        // Gson built from SdkModule with the context provider as an input. It must precede
        // retrofitProvider and the preference repository, since both take it.
        this.provideGson$AlpariSDK_2_6_13_g4_releaseProvider =
                DoubleCheck.provider(
                        SdkModule_ProvideGson$AlpariSDK_2_6_13_g4_releaseFactory.create(
                                builder.sdkModule, provideContext$AlpariSDK_2_6_13_g4_releaseProvider));

        // Needs the OkHttp, statistics network config and Gson providers, all assigned earlier in
        // this method. It is cached, so the statistics service and domain updater service share
        // this Retrofit.
        this.retrofitProvider =
                DoubleCheck.provider(
                        MobstatNetworkModule_RetrofitFactory.create(
                                builder.mobstatNetworkModule,
                                provideOkClientProvider,
                                provideStatNetConfigProvider,
                                provideGson$AlpariSDK_2_6_13_g4_releaseProvider));

        // Creates IMobstatService from the cached statistics Retrofit. The interactor on the next
        // step is its only consumer in this root.
        this.provideAuthServiceProvider =
                DoubleCheck.provider(
                        MobstatNetworkModule_ProvideAuthServiceFactory.create(
                                builder.mobstatNetworkModule, retrofitProvider));

        // Statistics interactor wrapping the cached service. Through its own cache it is one
        // instance per root, and the statistics presenter below is the only provider that takes
        // it.
        this.provideStatInteractorProvider =
                DoubleCheck.provider(
                        MobstatModule_ProvideStatInteractorFactory.create(
                                builder.mobstatModule, provideAuthServiceProvider));

        // AppConfig comes from the cached AlrevoSdk, so this line must follow the SDK provider
        // assignment. Children read this field directly, which means they must not be built before
        // the root's initialize has finished; the private constructor guarantees that.
        this.provideAppInfoProvider =
                DoubleCheck.provider(
                        SdkModule_ProvideAppInfoFactory.create(
                                builder.sdkModule, provideSdk$AlpariSDK_2_6_13_g4_releaseProvider));

        // Combines the context and Gson providers. Both were assigned earlier, so the factory
        // receives non-null references.
        this.providePreferenceRepository$AlpariSDK_2_6_13_g4_releaseProvider =
                DoubleCheck.provider(
                        SdkModule_ProvidePreferenceRepository$AlpariSDK_2_6_13_g4_releaseFactory.create(
                                builder.sdkModule,
                                provideContext$AlpariSDK_2_6_13_g4_releaseProvider,
                                provideGson$AlpariSDK_2_6_13_g4_releaseProvider));

        // The statistics presenter is the widest root node. It takes the interactor, AppConfig,
        // the preference repository and Gson, so it has to be assigned after all four. AlrevoSdk
        // receives it through its members injector.
        this.provideStatPresenterProvider =
                DoubleCheck.provider(
                        MobstatModule_ProvideStatPresenterFactory.create(
                                builder.mobstatModule,
                                provideStatInteractorProvider,
                                provideAppInfoProvider,
                                providePreferenceRepository$AlpariSDK_2_6_13_g4_releaseProvider,
                                provideGson$AlpariSDK_2_6_13_g4_releaseProvider));

        // Incoming action handler built from AlrevoSdk, the context and the preference repository.
        // It is cached, so every AlrevoSdk injection from this root gets the same handler.
        this.provideIncomingActionHandler$AlpariSDK_2_6_13_g4_releaseProvider =
                DoubleCheck.provider(
                        SdkModule_ProvideIncomingActionHandler$AlpariSDK_2_6_13_g4_releaseFactory.create(
                                builder.sdkModule,
                                provideSdk$AlpariSDK_2_6_13_g4_releaseProvider,
                                provideContext$AlpariSDK_2_6_13_g4_releaseProvider,
                                providePreferenceRepository$AlpariSDK_2_6_13_g4_releaseProvider));

        // Reuses retrofitProvider, the statistics Retrofit, rather than the startup Retrofit.
        // Because of this, domain updates go through the statistics network configuration, while
        // version checks use the separate startup Retrofit below.
        this.provideDomainUpdaterServiceProvider =
                DoubleCheck.provider(
                        StartupUpdaterModule_ProvideDomainUpdaterServiceFactory.create(
                                builder.startupUpdaterModule, retrofitProvider));

        // This Retrofit is configured from AlrevoSdk rather than from a network config object,
        // unlike the other Retrofits here.
        this.retrofitStartupProvider =
                DoubleCheck.provider(
                        StartupUpdaterModule_RetrofitStartupFactory.create(
                                builder.startupUpdaterModule,
                                provideOkClientProvider,
                                provideSdk$AlpariSDK_2_6_13_g4_releaseProvider,
                                provideGson$AlpariSDK_2_6_13_g4_releaseProvider));

        // Version service built on the startup Retrofit. It must follow that Retrofit's
        // assignment; the domain updater on the next step consumes it.
        this.provideVersionUpdaterServiceProvider =
                DoubleCheck.provider(
                        StartupUpdaterModule_ProvideVersionUpdaterServiceFactory.create(
                                builder.startupUpdaterModule, retrofitStartupProvider));

        // SdkStartupUpdater combines the domain service, the version service and AppConfig. It is
        // the last cached provider in the root, because it depends on providers from the
        // statistics, startup and SDK groups.
        this.provideDomainUpdaterProvider =
                DoubleCheck.provider(
                        StartupUpdaterModule_ProvideDomainUpdaterFactory.create(
                                builder.startupUpdaterModule,
                                provideDomainUpdaterServiceProvider,
                                provideVersionUpdaterServiceProvider,
                                provideAppInfoProvider));

        // Members injectors are not cached. Each injectMembers call pulls from these providers
        // again, but since all four providers are DoubleCheck-wrapped, repeated injection of
        // AlrevoSdk objects always receives the same presenter, repository, handler and updater.
        this.alrevoSdkMembersInjector =
                AlrevoSdk_MembersInjector.create(
                        provideStatPresenterProvider,
                        providePreferenceRepository$AlpariSDK_2_6_13_g4_releaseProvider,
                        provideIncomingActionHandler$AlpariSDK_2_6_13_g4_releaseProvider,
                        provideDomainUpdaterProvider);

        // InstanceIDService only receives the cached AlrevoSdk provider. Injecting two services
        // from the same root gives both the same AlrevoSdk.
        this.instanceIDServiceMembersInjector =
                InstanceIDService_MembersInjector.create(provideSdk$AlpariSDK_2_6_13_g4_releaseProvider);

        // ConversionListenerImpl is filled only from the preference repository, so it shares
        // stored preferences with every other consumer in this root.
        this.conversionListenerImplMembersInjector =
                ConversionListenerImpl_MembersInjector.create(
                        providePreferenceRepository$AlpariSDK_2_6_13_g4_releaseProvider);

        // CurrencyTextView gets only AppConfig. Each widget injected from one root sees the same
        // AppConfig instance.
        this.currencyTextViewMembersInjector =
                CurrencyTextView_MembersInjector.create(provideAppInfoProvider);
    }

    @Override
    public AccountComponent.Builder authComponentBuilder() {
        // Calls get() on an uncached factory, so the caller owns a new builder every time. Modules
        // set on one builder do not affect another.
        return authComponentBuilderProvider.get();
    }

    @Override
    public PaymentComponent.Builder payComponentBuilder() {
        // Each returned builder yields a separate PaymentComponentImpl on build(), so payment
        // presenters cached in one are not visible to another.
        return payComponentBuilderProvider.get();
    }

    @Override
    public ToolsComponent.Builder toolsComponentBuilder() {
        // Fresh ToolsComponentBuilder per call. Any ToolsModule or ToolsNetworkModule passed to it
        // applies only to the component that builder creates.
        return toolsComponentBuilderProvider.get();
    }

    @Override
    public void inject(CurrencyTextView widget) {
        // Delegates to the CurrencyTextView injector, which sets the widget's AppConfig from the
        // root cache.
        currencyTextViewMembersInjector.injectMembers(widget);
    }

    @Override
    public void inject(AlrevoSdk alrevoSdk) {
        // Fills AlrevoSdk fields with the statistics presenter, preference repository, action
        // handler and startup updater. Repeated calls on one root supply the same four objects
        // each time.
        alrevoSdkMembersInjector.injectMembers(alrevoSdk);
    }

    @Override
    public void inject(InstanceIDService service) {
        // Forwards to the injector that supplies the cached AlrevoSdk to the service.
        instanceIDServiceMembersInjector.injectMembers(service);
    }

    @Override
    public void inject(ConversionListenerImpl conversionListener) {
        // Forwards to the injector that supplies the shared preference repository.
        conversionListenerImplMembersInjector.injectMembers(conversionListener);
    }

    /**
     * Collects the root's five modules. It is static, unlike the child builders, because it exists
     * before any root instance does.
     */
    private static final class Builder implements SdkComponent.Builder {

        /**
         * Stays null unless statNetworkModule(...) was called; build() then replaces null with a
         * default MobstatNetworkModule.
         */
        private MobstatNetworkModule mobstatNetworkModule;

        private StartupUpdaterModule startupUpdaterModule;

        private SdkModule sdkModule;

        private MobstatModule mobstatModule;

        private SdkNetworkModule sdkNetworkModule;

        @Override
        public SdkComponent build() {
            if (sdkNetworkModule == null) {
                this.sdkNetworkModule = new SdkNetworkModule();
            }
            // SdkModule has no default. Without it, build() throws IllegalStateException with a
            // message naming SdkModule's canonical class name followed by "must be set", and no
            // root is created.
            if (sdkModule == null) {
                throw new IllegalStateException(SdkModule.class.getCanonicalName() + " must be set");
            }
            if (mobstatModule == null) {
                this.mobstatModule = new MobstatModule();
            }
            if (mobstatNetworkModule == null) {
                this.mobstatNetworkModule = new MobstatNetworkModule();
            }
            if (startupUpdaterModule == null) {
                this.startupUpdaterModule = new StartupUpdaterModule();
            }
            // Passes the builder itself, so the root's initialize reads each module field
            // directly. The builder's fields are final in effect from this point, because no later
            // call on this builder is read.
            return new DaggerSdkComponent(this);
        }

        @Override
        public Builder sdkNetworkModule(SdkNetworkModule sdkNetworkModule) {
            // Preconditions.checkNotNull rejects null with a NullPointerException, so the build()
            // default can only take effect if this setter was never called. The same rule holds
            // for every setter in this file.
            this.sdkNetworkModule = Preconditions.checkNotNull(sdkNetworkModule);
            return this;
        }

        @Override
        public Builder sdkModule(SdkModule sdkModule) {
            // The only way to satisfy the required SdkModule check in build(). Calling it twice
            // keeps the last module passed.
            this.sdkModule = Preconditions.checkNotNull(sdkModule);
            return this;
        }

        @Override
        public Builder statNetworkModule(MobstatNetworkModule mobstatNetworkModule) {
            // Despite its name, this method sets the MobstatNetworkModule field. The statistics
            // Retrofit and service factories read that module.
            this.mobstatNetworkModule = Preconditions.checkNotNull(mobstatNetworkModule);
            return this;
        }

        @Override
        public Builder statDomainUpdater(StartupUpdaterModule startupUpdaterModule) {
            // Sets the StartupUpdaterModule, which the domain service, startup Retrofit, version
            // service and domain updater factories all read.
            this.startupUpdaterModule = Preconditions.checkNotNull(startupUpdaterModule);
            return this;
        }

        @Override
        public Builder statModule(MobstatModule mobstatModule) {
            // Sets MobstatModule, read by the statistics network config, interactor and presenter
            // factories.
            this.mobstatModule = Preconditions.checkNotNull(mobstatModule);
            return this;
        }
    }

    /**
     * Inner class, so each ToolsComponentImpl it builds can read the enclosing root's providers.
     * Both modules are optional; build() creates defaults for any left unset.
     */
    private final class ToolsComponentBuilder implements ToolsComponent.Builder {

        private ToolsNetworkModule toolsNetworkModule;

        private ToolsModule toolsModule;

        /**
         * Example: calling build() with no setters used creates a new ToolsModule and a new
         * ToolsNetworkModule, then a ToolsComponentImpl with its own cached tools providers.
         */
        @Override
        public ToolsComponent build() {
            if (toolsModule == null) {
                this.toolsModule = new ToolsModule();
            }
            if (toolsNetworkModule == null) {
                this.toolsNetworkModule = new ToolsNetworkModule();
            }
            return new ToolsComponentImpl(this);
        }

        @Override
        public ToolsComponentBuilder toolsModule(ToolsModule toolsModule) {
            this.toolsModule = Preconditions.checkNotNull(toolsModule);
            return this;
        }

        @Override
        public ToolsComponentBuilder networkModule(ToolsNetworkModule toolsNetworkModule) {
            this.toolsNetworkModule = Preconditions.checkNotNull(toolsNetworkModule);
            return this;
        }
    }

    /**
     * Inner builder for the payment child. PayModule supplies presenters and managers, and
     * PayNetworkModule supplies Retrofits, services, the auth checker and the error observable.
     */
    private final class PaymentComponentBuilder implements PaymentComponent.Builder {

        private PayModule payModule;

        private PayNetworkModule payNetworkModule;

        @Override
        public PaymentComponent build() {
            if (payModule == null) {
                this.payModule = new PayModule();
            }
            if (payNetworkModule == null) {
                this.payNetworkModule = new PayNetworkModule();
            }
            return new PaymentComponentImpl(this);
        }

        @Override
        public PaymentComponentBuilder payModule(PayModule payModule) {
            this.payModule = Preconditions.checkNotNull(payModule);
            return this;
        }

        @Override
        public PaymentComponentBuilder networkModule(PayNetworkModule payNetworkModule) {
            this.payNetworkModule = Preconditions.checkNotNull(payNetworkModule);
            return this;
        }
    }

    /**
     * Holds four modules but has setters only for AuthModule and AuthNetworkModule, so
     * RegNetworkModule and RegModule always come from their default constructors in build().
     */
    private final class AccountComponentBuilder implements AccountComponent.Builder {

        private AuthModule authModule;

        private RegNetworkModule regNetworkModule;

        private AuthNetworkModule authNetworkModule;

        private RegModule regModule;

        @Override
        public AccountComponent build() {
            if (authModule == null) {
                this.authModule = new AuthModule();
            }
            if (authNetworkModule == null) {
                this.authNetworkModule = new AuthNetworkModule();
            }
            if (regNetworkModule == null) {
                this.regNetworkModule = new RegNetworkModule();
            }
            if (regModule == null) {
                this.regModule = new RegModule();
            }
            return new AccountComponentImpl(this);
        }

        @Override
        public AccountComponentBuilder authModule(AuthModule authModule) {
            this.authModule = Preconditions.checkNotNull(authModule);
            return this;
        }

        @Override
        public AccountComponentBuilder networkModule(AuthNetworkModule authNetworkModule) {
            this.authNetworkModule = Preconditions.checkNotNull(authNetworkModule);
            return this;
        }
    }

    /**
     * Tools child component. Its providers are cached per instance, so two ToolsComponentImpl
     * objects from separate builders keep separate repositories and presenters, while both share
     * the root's AlrevoSdk, context, Gson, OkHttp provider and preferences.
     */
    private final class ToolsComponentImpl implements ToolsComponent {

        /**
         * Presenter for ConfirmationCodeFragment. It is cached, so every fragment injected from
         * this component instance receives the same presenter.
         */
        private Provider<IConfirmationCodePresenter> provideCodePresenterProvider;

        private Provider<Retrofit> provideRetrofitJsonProvider;

        private MembersInjector<ConfirmationCodeFragment> confirmationCodeFragmentMembersInjector;

        private MembersInjector<AlrevoContactsFragment> alrevoContactsFragmentMembersInjector;

        private Provider<IToolsService> provideServiceProvider;

        private Provider<IChatManager> provideChatManagerProvider;

        private Provider<NetworkConfig> provideNetworkConfigProvider;

        private Provider<IContactsPresenter> provideContactsPresenterProvider;

        private Provider<ErrorHandler> provideAuthCheckerProvider;

        private Provider<IToolsRepository> provideToolsRepositoryProvider;

        private Provider<AccountNetConfig> provideNetworkInfoProvider;

        private Provider<AccountManager> provideAccountManagerProvider;

        private Provider<IToolsViewModelManager> provideModelManagerProvider;

        /**
         * Runs all wiring at construction, after the root's initialize has already set the outer
         * fields this child reads.
         */
        private ToolsComponentImpl(final ToolsComponentBuilder builder) {
            initialize(builder);
        }

        /**
         * Order matters here as in the root. For example, the auth checker needs
         * provideAccountManagerProvider, so the account manager is assigned first; reversing them
         * would give the checker's factory a null provider.
         */
        private void initialize(final ToolsComponentBuilder builder) {
            // AccountManager derived from the root's AlrevoSdk. It is cached per tools component,
            // and any sharing with the account or payment child's manager depends on what the
            // modules return.
            this.provideAccountManagerProvider =
                    DoubleCheck.provider(
                            ToolsModule_ProvideAccountManagerFactory.create(
                                    builder.toolsModule, provideSdk$AlpariSDK_2_6_13_g4_releaseProvider));

            // ErrorHandler built from the context and this child's account manager. The tools
            // repository and the code presenter both receive this same handler.
            this.provideAuthCheckerProvider =
                    DoubleCheck.provider(
                            ToolsNetworkModule_ProvideAuthCheckerFactory.create(
                                    builder.toolsNetworkModule,
                                    provideContext$AlpariSDK_2_6_13_g4_releaseProvider,
                                    provideAccountManagerProvider));

            // NetworkConfig from AlrevoSdk. It feeds only the JSON Retrofit in this child.
            this.provideNetworkConfigProvider =
                    DoubleCheck.provider(
                            ToolsNetworkModule_ProvideNetworkConfigFactory.create(
                                    builder.toolsNetworkModule, provideSdk$AlpariSDK_2_6_13_g4_releaseProvider));

            // The tools JSON Retrofit combines the root's OkHttp and Gson providers with this
            // child's NetworkConfig. It is cached, so one tools component builds it at most once.
            this.provideRetrofitJsonProvider =
                    DoubleCheck.provider(
                            ToolsNetworkModule_ProvideRetrofitJsonFactory.create(
                                    builder.toolsNetworkModule,
                                    provideOkClientProvider,
                                    provideNetworkConfigProvider,
                                    provideGson$AlpariSDK_2_6_13_g4_releaseProvider));

            // Creates IToolsService from the tools Retrofit. The repository is its only consumer
            // here.
            this.provideServiceProvider =
                    DoubleCheck.provider(
                            ToolsNetworkModule_ProvideServiceFactory.create(
                                    builder.toolsNetworkModule, provideRetrofitJsonProvider));

            // Model manager built from ToolsModule with no other inputs. It is passed into the
            // repository, which keeps the repository and anything using it on one shared model
            // manager.
            this.provideModelManagerProvider =
                    DoubleCheck.provider(ToolsModule_ProvideModelManagerFactory.create(builder.toolsModule));

            // The repository combines the error handler, tools service, AppConfig and model
            // manager. Both the contacts presenter and the code presenter use this cached
            // repository, so they share one instance.
            this.provideToolsRepositoryProvider =
                    DoubleCheck.provider(
                            ToolsModule_ProvideToolsRepositoryFactory.create(
                                    builder.toolsModule,
                                    provideAuthCheckerProvider,
                                    provideServiceProvider,
                                    provideAppInfoProvider,
                                    provideModelManagerProvider));

            // Chat manager built from the context, the tools account manager and AppConfig. It is
            // cached, so the contacts presenter and the contacts fragment hold the same chat
            // manager.
            this.provideChatManagerProvider =
                    DoubleCheck.provider(
                            ToolsModule_ProvideChatManagerFactory.create(
                                    builder.toolsModule,
                                    provideContext$AlpariSDK_2_6_13_g4_releaseProvider,
                                    provideAccountManagerProvider,
                                    provideAppInfoProvider));

            // The contacts presenter takes the repository, AlrevoSdk, preferences and the same
            // chat manager that the fragment receives directly.
            this.provideContactsPresenterProvider =
                    DoubleCheck.provider(
                            ToolsModule_ProvideContactsPresenterFactory.create(
                                    builder.toolsModule,
                                    provideToolsRepositoryProvider,
                                    provideSdk$AlpariSDK_2_6_13_g4_releaseProvider,
                                    providePreferenceRepository$AlpariSDK_2_6_13_g4_releaseProvider,
                                    provideChatManagerProvider));

            // Supplies AlrevoContactsFragment with two fields. Both come from cached providers, so
            // re-injecting a recreated fragment reconnects it to the existing presenter and chat
            // manager.
            this.alrevoContactsFragmentMembersInjector =
                    AlrevoContactsFragment_MembersInjector.create(
                            provideContactsPresenterProvider, provideChatManagerProvider);

            // AccountNetConfig for the tools child, derived from AlrevoSdk. Only the confirmation
            // code presenter consumes it.
            this.provideNetworkInfoProvider =
                    DoubleCheck.provider(
                            ToolsModule_ProvideNetworkInfoFactory.create(
                                    builder.toolsModule, provideSdk$AlpariSDK_2_6_13_g4_releaseProvider));

            // Code presenter combining the repository, AccountNetConfig and error handler. It must
            // follow all three assignments above.
            this.provideCodePresenterProvider =
                    DoubleCheck.provider(
                            ToolsModule_ProvideCodePresenterFactory.create(
                                    builder.toolsModule,
                                    provideToolsRepositoryProvider,
                                    provideNetworkInfoProvider,
                                    provideAuthCheckerProvider));

            // Last assignment in this initialize, because its only input, the code presenter
            // provider, is set just above.
            this.confirmationCodeFragmentMembersInjector =
                    ConfirmationCodeFragment_MembersInjector.create(provideCodePresenterProvider);
        }

        @Override
        public void inject(AlrevoContactsFragment fragment) {
            // Injects the contacts presenter and chat manager cached in this tools component.
            alrevoContactsFragmentMembersInjector.injectMembers(fragment);
        }

        @Override
        public void inject(ConfirmationCodeFragment fragment) {
            // Injects the cached confirmation code presenter. Two fragments injected from one
            // component get the same presenter.
            confirmationCodeFragmentMembersInjector.injectMembers(fragment);
        }
    }

    /**
     * Account child component serving authorization controllers, registration controllers and
     * widgets. The interactors and presenters are cached per instance, so building a fresh
     * AccountComponent starts the login, password and registration flows with new objects.
     */
    private final class AccountComponentImpl implements AccountComponent {

        private MembersInjector<LoginPassController> loginPassControllerMembersInjector;

        private MembersInjector<EndController> endControllerMembersInjector;

        private MembersInjector<SecondStepController> secondStepControllerMembersInjector;

        private Provider<ISecondStepPresenter> provideSecondStepPresenterProvider;

        /**
         * AccountManager for the account child, built from AlrevoSdk and the auth router.
         * AccountActivity and EndController both receive this cached instance.
         */
        private Provider<AccountManager> providePersonalAccountManagerProvider;

        /**
         * One ChPassInteractor per account component. It is shared by the change-password
         * presenter and the change-password code presenter.
         */
        private Provider<ChPassInteractor> provideChPassInteractorProvider;

        private Provider<ILoginPassPresenter> provideLoginPassPresenterProvider;

        private Provider<IChPassCodePresenter> provideChPassCodePresenterProvider;

        private Provider<IRegService> provideRegServiceProvider;

        private MembersInjector<FlonDialogController> flonDialogControllerMembersInjector;

        private Provider<RegistrationInteractor> provideCredentialInteractorProvider;

        private MembersInjector<BirthDateWidget> birthDateWidgetMembersInjector;

        private Provider<IChPassPresenter> provideChPassPresenterProvider;

        private MembersInjector<AccountActivity> accountActivityMembersInjector;

        private MembersInjector<ResetPassCodeController> resetPassCodeControllerMembersInjector;

        private Provider<IRegistrationCodePresenter> provideRegistrationCodePresenterProvider;

        private MembersInjector<RegistrationCodeController> registrationCodeControllerMembersInjector;

        private MembersInjector<EmailWidget> emailWidgetMembersInjector;

        /**
         * Retrofit for registration. It is built from the same inputs as the auth Retrofit but by
         * RegNetworkModule, and it is cached separately from provideRetrofitProvider.
         */
        private Provider<Retrofit> provideRegRetrofitProvider;

        private MembersInjector<CaptchaDialogController> captchaDialogControllerMembersInjector;

        private Provider<LoginPassInteractor> provideLoginPassInteractorProvider;

        private Provider<IAuthService> provideAuthServiceProvider;

        private Provider<FlonDialogPresenter> provideFlonDialogPresenterProvider;

        private Provider<IUCredentialPresenter> userCredentialPresenterProvider;

        private MembersInjector<PinFingerController> pinFingerControllerMembersInjector;

        private MembersInjector<FLOnWidget> fLOnWidgetMembersInjector;

        private MembersInjector<PhoneWidget> phoneWidgetMembersInjector;

        private Provider<Retrofit> provideRetrofitProvider;

        private MembersInjector<ChPassController> chPassControllerMembersInjector;

        private MembersInjector<CountryCityWidget> countryCityWidgetMembersInjector;

        private MembersInjector<ChPassCodeController> chPassCodeControllerMembersInjector;

        private Provider<SecondStepInteractor> provideSecondStepInteractorProvider;

        private MembersInjector<ResetPassController> resetPassControllerMembersInjector;

        private MembersInjector<AgreementWidget> agreementWidgetMembersInjector;

        private Provider<IResetPassCodePresenter> provideFgPassCodePresenterProvider;

        private MembersInjector<AccountManager> accountManagerMembersInjector;

        /**
         * AccountNetConfig for this child. It feeds both Retrofits and several interactors, so it
         * is assigned first in initialize.
         */
        private Provider<AccountNetConfig> provideNetworkInfoProvider;

        private Provider<ResetPassCodeInteractor> provideFgPassInteractorProvider;

        private Provider<IResetPassPresenter> provideFgPassPresenterProvider;

        /**
         * The only provider in this component that is not wrapped in DoubleCheck. Each get() asks
         * RegModule for a presenter again.
         */
        private Provider<IPdfDocumentPresenter> providePdfPresenterProvider;

        private Provider<IPersonalAccountRouter> provideAuthRouterProvider;

        private Provider<IPincodePresenter> providePincodePresenterProvider;

        private Provider<ICaptchaPresenter> provideCaptchaPresenterProvider;

        private MembersInjector<UCredentialController> uCredentialControllerMembersInjector;

        private Provider<PinFingerInteractor> providePinCodeInteractorProvider;

        /**
         * Building happens through the constructor; the root fields it reads were set when the
         * enclosing root was constructed.
         */
        private AccountComponentImpl(final AccountComponentBuilder builder) {
            initialize(builder);
        }

        /**
         * Providers are assigned in dependency order: network info, then Retrofit, then service,
         * then interactors, then presenters, and finally the members injectors that consume them.
         * Reordering any pair where one feeds the other would pass null into a factory.
         */
        private void initialize(final AccountComponentBuilder builder) {
            // Derived from AlrevoSdk. It is assigned first because both Retrofits, the login,
            // change-password and reset interactors, and the registration interactor all depend on
            // it.
            this.provideNetworkInfoProvider =
                    DoubleCheck.provider(
                            AuthModule_ProvideNetworkInfoFactory.create(
                                    builder.authModule, provideSdk$AlpariSDK_2_6_13_g4_releaseProvider));

            // Auth Retrofit combines the root's OkHttp and Gson providers with this child's
            // network info. It is cached, so IAuthService is built on it only once.
            this.provideRetrofitProvider =
                    DoubleCheck.provider(
                            AuthNetworkModule_ProvideRetrofitFactory.create(
                                    builder.authNetworkModule,
                                    provideOkClientProvider,
                                    provideNetworkInfoProvider,
                                    provideGson$AlpariSDK_2_6_13_g4_releaseProvider));

            // IAuthService built from the auth Retrofit. The login, pin code, second-step,
            // change-password and reset interactors all receive this one service.
            this.provideAuthServiceProvider =
                    DoubleCheck.provider(
                            AuthNetworkModule_ProvideAuthServiceFactory.create(
                                    builder.authNetworkModule, provideRetrofitProvider));

            // LoginPassInteractor takes the auth service, AppConfig and network info. It is
            // cached, and it is shared by the AccountManager injector, the login presenter and the
            // captcha presenter.
            this.provideLoginPassInteractorProvider =
                    DoubleCheck.provider(
                            AuthModule_ProvideLoginPassInteractorFactory.create(
                                    builder.authModule, provideAuthServiceProvider,
                                    provideAppInfoProvider, provideNetworkInfoProvider));

            // AccountManager gets its field injected from this child's cached login interactor. An
            // AccountManager passed to inject(AccountManager) therefore shares that interactor
            // with the login and captcha presenters.
            this.accountManagerMembersInjector =
                    AccountManager_MembersInjector.create(provideLoginPassInteractorProvider);

            // Router with no inputs besides AuthModule. It is cached, and nearly every
            // authorization and registration presenter takes it, so they all navigate through one
            // router.
            this.provideAuthRouterProvider =
                    DoubleCheck.provider(AuthModule_ProvideAuthRouterFactory.create(builder.authModule));

            // Combines AlrevoSdk with the cached router. It must follow the router assignment.
            this.providePersonalAccountManagerProvider =
                    DoubleCheck.provider(
                            AuthModule_ProvidePersonalAccountManagerFactory.create(
                                    builder.authModule,
                                    provideSdk$AlpariSDK_2_6_13_g4_releaseProvider,
                                    provideAuthRouterProvider));

            // AccountActivity receives this child's account manager and the root's preference
            // repository.
            this.accountActivityMembersInjector =
                    AccountActivity_MembersInjector.create(
                            providePersonalAccountManagerProvider,
                            providePreferenceRepository$AlpariSDK_2_6_13_g4_releaseProvider);

            // Login presenter combining the router, preferences, account manager and login
            // interactor. All four are cached, so one presenter instance holds them for the life
            // of this component.
            this.provideLoginPassPresenterProvider =
                    DoubleCheck.provider(
                            AuthModule_ProvideLoginPassPresenterFactory.create(
                                    builder.authModule,
                                    provideAuthRouterProvider,
                                    providePreferenceRepository$AlpariSDK_2_6_13_g4_releaseProvider,
                                    providePersonalAccountManagerProvider,
                                    provideLoginPassInteractorProvider));

            // LoginPassController receives the cached login presenter. A recreated controller
            // injected again gets the same presenter.
            this.loginPassControllerMembersInjector =
                    LoginPassController_MembersInjector.create(provideLoginPassPresenterProvider);

            // PinFingerInteractor uses the auth service and AppConfig only, without network info.
            this.providePinCodeInteractorProvider =
                    DoubleCheck.provider(
                            AuthModule_ProvidePinCodeInteractorFactory.create(
                                    builder.authModule, provideAuthServiceProvider, provideAppInfoProvider));

            // Pin code presenter built from the router, preferences and pin interactor.
            this.providePincodePresenterProvider =
                    DoubleCheck.provider(
                            AuthModule_ProvidePincodePresenterFactory.create(
                                    builder.authModule,
                                    provideAuthRouterProvider,
                                    providePreferenceRepository$AlpariSDK_2_6_13_g4_releaseProvider,
                                    providePinCodeInteractorProvider));

            this.pinFingerControllerMembersInjector =
                    PinFingerController_MembersInjector.create(providePincodePresenterProvider);

            // Second-step interactor built from the auth service and AppConfig, the same inputs as
            // the pin interactor but as a separate cached object.
            this.provideSecondStepInteractorProvider =
                    DoubleCheck.provider(
                            AuthModule_ProvideSecondStepInteractorFactory.create(
                                    builder.authModule, provideAuthServiceProvider, provideAppInfoProvider));

            // Second-step presenter combining the router, preferences and second-step interactor.
            this.provideSecondStepPresenterProvider =
                    DoubleCheck.provider(
                            AuthModule_ProvideSecondStepPresenterFactory.create(
                                    builder.authModule,
                                    provideAuthRouterProvider,
                                    providePreferenceRepository$AlpariSDK_2_6_13_g4_releaseProvider,
                                    provideSecondStepInteractorProvider));

            this.secondStepControllerMembersInjector =
                    SecondStepController_MembersInjector.create(provideSecondStepPresenterProvider);

            // Captcha presenter reuses the login interactor, so captcha handling and the login
            // presenter act on the same interactor instance.
            this.provideCaptchaPresenterProvider =
                    DoubleCheck.provider(
                            AuthModule_ProvideCaptchaPresenterFactory.create(
                                    builder.authModule,
                                    provideAuthRouterProvider,
                                    providePreferenceRepository$AlpariSDK_2_6_13_g4_releaseProvider,
                                    provideLoginPassInteractorProvider));

            // CaptchaDialogController receives the cached captcha presenter.
            this.captchaDialogControllerMembersInjector =
                    CaptchaDialogController_MembersInjector.create(provideCaptchaPresenterProvider);

            // EndController receives preferences and the account manager, the same manager that
            // AccountActivity holds.
            this.endControllerMembersInjector =
                    EndController_MembersInjector.create(
                            providePreferenceRepository$AlpariSDK_2_6_13_g4_releaseProvider,
                            providePersonalAccountManagerProvider);

            // ChPassInteractor takes the auth service, AppConfig and network info. It is assigned
            // before both change-password presenters that consume it.
            this.provideChPassInteractorProvider =
                    DoubleCheck.provider(
                            AuthModule_ProvideChPassInteractorFactory.create(
                                    builder.authModule, provideAuthServiceProvider,
                                    provideAppInfoProvider, provideNetworkInfoProvider));

            // Change-password presenter built from the router, preferences and the shared
            // ChPassInteractor.
            this.provideChPassPresenterProvider =
                    DoubleCheck.provider(
                            AuthModule_ProvideChPassPresenterFactory.create(
                                    builder.authModule,
                                    provideAuthRouterProvider,
                                    providePreferenceRepository$AlpariSDK_2_6_13_g4_releaseProvider,
                                    provideChPassInteractorProvider));

            // ChPassController receives the presenter built just above.
            this.chPassControllerMembersInjector =
                    ChPassController_MembersInjector.create(provideChPassPresenterProvider);

            // Code-step presenter for the forced password change. It shares ChPassInteractor with
            // the presenter above, so both steps work on one interactor.
            this.provideChPassCodePresenterProvider =
                    DoubleCheck.provider(
                            AuthModule_ProvideChPassCodePresenterFactory.create(
                                    builder.authModule,
                                    provideAuthRouterProvider,
                                    providePreferenceRepository$AlpariSDK_2_6_13_g4_releaseProvider,
                                    provideChPassInteractorProvider));

            // ChPassCodeController receives its cached code presenter.
            this.chPassCodeControllerMembersInjector =
                    ChPassCodeController_MembersInjector.create(provideChPassCodePresenterProvider);

            // Reset-password presenter needs only the router and preferences; no interactor is
            // passed to it.
            this.provideFgPassPresenterProvider =
                    DoubleCheck.provider(
                            AuthModule_ProvideFgPassPresenterFactory.create(
                                    builder.authModule,
                                    provideAuthRouterProvider,
                                    providePreferenceRepository$AlpariSDK_2_6_13_g4_releaseProvider));

            // ResetPassController receives the reset presenter.
            this.resetPassControllerMembersInjector =
                    ResetPassController_MembersInjector.create(provideFgPassPresenterProvider);

            // Reset-code interactor with the same three inputs as the change-password interactor,
            // cached as its own instance.
            this.provideFgPassInteractorProvider =
                    DoubleCheck.provider(
                            AuthModule_ProvideFgPassInteractorFactory.create(
                                    builder.authModule, provideAuthServiceProvider,
                                    provideAppInfoProvider, provideNetworkInfoProvider));

            // Reset code presenter built from the router, preferences and reset interactor. It
            // must follow the interactor assignment.
            this.provideFgPassCodePresenterProvider =
                    DoubleCheck.provider(
                            AuthModule_ProvideFgPassCodePresenterFactory.create(
                                    builder.authModule,
                                    provideAuthRouterProvider,
                                    providePreferenceRepository$AlpariSDK_2_6_13_g4_releaseProvider,
                                    provideFgPassInteractorProvider));

            // ResetPassCodeController receives the reset code presenter.
            this.resetPassCodeControllerMembersInjector =
                    ResetPassCodeController_MembersInjector.create(provideFgPassCodePresenterProvider);

            // FLOnWidget gets preferences and AppConfig only, both from the root.
            this.fLOnWidgetMembersInjector =
                    FLOnWidget_MembersInjector.create(
                            providePreferenceRepository$AlpariSDK_2_6_13_g4_releaseProvider, provideAppInfoProvider);

            // The registration Retrofit reads RegNetworkModule, which always comes from its
            // default constructor in build(). Its other inputs match the auth Retrofit's inputs.
            this.provideRegRetrofitProvider =
                    DoubleCheck.provider(
                            RegNetworkModule_ProvideRetrofitFactory.create(
                                    builder.regNetworkModule,
                                    provideOkClientProvider,
                                    provideNetworkInfoProvider,
                                    provideGson$AlpariSDK_2_6_13_g4_releaseProvider));

            // IRegService built from the registration Retrofit. The credential interactor is its
            // only consumer.
            this.provideRegServiceProvider =
                    DoubleCheck.provider(
                            RegNetworkModule_ProvideRegServiceFactory.create(
                                    builder.regNetworkModule, provideRegRetrofitProvider));

            // RegistrationInteractor combines the registration service, AppConfig and network
            // info. It is shared by the credential presenter, the registration code presenter and
            // CountryCityWidget.
            this.provideCredentialInteractorProvider =
                    DoubleCheck.provider(
                            RegModule_ProvideCredentialInteractorFactory.create(
                                    builder.regModule, provideRegServiceProvider, provideAppInfoProvider,
                                    provideNetworkInfoProvider));

            // Credential presenter combining the router, preferences, AppConfig and the shared
            // registration interactor.
            this.userCredentialPresenterProvider =
                    DoubleCheck.provider(
                            RegModule_UserCredentialPresenterFactory.create(
                                    builder.regModule,
                                    provideAuthRouterProvider,
                                    providePreferenceRepository$AlpariSDK_2_6_13_g4_releaseProvider,
                                    provideAppInfoProvider,
                                    provideCredentialInteractorProvider));

            // Not cached. Example: injecting one UCredentialController and one
            // RegistrationCodeController calls get() twice, so RegModule is asked for a PDF
            // presenter twice, once per controller.
            this.providePdfPresenterProvider =
                    RegModule_ProvidePdfPresenterFactory.create(
                            builder.regModule, provideAppInfoProvider);

            // UCredentialController receives the cached credential presenter and a PDF presenter
            // from the uncached provider above.
            this.uCredentialControllerMembersInjector =
                    UCredentialController_MembersInjector.create(
                            userCredentialPresenterProvider, providePdfPresenterProvider);

            // BirthDateWidget, PhoneWidget, EmailWidget and AgreementWidget take the same two root
            // inputs: the preference repository and AppConfig.
            this.birthDateWidgetMembersInjector =
                    BirthDateWidget_MembersInjector.create(
                            providePreferenceRepository$AlpariSDK_2_6_13_g4_releaseProvider,
                            provideAppInfoProvider);

            this.phoneWidgetMembersInjector =
                    PhoneWidget_MembersInjector.create(
                            providePreferenceRepository$AlpariSDK_2_6_13_g4_releaseProvider,
                            provideAppInfoProvider);

            this.emailWidgetMembersInjector =
                    EmailWidget_MembersInjector.create(
                            providePreferenceRepository$AlpariSDK_2_6_13_g4_releaseProvider,
                            provideAppInfoProvider);

            // CountryCityWidget additionally receives the registration interactor, the same
            // instance held by the registration presenters of this child.
            this.countryCityWidgetMembersInjector =
                    CountryCityWidget_MembersInjector.create(
                            providePreferenceRepository$AlpariSDK_2_6_13_g4_releaseProvider,
                            provideAppInfoProvider,
                            provideCredentialInteractorProvider);

            this.agreementWidgetMembersInjector =
                    AgreementWidget_MembersInjector.create(
                            providePreferenceRepository$AlpariSDK_2_6_13_g4_releaseProvider,
                            provideAppInfoProvider);

            // Presenter for the FLOn dialog, built from the router, preferences and AppConfig.
            this.provideFlonDialogPresenterProvider =
                    DoubleCheck.provider(
                            RegModule_ProvideFlonDialogPresenterFactory.create(
                                    builder.regModule,
                                    provideAuthRouterProvider,
                                    providePreferenceRepository$AlpariSDK_2_6_13_g4_releaseProvider,
                                    provideAppInfoProvider));

            // FlonDialogController receives the cached dialog presenter.
            this.flonDialogControllerMembersInjector =
                    FlonDialogController_MembersInjector.create(provideFlonDialogPresenterProvider);

            // Registration code presenter shares the registration interactor with the credential
            // presenter and CountryCityWidget.
            this.provideRegistrationCodePresenterProvider =
                    DoubleCheck.provider(
                            RegModule_ProvideRegistrationCodePresenterFactory.create(
                                    builder.regModule,
                                    provideAuthRouterProvider,
                                    providePreferenceRepository$AlpariSDK_2_6_13_g4_releaseProvider,
                                    provideAppInfoProvider,
                                    provideCredentialInteractorProvider));

            // Last assignment in this initialize. It pairs the cached code presenter with a newly
            // requested PDF presenter per injection.
            this.registrationCodeControllerMembersInjector =
                    RegistrationCodeController_MembersInjector.create(
                            provideRegistrationCodePresenterProvider, providePdfPresenterProvider);
        }

        @Override
        public void inject(AccountManager manager) {
            // Sets the AccountManager's login interactor from this child's cache.
            accountManagerMembersInjector.injectMembers(manager);
        }

        /**
         * This delegates to the root injector. An AlrevoSdk injected here receives exactly the
         * same cached objects as one injected through the root, not account-level ones.
         */
        @Override
        public void inject(AlrevoSdk alrevoSdk) {
            DaggerSdkComponent.this.alrevoSdkMembersInjector.injectMembers(alrevoSdk);
        }

        @Override
        public void inject(AccountActivity activity) {
            // Fills the account manager and preference repository fields of the activity.
            accountActivityMembersInjector.injectMembers(activity);
        }

        @Override
        public void inject(LoginPassController controller) {
            // Gives the controller the login presenter cached in this account component.
            loginPassControllerMembersInjector.injectMembers(controller);
        }

        @Override
        public void inject(PinFingerController controller) {
            // Gives the controller the pin code presenter cached here.
            pinFingerControllerMembersInjector.injectMembers(controller);
        }

        @Override
        public void inject(SecondStepController controller) {
            // Gives the controller the second-step presenter cached here.
            secondStepControllerMembersInjector.injectMembers(controller);
        }

        @Override
        public void inject(CaptchaDialogController controller) {
            captchaDialogControllerMembersInjector.injectMembers(controller);
        }

        @Override
        public void inject(EndController controller) {
            // Supplies preferences and the account manager.
            endControllerMembersInjector.injectMembers(controller);
        }

        @Override
        public void inject(ChPassController controller) {
            chPassControllerMembersInjector.injectMembers(controller);
        }

        @Override
        public void inject(ChPassCodeController controller) {
            // Gives the controller the code presenter that shares ChPassInteractor with
            // ChPassController's presenter.
            chPassCodeControllerMembersInjector.injectMembers(controller);
        }

        @Override
        public void inject(ResetPassController controller) {
            resetPassControllerMembersInjector.injectMembers(controller);
        }

        @Override
        public void inject(ResetPassCodeController controller) {
            // Gives the controller the reset code presenter.
            resetPassCodeControllerMembersInjector.injectMembers(controller);
        }

        @Override
        public void inject(FLOnWidget widget) {
            fLOnWidgetMembersInjector.injectMembers(widget);
        }

        @Override
        public void inject(UCredentialController controller) {
            uCredentialControllerMembersInjector.injectMembers(controller);
        }

        @Override
        public void inject(BirthDateWidget widget) {
            birthDateWidgetMembersInjector.injectMembers(widget);
        }

        @Override
        public void inject(PhoneWidget widget) {
            phoneWidgetMembersInjector.injectMembers(widget);
        }

        @Override
        public void inject(EmailWidget widget) {
            emailWidgetMembersInjector.injectMembers(widget);
        }

        @Override
        public void inject(CountryCityWidget widget) {
            // Supplies preferences, AppConfig and the shared registration interactor.
            countryCityWidgetMembersInjector.injectMembers(widget);
        }

        @Override
        public void inject(AgreementWidget widget) {
            agreementWidgetMembersInjector.injectMembers(widget);
        }

        @Override
        public void inject(FlonDialogController controller) {
            flonDialogControllerMembersInjector.injectMembers(controller);
        }

        @Override
        public void inject(RegistrationCodeController controller) {
            // Gives the controller the cached registration code presenter and a new PDF presenter
            // request.
            registrationCodeControllerMembersInjector.injectMembers(controller);
        }
    }

    /**
     * Payment child component. One IPayActivityPresenter and one IPayModelManager are cached per
     * instance and passed to every screen presenter below. Example: two PayActivity injections on
     * one component get the same activity presenter, while a component from a fresh builder
     * creates its own.
     */
    private final class PaymentComponentImpl implements PaymentComponent {

        private MembersInjector<AddCardFragment> addCardFragmentMembersInjector;

        private Provider<IAddCardFragmentPresenter> provideAddCardFragmentPresenterProvider;

        private MembersInjector<PayActivity> payActivityMembersInjector;

        private Provider<IWebViewActivityPresenter> provideWebviewPresenterProvider;

        /**
         * ErrorHandler for payments, built from the context and this child's account manager. The
         * network manager and the error observable both use it.
         */
        private Provider<ErrorHandler> provideAuthCheckerProvider;

        private Provider<IPayService> providePayServiceProvider;

        private Provider<IPaytureService> providePaytureServiceProvider;

        private Provider<ICardsListFragmentPresenter> provideCardsListFragmentPresenterProvider;

        private Provider<ICalculateFragmentPresenter> provideCalcFragmentPresenterProvider;

        private Provider<AccountManager> providePersonalAccountManagerProvider;

        private MembersInjector<HistoryBottomSheetDialog> historyBottomSheetDialogMembersInjector;

        private Provider<IPhotoFragmentPresenter> providePhotoFragmentPresenterProvider;

        /**
         * JSON Retrofit configured by this child's NetworkConfig and the root's Gson.
         */
        private Provider<Retrofit> provideRetrofitJsonProvider;

        /**
         * XML Retrofit built from the OkHttp provider alone, with no network config or Gson passed
         * in.
         */
        private Provider<Retrofit> provideRetrofitXmlProvider;

        private Provider<IPayHistoryFragmentPresenter> provideHistoryPresenterProvider;

        private MembersInjector<BasePhotoFragment> basePhotoFragmentMembersInjector;

        private MembersInjector<CardsListFragment> cardsListFragmentMembersInjector;

        private Provider<IDocUploadFragmentPresenter> provideDocUploadFragmentPresenterProvider;

        private Provider<IPhotoPreviewPresenter> providePhotoPreviewPresenterProvider;

        private MembersInjector<CalculateFragment> calculateFragmentMembersInjector;

        private MembersInjector<BasePreviewFragment> basePreviewFragmentMembersInjector;

        private Provider<IPaymentNetworkManager> provideNetworkManagerProvider;

        private Provider<IPayModelManager> provideModelManagerProvider;

        private Provider<IPayActivityPresenter> provideActivityPresenterProvider;

        private MembersInjector<WebViewActivity> webViewActivityMembersInjector;

        /**
         * Observable of ErrorCode values, derived from the payment error handler and cached, so
         * every subscriber gets the same Observable object.
         */
        private Provider<Observable<ErrorCode>> provideErrorObservableProvider;

        private Provider<AndroidPayInteractor> provideAndroidPayInteractorProvider;

        private MembersInjector<DocUploadFragment> docUploadFragmentMembersInjector;

        private Provider<NetworkConfig> provideNetworkConfigProvider;

        /**
         * Wiring runs at construction; the root providers it reads were assigned by the root's
         * initialize.
         */
        private PaymentComponentImpl(final PaymentComponentBuilder builder) {
            initialize(builder);
        }

        /**
         * Order follows dependencies. The account manager precedes the error handler, both
         * Retrofits precede their services, the network manager follows all of its four inputs,
         * and the activity presenter precedes every screen presenter that takes it.
         */
        private void initialize(final PaymentComponentBuilder builder) {
            // AccountManager from AlrevoSdk, cached per payment component. It feeds the error
            // handler and the activity presenter.
            this.providePersonalAccountManagerProvider =
                    DoubleCheck.provider(
                            PayModule_ProvidePersonalAccountManagerFactory.create(
                                    builder.payModule, provideSdk$AlpariSDK_2_6_13_g4_releaseProvider));

            // Error handler built from the context and the payment account manager. It is assigned
            // before the network manager, the activity presenter and the error observable, which
            // all take it.
            this.provideAuthCheckerProvider =
                    DoubleCheck.provider(
                            PayNetworkModule_ProvideAuthCheckerFactory.create(
                                    builder.payNetworkModule,
                                    provideContext$AlpariSDK_2_6_13_g4_releaseProvider,
                                    providePersonalAccountManagerProvider));

            // NetworkConfig from AlrevoSdk. It configures only the JSON Retrofit in this child.
            this.provideNetworkConfigProvider =
                    DoubleCheck.provider(
                            PayNetworkModule_ProvideNetworkConfigFactory.create(
                                    builder.payNetworkModule, provideSdk$AlpariSDK_2_6_13_g4_releaseProvider));

            // JSON Retrofit combining OkHttp, this child's NetworkConfig and Gson. IPayService is
            // built on it.
            this.provideRetrofitJsonProvider =
                    DoubleCheck.provider(
                            PayNetworkModule_ProvideRetrofitJsonFactory.create(
                                    builder.payNetworkModule,
                                    provideOkClientProvider,
                                    provideNetworkConfigProvider,
                                    provideGson$AlpariSDK_2_6_13_g4_releaseProvider));

            // IPayService built from the JSON Retrofit.
            this.providePayServiceProvider =
                    DoubleCheck.provider(
                            PayNetworkModule_ProvidePayServiceFactory.create(
                                    builder.payNetworkModule, provideRetrofitJsonProvider));

            // XML Retrofit, built from OkHttp only. The service on the next step is its only
            // consumer.
            this.provideRetrofitXmlProvider =
                    DoubleCheck.provider(
                            PayNetworkModule_ProvideRetrofitXmlFactory.create(
                                    builder.payNetworkModule,
                                    provideOkClientProvider));

            // Second payment service, built on the XML Retrofit. The network manager receives it
            // alongside IPayService.
            this.providePaytureServiceProvider =
                    DoubleCheck.provider(
                            PayNetworkModule_ProvidePaytureServiceFactory.create(
                                    builder.payNetworkModule,
                                    provideRetrofitXmlProvider));

            // Network manager joining the error handler, both payment services and AppConfig. It
            // is cached, and the activity presenter and six screen presenters share it.
            this.provideNetworkManagerProvider =
                    DoubleCheck.provider(
                            PayNetworkModule_ProvideNetworkManagerFactory.create(
                                    builder.payNetworkModule,
                                    provideAuthCheckerProvider,
                                    providePayServiceProvider,
                                    provideAppInfoProvider,
                                    providePaytureServiceProvider));

            // Interactor built from the context only. The activity presenter is its sole consumer.
            this.provideAndroidPayInteractorProvider =
                    DoubleCheck.provider(
                            PayModule_ProvideAndroidPayInteractorFactory.create(
                                    builder.payModule, provideContext$AlpariSDK_2_6_13_g4_releaseProvider));

            // Model manager built from preferences and AppConfig. It is shared by the activity
            // presenter and every screen presenter in this child.
            this.provideModelManagerProvider =
                    DoubleCheck.provider(
                            PayModule_ProvideModelManagerFactory.create(
                                    builder.payModule,
                                    providePreferenceRepository$AlpariSDK_2_6_13_g4_releaseProvider,
                                    provideAppInfoProvider));

            // The activity presenter takes six inputs: context, account manager, network manager,
            // the context-only interactor, error handler and model manager. Every screen presenter
            // after this line receives this cached instance.
            this.provideActivityPresenterProvider =
                    DoubleCheck.provider(
                            PayModule_ProvideActivityPresenterFactory.create(
                                    builder.payModule,
                                    provideContext$AlpariSDK_2_6_13_g4_releaseProvider,
                                    providePersonalAccountManagerProvider,
                                    provideNetworkManagerProvider,
                                    provideAndroidPayInteractorProvider,
                                    provideAuthCheckerProvider,
                                    provideModelManagerProvider));

            // PayActivity receives the cached activity presenter.
            this.payActivityMembersInjector =
                    PayActivity_MembersInjector.create(provideActivityPresenterProvider);

            // Must follow the error handler assignment. The calculation presenter is its only
            // consumer here.
            this.provideErrorObservableProvider =
                    DoubleCheck.provider(
                            PayNetworkModule_ProvideErrorObservableFactory.create(
                                    builder.payNetworkModule, provideAuthCheckerProvider));

            // Calculation presenter with the widest input list among the screen presenters:
            // network manager, model manager, activity presenter, error observable and AppConfig.
            this.provideCalcFragmentPresenterProvider =
                    DoubleCheck.provider(
                            PayModule_ProvideCalcFragmentPresenterFactory.create(
                                    builder.payModule,
                                    provideNetworkManagerProvider,
                                    provideModelManagerProvider,
                                    provideActivityPresenterProvider,
                                    provideErrorObservableProvider, provideAppInfoProvider));

            // CalculateFragment receives the calculation presenter.
            this.calculateFragmentMembersInjector =
                    CalculateFragment_MembersInjector.create(provideCalcFragmentPresenterProvider);

            // Add-card presenter combining the context, network manager, model manager and
            // activity presenter.
            this.provideAddCardFragmentPresenterProvider =
                    DoubleCheck.provider(
                            PayModule_ProvideAddCardFragmentPresenterFactory.create(
                                    builder.payModule,
                                    provideContext$AlpariSDK_2_6_13_g4_releaseProvider,
                                    provideNetworkManagerProvider,
                                    provideModelManagerProvider,
                                    provideActivityPresenterProvider));

            // AddCardFragment receives its cached presenter.
            this.addCardFragmentMembersInjector =
                    AddCardFragment_MembersInjector.create(provideAddCardFragmentPresenterProvider);

            // Card list presenter built from the network manager, model manager and activity
            // presenter.
            this.provideCardsListFragmentPresenterProvider =
                    DoubleCheck.provider(
                            PayModule_ProvideCardsListFragmentPresenterFactory.create(
                                    builder.payModule,
                                    provideNetworkManagerProvider,
                                    provideModelManagerProvider,
                                    provideActivityPresenterProvider));

            // CardsListFragment receives its cached presenter.
            this.cardsListFragmentMembersInjector =
                    CardsListFragment_MembersInjector.create(provideCardsListFragmentPresenterProvider);

            // Document upload presenter uses only the model manager and activity presenter, with
            // no network manager.
            this.provideDocUploadFragmentPresenterProvider =
                    DoubleCheck.provider(
                            PayModule_ProvideDocUploadFragmentPresenterFactory.create(
                                    builder.payModule,
                                    provideModelManagerProvider,
                                    provideActivityPresenterProvider));

            // DocUploadFragment receives its cached presenter.
            this.docUploadFragmentMembersInjector =
                    DocUploadFragment_MembersInjector.create(provideDocUploadFragmentPresenterProvider);

            // Photo presenter built from the model manager and activity presenter.
            // BasePhotoFragment and its subclasses receive it through the injector below.
            this.providePhotoFragmentPresenterProvider =
                    DoubleCheck.provider(
                            PayModule_ProvidePhotoFragmentPresenterFactory.create(
                                    builder.payModule,
                                    provideModelManagerProvider,
                                    provideActivityPresenterProvider));

            // Injects the photo presenter into the BasePhotoFragment passed to inject.
            this.basePhotoFragmentMembersInjector =
                    BasePhotoFragment_MembersInjector.create(providePhotoFragmentPresenterProvider);

            // Preview presenter adds the network manager to the model manager and activity
            // presenter.
            this.providePhotoPreviewPresenterProvider =
                    DoubleCheck.provider(
                            PayModule_ProvidePhotoPreviewPresenterFactory.create(
                                    builder.payModule,
                                    provideNetworkManagerProvider,
                                    provideModelManagerProvider,
                                    provideActivityPresenterProvider));

            // BasePreviewFragment receives the preview presenter.
            this.basePreviewFragmentMembersInjector =
                    BasePreviewFragment_MembersInjector.create(providePhotoPreviewPresenterProvider);

            // History presenter built from the network manager, model manager and activity
            // presenter.
            this.provideHistoryPresenterProvider =
                    DoubleCheck.provider(
                            PayModule_ProvideHistoryPresenterFactory.create(
                                    builder.payModule,
                                    provideNetworkManagerProvider,
                                    provideModelManagerProvider,
                                    provideActivityPresenterProvider));

            // HistoryBottomSheetDialog receives the history presenter.
            this.historyBottomSheetDialogMembersInjector =
                    HistoryBottomSheetDialog_MembersInjector.create(provideHistoryPresenterProvider);

            // Web view presenter built from the context, network manager, model manager and
            // activity presenter. It is the last presenter assigned, as nothing here depends on
            // it.
            this.provideWebviewPresenterProvider =
                    DoubleCheck.provider(
                            PayModule_ProvideWebviewPresenterFactory.create(
                                    builder.payModule,
                                    provideContext$AlpariSDK_2_6_13_g4_releaseProvider,
                                    provideNetworkManagerProvider,
                                    provideModelManagerProvider,
                                    provideActivityPresenterProvider));

            // WebViewActivity receives the web view presenter. This is the final assignment, since
            // its only input is set just above.
            this.webViewActivityMembersInjector =
                    WebViewActivity_MembersInjector.create(provideWebviewPresenterProvider);
        }

        @Override
        public void inject(PayActivity activity) {
            // Supplies the activity presenter cached in this payment component.
            payActivityMembersInjector.injectMembers(activity);
        }

        @Override
        public void inject(CalculateFragment fragment) {
            // Supplies the calculation presenter, which shares the activity presenter with
            // PayActivity.
            calculateFragmentMembersInjector.injectMembers(fragment);
        }

        @Override
        public void inject(AddCardFragment fragment) {
            addCardFragmentMembersInjector.injectMembers(fragment);
        }

        @Override
        public void inject(CardsListFragment fragment) {
            cardsListFragmentMembersInjector.injectMembers(fragment);
        }

        @Override
        public void inject(DocUploadFragment docUploadFragment) {
            // Supplies the document upload presenter.
            docUploadFragmentMembersInjector.injectMembers(docUploadFragment);
        }

        @Override
        public void inject(BasePhotoFragment fragment) {
            // Accepts any BasePhotoFragment and fills only the fields the injector for that base
            // type knows about.
            basePhotoFragmentMembersInjector.injectMembers(fragment);
        }

        @Override
        public void inject(BasePreviewFragment fragment) {
            // Accepts any BasePreviewFragment and injects the cached preview presenter.
            basePreviewFragmentMembersInjector.injectMembers(fragment);
        }

        @Override
        public void inject(HistoryBottomSheetDialog dialog) {
            // Supplies the history presenter to the dialog.
            historyBottomSheetDialogMembersInjector.injectMembers(dialog);
        }

        @Override
        public void inject(WebViewActivity webViewActivity) {
            // Supplies the web view presenter, which shares the network and model managers with
            // every other payment screen.
            webViewActivityMembersInjector.injectMembers(webViewActivity);
        }
    }
}
