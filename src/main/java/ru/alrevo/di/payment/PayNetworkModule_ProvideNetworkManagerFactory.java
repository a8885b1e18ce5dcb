/*
 * Assembles the IPaymentNetworkManager from an ErrorHandler, the two service interfaces
 * IPayService and IPaytureService, and AppConfig. The services have the types that the
 * Retrofit-based factories in this package produce, and the handler has the type the auth-checker
 * factory yields, so those bindings meet here. In turn, the presenter factories in the main
 * package take an IPaymentNetworkManager.
 */
package ru.alrevo.di.payment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.AppConfig;
import ru.alrevo.common.network.ErrorHandler;
import ru.alrevo.payment.network.IPayService;
import ru.alrevo.payment.network.IPaytureService;
import ru.alrevo.payment.network.manager.IPaymentNetworkManager;

public final class PayNetworkModule_ProvideNetworkManagerFactory
    implements Factory<IPaymentNetworkManager> {
  private final PayNetworkModule module;

  private final Provider<ErrorHandler> checkerProvider;

  private final Provider<IPayService> payServiceProvider;

  private final Provider<AppConfig> appConfigProvider;

  private final Provider<IPaytureService> paytureServiceProvider;

  public PayNetworkModule_ProvideNetworkManagerFactory(
      PayNetworkModule module,
      Provider<ErrorHandler> checkerProvider,
      Provider<IPayService> payServiceProvider,
      Provider<AppConfig> appConfigProvider,
      Provider<IPaytureService> paytureServiceProvider) {
    this.module = module;
    this.checkerProvider = checkerProvider;
    this.payServiceProvider = payServiceProvider;
    this.appConfigProvider = appConfigProvider;
    this.paytureServiceProvider = paytureServiceProvider;
  }

  @Override
  public IPaymentNetworkManager get() {
    // Arguments are resolved in order: checker, pay service, config, Payture service. If an
    // earlier provider throws, the later ones are never called. A null manager from the module
    // throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideNetworkManager(
            checkerProvider.get(),
            payServiceProvider.get(),
            appConfigProvider.get(),
            paytureServiceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The static path takes the providers in the same order as the constructor and as
   * provideNetworkManager's parameters.
   */
  public static Factory<IPaymentNetworkManager> create(
      PayNetworkModule module,
      Provider<ErrorHandler> checkerProvider,
      Provider<IPayService> payServiceProvider,
      Provider<AppConfig> appConfigProvider,
      Provider<IPaytureService> paytureServiceProvider) {
    return new PayNetworkModule_ProvideNetworkManagerFactory(
        module, checkerProvider, payServiceProvider, appConfigProvider, paytureServiceProvider);
  }
}
