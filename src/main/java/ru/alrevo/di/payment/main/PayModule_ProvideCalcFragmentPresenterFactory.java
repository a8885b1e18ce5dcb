/*
 * Builds the ICalculateFragmentPresenter by passing the IPaymentNetworkManager, the
 * IPayModelManager, the IPayActivityPresenter, an Observable of ErrorCode and AppConfig to
 * PayModule.provideCalcFragmentPresenter. Among the presenter factories in this package, it alone
 * takes the error Observable. That Observable is the type
 * PayNetworkModule_ProvideErrorObservableFactory produces from an ErrorHandler, so this presenter
 * is tied to the ErrorCode stream as well as to the activity presenter.
 */
package ru.alrevo.di.payment.main;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Observable;

import javax.inject.Provider;

import ru.alrevo.AppConfig;
import ru.alrevo.payment.model.IPayModelManager;
import ru.alrevo.payment.model.network.ErrorCode;
import ru.alrevo.payment.mvp.ICalculateFragmentPresenter;
import ru.alrevo.payment.mvp.activity.IPayActivityPresenter;
import ru.alrevo.payment.network.manager.IPaymentNetworkManager;

public final class PayModule_ProvideCalcFragmentPresenterFactory
    implements Factory<ICalculateFragmentPresenter> {
  private final PayModule module;

  private final Provider<IPaymentNetworkManager> networkManagerProvider;

  private final Provider<IPayModelManager> managerProvider;

  private final Provider<IPayActivityPresenter> payActivityPresenterProvider;

  private final Provider<Observable<ErrorCode>> errorObservableProvider;

  private final Provider<AppConfig> configProvider;

  public PayModule_ProvideCalcFragmentPresenterFactory(
      PayModule module,
      Provider<IPaymentNetworkManager> networkManagerProvider,
      Provider<IPayModelManager> managerProvider,
      Provider<IPayActivityPresenter> payActivityPresenterProvider,
      Provider<Observable<ErrorCode>> errorObservableProvider,
      Provider<AppConfig> configProvider) {
    this.module = module;
    this.networkManagerProvider = networkManagerProvider;
    this.managerProvider = managerProvider;
    this.payActivityPresenterProvider = payActivityPresenterProvider;
    this.errorObservableProvider = errorObservableProvider;
    this.configProvider = configProvider;
  }

  @Override
  public ICalculateFragmentPresenter get() {
    // Inputs are resolved in order: network manager, model manager, activity presenter, error
    // Observable, config. An exception from any provider skips the ones after it. No instance is
    // cached, and a null presenter throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideCalcFragmentPresenter(
            networkManagerProvider.get(),
            managerProvider.get(),
            payActivityPresenterProvider.get(),
            errorObservableProvider.get(),
            configProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The static path passes the five providers through unchanged, in the constructor's order, with
   * the Observable and AppConfig last.
   */
  public static Factory<ICalculateFragmentPresenter> create(
      PayModule module,
      Provider<IPaymentNetworkManager> networkManagerProvider,
      Provider<IPayModelManager> managerProvider,
      Provider<IPayActivityPresenter> payActivityPresenterProvider,
      Provider<Observable<ErrorCode>> errorObservableProvider,
      Provider<AppConfig> configProvider) {
    return new PayModule_ProvideCalcFragmentPresenterFactory(
        module,
        networkManagerProvider,
        managerProvider,
        payActivityPresenterProvider,
        errorObservableProvider,
        configProvider);
  }
}
