/*
 * Creates the IPayActivityPresenter by passing six inputs to PayModule.provideActivityPresenter:
 * an app Context, an AccountManager, an IPaymentNetworkManager, an AndroidPayInteractor, an
 * ErrorHandler and an IPayModelManager. The network manager and the ErrorHandler have the types
 * that the PayNetworkModule factories supply. The AndroidPayInteractor is the type that this
 * package's interactor factory builds. The add-card, calculate, cards-list, doc-upload and history
 * presenter factories all take an IPayActivityPresenter provider, so this binding sits beneath
 * each of them.
 */
package ru.alrevo.di.payment.main;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.common.network.ErrorHandler;
import ru.alrevo.payment.android_pay.AndroidPayInteractor;
import ru.alrevo.payment.model.IPayModelManager;
import ru.alrevo.payment.mvp.activity.IPayActivityPresenter;
import ru.alrevo.payment.network.manager.IPaymentNetworkManager;
import ru.alrevo.personal_account.common.manager.AccountManager;

public final class PayModule_ProvideActivityPresenterFactory
    implements Factory<IPayActivityPresenter> {
  private final PayModule module;

  private final Provider<Context> appContextProvider;

  private final Provider<AccountManager> accManagerProvider;

  private final Provider<IPaymentNetworkManager> networkManagerProvider;

  private final Provider<AndroidPayInteractor> androidPayProvider;

  private final Provider<ErrorHandler> errorHandlerProvider;

  private final Provider<IPayModelManager> payModelManagerProvider;

  public PayModule_ProvideActivityPresenterFactory(
      PayModule module,
      Provider<Context> appContextProvider,
      Provider<AccountManager> accManagerProvider,
      Provider<IPaymentNetworkManager> networkManagerProvider,
      Provider<AndroidPayInteractor> androidPayProvider,
      Provider<ErrorHandler> errorHandlerProvider,
      Provider<IPayModelManager> payModelManagerProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
    this.accManagerProvider = accManagerProvider;
    this.networkManagerProvider = networkManagerProvider;
    this.androidPayProvider = androidPayProvider;
    this.errorHandlerProvider = errorHandlerProvider;
    this.payModelManagerProvider = payModelManagerProvider;
  }

  @Override
  public IPayActivityPresenter get() {
    // The six providers are asked in parameter order on every get(), and this class keeps no
    // instance. If the activity presenter must be shared with fragments, that sharing has to come
    // from how this factory is wrapped, not from this class. A null presenter throws
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideActivityPresenter(
            appContextProvider.get(),
            accManagerProvider.get(),
            networkManagerProvider.get(),
            androidPayProvider.get(),
            errorHandlerProvider.get(),
            payModelManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The static path takes the providers in the same order as the constructor and as
   * provideActivityPresenter's parameters.
   */
  public static Factory<IPayActivityPresenter> create(
      PayModule module,
      Provider<Context> appContextProvider,
      Provider<AccountManager> accManagerProvider,
      Provider<IPaymentNetworkManager> networkManagerProvider,
      Provider<AndroidPayInteractor> androidPayProvider,
      Provider<ErrorHandler> errorHandlerProvider,
      Provider<IPayModelManager> payModelManagerProvider) {
    return new PayModule_ProvideActivityPresenterFactory(
        module,
        appContextProvider,
        accManagerProvider,
        networkManagerProvider,
        androidPayProvider,
        errorHandlerProvider,
        payModelManagerProvider);
  }
}
