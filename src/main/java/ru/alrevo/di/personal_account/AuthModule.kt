/*
 * Binds the authorization side of the personal account: one router, the SDK's account manager, and
 * a presenter and interactor for the login, PIN, second-step, captcha, forced password change and
 * password reset screens. Interactors are built from the IAuthService proxy made in
 * AuthNetworkModule plus AppConfig and, for some, AccountNetConfig, which is itself read from the
 * SDK. Presenters receive the router, PreferenceRepository and, except for the reset presenter, an
 * interactor. Every provider is @AccountScope, so within one component each type is created once,
 * and presenters that take the same interactor type share one instance and its state.
 */
package ru.alrevo.di.personal_account

import dagger.Module
import dagger.Provides
import ru.alrevo.AlrevoSdk
import ru.alrevo.AppConfig
import ru.alrevo.common.preference.PreferenceRepository
import ru.alrevo.personal_account.common.manager.AccountManager
import ru.alrevo.personal_account.common.network.AccountNetConfig
import ru.alrevo.personal_account.common.router.AccountRouter
import ru.alrevo.personal_account.common.router.IPersonalAccountRouter
import ru.alrevo.personal_account.components.authorization.captcha.CaptchaPresenter
import ru.alrevo.personal_account.components.authorization.captcha.ICaptchaPresenter
import ru.alrevo.personal_account.components.authorization.change_pass.forced.ChPassInteractor
import ru.alrevo.personal_account.components.authorization.change_pass.forced.change.ChPassPresenter
import ru.alrevo.personal_account.components.authorization.change_pass.forced.change.IChPassPresenter
import ru.alrevo.personal_account.components.authorization.change_pass.forced.code.ChPassCodePresenter
import ru.alrevo.personal_account.components.authorization.change_pass.forced.code.IChPassCodePresenter
import ru.alrevo.personal_account.components.authorization.change_pass.reset.IResetPassPresenter
import ru.alrevo.personal_account.components.authorization.change_pass.reset.ResetPassPresenter
import ru.alrevo.personal_account.components.authorization.change_pass.reset.code.IResetPassCodePresenter
import ru.alrevo.personal_account.components.authorization.change_pass.reset.code.ResetPassCodeInteractor
import ru.alrevo.personal_account.components.authorization.change_pass.reset.code.ResetPassCodePresenter
import ru.alrevo.personal_account.components.authorization.common.network.IAuthService
import ru.alrevo.personal_account.components.authorization.login_pass.ILoginPassPresenter
import ru.alrevo.personal_account.components.authorization.login_pass.LoginPassInteractor
import ru.alrevo.personal_account.components.authorization.login_pass.LoginPassPresenter
import ru.alrevo.personal_account.components.authorization.pin_finger.IPincodePresenter
import ru.alrevo.personal_account.components.authorization.pin_finger.PinFingerInteractor
import ru.alrevo.personal_account.components.authorization.pin_finger.PinFingerPresenter
import ru.alrevo.personal_account.components.authorization.second_step.ISecondStepPresenter
import ru.alrevo.personal_account.components.authorization.second_step.SecondStepInteractor
import ru.alrevo.personal_account.components.authorization.second_step.SecondStepPresenter

/**
 * Модуль предоставляет зависимости для работы с авторизацией.
 */
@Module
class AuthModule {

    /**
     * The network configuration is not built here, because the SDK instance supplied by the parent
     * graph owns it. This scoped binding is what both Retrofit providers and several interactors
     * read.
     */
    @Provides
    @AccountScope
    fun provideNetworkInfo(sdk: AlrevoSdk): AccountNetConfig {
        return sdk.accountNetConfig
    }

    /**
     * A single AccountRouter per component lets the account manager and every presenter below
     * navigate through the same object.
     */
    @Provides
    @AccountScope
    fun provideAuthRouter(): IPersonalAccountRouter {
        return AccountRouter()
    }

    /**
     * Returns the SDK's own manager rather than a new one and assigns it the scoped router as a
     * side effect, replacing any router set by an earlier component. Because the binding is
     * scoped, the assignment runs lazily the first time this binding is requested from the
     * component.
     */
    @Provides
    @AccountScope
    fun providePersonalAccountManager(sdk: AlrevoSdk, router: IPersonalAccountRouter): AccountManager {
        val instance = sdk.getAccountManager()
        instance.personalAccountRouter = router
        return instance
    }

    /**
     * LoginPassPresenter is the only presenter here that also takes the account manager, so
     * building it triggers the router assignment above if nothing has requested the manager yet.
     */
    @Provides
    @AccountScope
    fun provideLoginPassPresenter(router: IPersonalAccountRouter,
                                  pref: PreferenceRepository,
                                  instance: AccountManager,
                                  interactor: LoginPassInteractor): ILoginPassPresenter {
        return LoginPassPresenter(router, pref, instance, interactor)
    }

    @Provides
    @AccountScope
    fun provideLoginPassInteractor(authService: IAuthService, appConfig: AppConfig, accountNetConfig: AccountNetConfig): LoginPassInteractor {
        return LoginPassInteractor(authService, appConfig, accountNetConfig)
    }

    @Provides
    @AccountScope
    fun providePincodePresenter(router: IPersonalAccountRouter,
                                pref: PreferenceRepository,
                                interactor: PinFingerInteractor): IPincodePresenter {
        return PinFingerPresenter(router, pref, interactor)
    }

    @Provides
    @AccountScope
    fun providePinCodeInteractor(authService: IAuthService, appConfig: AppConfig): PinFingerInteractor {
        return PinFingerInteractor(authService, appConfig)
    }

    @Provides
    @AccountScope
    fun provideSecondStepPresenter(router: IPersonalAccountRouter,
                                   pref: PreferenceRepository,
                                   interactor: SecondStepInteractor): ISecondStepPresenter {
        return SecondStepPresenter(router, pref, interactor)
    }

    @Provides
    @AccountScope
    fun provideSecondStepInteractor(authService: IAuthService, appConfig: AppConfig): SecondStepInteractor {
        return SecondStepInteractor(authService, appConfig)
    }

    /**
     * Takes the same LoginPassInteractor as the login presenter, so within one component the
     * captcha step and the login screen work with a single interactor instance.
     */
    @Provides
    @AccountScope
    fun provideCaptchaPresenter(router: IPersonalAccountRouter,
                                pref: PreferenceRepository,
                                interactor: LoginPassInteractor): ICaptchaPresenter {
        return CaptchaPresenter(router, pref, interactor)
    }

    /**
     * ChPassPresenter and ChPassCodePresenter share the single ChPassInteractor built below, which
     * ties both steps of the forced change to one object.
     */
    @Provides
    @AccountScope
    fun provideChPassPresenter(router: IPersonalAccountRouter,
                               pref: PreferenceRepository,
                               interactor: ChPassInteractor): IChPassPresenter {
        return ChPassPresenter(router, pref, interactor)
    }

    @Provides
    @AccountScope
    fun provideChPassCodePresenter(router: IPersonalAccountRouter,
                                   pref: PreferenceRepository,
                                   interactor: ChPassInteractor): IChPassCodePresenter {
        return ChPassCodePresenter(router, pref, interactor)
    }

    @Provides
    @AccountScope
    fun provideChPassInteractor(authService: IAuthService, appConfig: AppConfig, accountNetConfig: AccountNetConfig): ChPassInteractor {
        return ChPassInteractor(authService, appConfig, accountNetConfig)
    }

    /**
     * The reset presenter gets no interactor; only the code step below talks to the service,
     * through ResetPassCodeInteractor.
     */
    @Provides
    @AccountScope
    fun provideFgPassPresenter(router: IPersonalAccountRouter,
                               pref: PreferenceRepository): IResetPassPresenter {
        return ResetPassPresenter(router, pref)
    }

    @Provides
    @AccountScope
    fun provideFgPassCodePresenter(router: IPersonalAccountRouter,
                                   pref: PreferenceRepository,
                                   interactor: ResetPassCodeInteractor
    ): IResetPassCodePresenter {
        return ResetPassCodePresenter(router, pref, interactor)
    }

    /**
     * Like the login and forced-change interactors, this one also receives AccountNetConfig, while
     * the PIN and second-step interactors are built with only the service and AppConfig.
     */
    @Provides
    @AccountScope
    fun provideFgPassInteractor(authService: IAuthService, appConfig: AppConfig, accountNetConfig: AccountNetConfig
    ): ResetPassCodeInteractor {
        return ResetPassCodeInteractor(authService, appConfig, accountNetConfig)
    }

}
