/*
 * Binds the payment screens' presenters, the payment model manager and the account manager used by
 * the payment flow. The activity presenter is PayScope, so every fragment, dialog and web view
 * presenter built in the same component receives that one instance and reaches the activity
 * through it. Likewise they all share one IPaymentNetworkManager and one IPayModelManager.
 * Context, AlrevoSdk, AppConfig and PreferenceRepository are not bound here or in
 * PayNetworkModule, so the surrounding graph has to supply them.
 */
package ru.alrevo.di.payment.main

import android.content.Context

import dagger.Module
import dagger.Provides

import io.reactivex.Observable

import javax.inject.Named

import ru.alrevo.AlrevoSdk
import ru.alrevo.AppConfig
import ru.alrevo.common.network.ErrorHandler
import ru.alrevo.common.preference.PreferenceRepository
import ru.alrevo.di.payment.PayScope
import ru.alrevo.payment.activity.main.PayActivityPresenter
import ru.alrevo.payment.activity.webview.WebViewActivityPresenter
import ru.alrevo.payment.android_pay.AndroidPayInteractor
import ru.alrevo.payment.fragment.AddCardFragmentPresenter
import ru.alrevo.payment.fragment.CalculateFragmentPresenter
import ru.alrevo.payment.fragment.CardsListFragmentPresenter
import ru.alrevo.payment.fragment.DocUploadFragmentPresenter
import ru.alrevo.payment.fragment.dialog.HistoryDialogPresenter
import ru.alrevo.payment.fragment.photo.PhotoFragmentPresenter
import ru.alrevo.payment.fragment.photo.PhotoPreviewPresenter
import ru.alrevo.payment.model.IPayModelManager
import ru.alrevo.payment.model.PayModelManagerImpl
import ru.alrevo.payment.model.network.ErrorCode
import ru.alrevo.payment.mvp.IAddCardFragmentPresenter
import ru.alrevo.payment.mvp.ICalculateFragmentPresenter
import ru.alrevo.payment.mvp.ICardsListFragmentPresenter
import ru.alrevo.payment.mvp.IDocUploadFragmentPresenter
import ru.alrevo.payment.mvp.activity.IPayActivityPresenter
import ru.alrevo.payment.mvp.activity.IWebViewActivityPresenter
import ru.alrevo.payment.mvp.dialogs.IPayHistoryFragmentPresenter
import ru.alrevo.payment.mvp.photo.IPhotoFragmentPresenter
import ru.alrevo.payment.mvp.photo.IPhotoPreviewPresenter
import ru.alrevo.payment.network.manager.IPaymentNetworkManager
import ru.alrevo.personal_account.common.manager.AccountManager

@Module
class PayModule {

    @PayScope
    @Provides
    fun provideModelManager(pref: PreferenceRepository, appConfig: AppConfig): IPayModelManager {
        // This single scoped instance is the one injected into every presenter in this module.
        return PayModelManagerImpl(pref, appConfig)
    }

    @PayScope
    @Provides
    @Named("Payment")
    fun providePersonalAccountManager(sdk: AlrevoSdk): AccountManager = sdk.getAccountManager()

    @PayScope
    @Provides
    fun provideActivityPresenter(appContext: Context, @Named("Payment") accManager: AccountManager,
                                 networkManager: IPaymentNetworkManager,
                                 androidPayInteractor: AndroidPayInteractor,
                                 errorHandler: ErrorHandler,
                                 payModelManager: IPayModelManager): IPayActivityPresenter {
        // payModelManager is passed before errorHandler, the reverse of the parameter list, so
        // keep this order in step with the PayActivityPresenter constructor when editing.
        return PayActivityPresenter(appContext, accManager, networkManager, androidPayInteractor, payModelManager, errorHandler)
    }

    @PayScope
    @Provides
    fun provideCalcFragmentPresenter(networkManager: IPaymentNetworkManager,
                                     payModelManager: IPayModelManager,
                                     payActivityPresenter: IPayActivityPresenter,
                                     observable: Observable<ErrorCode>, appConfig: AppConfig): ICalculateFragmentPresenter {
        // Of the presenters in this module, only this one receives the ErrorCode stream from the
        // shared ErrorHandler, alongside the activity presenter it reports to.
        return CalculateFragmentPresenter(networkManager, payModelManager, payActivityPresenter, observable, appConfig)
    }

    @PayScope
    @Provides
    fun provideAddCardFragmentPresenter(context: Context, networkManager: IPaymentNetworkManager,
                                        payModelManager: IPayModelManager,
                                        payActivityPresenter: IPayActivityPresenter): IAddCardFragmentPresenter {
        return AddCardFragmentPresenter(context, networkManager, payModelManager, payActivityPresenter)
    }

    @PayScope
    @Provides
    fun provideCardsListFragmentPresenter(networkManager: IPaymentNetworkManager, payModelManager: IPayModelManager,
                                          payActivityPresenter: IPayActivityPresenter): ICardsListFragmentPresenter {
        return CardsListFragmentPresenter(networkManager, payModelManager, payActivityPresenter)
    }

    @PayScope
    @Provides
    fun provideDocUploadFragmentPresenter(payModelManager: IPayModelManager,
                                          payActivityPresenter: IPayActivityPresenter): IDocUploadFragmentPresenter {
        // No network manager is injected here, unlike most presenters in this module.
        return DocUploadFragmentPresenter(payModelManager, payActivityPresenter)
    }

    @PayScope
    @Provides
    fun providePhotoFragmentPresenter(payModelManager: IPayModelManager, payActivityPresenter: IPayActivityPresenter): IPhotoFragmentPresenter {
        // Like the doc upload presenter, this one works only with the model manager and the
        // activity presenter.
        return PhotoFragmentPresenter(payModelManager, payActivityPresenter)
    }

    @PayScope
    @Provides
    fun providePhotoPreviewPresenter(networkManager: IPaymentNetworkManager,
                                     payModelManager: IPayModelManager,
                                     payActivityPresenter: IPayActivityPresenter): IPhotoPreviewPresenter {
        return PhotoPreviewPresenter(networkManager, payModelManager, payActivityPresenter)
    }

    @PayScope
    @Provides
    fun provideHistoryPresenter(networkManager: IPaymentNetworkManager,
                                payModelManager: IPayModelManager,
                                payActivityPresenter: IPayActivityPresenter): IPayHistoryFragmentPresenter {
        return HistoryDialogPresenter(networkManager, payModelManager, payActivityPresenter)
    }

    @PayScope
    @Provides
    fun provideWebviewPresenter(context: Context, networkManager: IPaymentNetworkManager,
                                payModelManager: IPayModelManager,
                                payActivityPresenter: IPayActivityPresenter): IWebViewActivityPresenter {
        // Context here is the same binding the activity presenter gets. Together with the network
        // and model managers, it is shared with all other presenters in this component.
        return WebViewActivityPresenter(context, networkManager, payModelManager, payActivityPresenter)
    }

    @PayScope
    @Provides
    fun provideAndroidPayInteractor(context: Context) = AndroidPayInteractor(context)
}
