/*
 * Turns a Retrofit instance into IPaytureService through PayNetworkModule.providePaytureService.
 * It takes the same Retrofit input type as the pay-service factory, so both services are built on
 * the same client setup whenever the provider hands out a single instance.
 */
package ru.alrevo.di.payment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import ru.alrevo.payment.network.IPaytureService;

public final class PayNetworkModule_ProvidePaytureServiceFactory
    implements Factory<IPaytureService> {
  private final PayNetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public PayNetworkModule_ProvidePaytureServiceFactory(
      PayNetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public IPaytureService get() {
    // No caching happens: each get() calls the module again, and a null service throws
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.providePaytureService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IPaytureService> create(
      PayNetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new PayNetworkModule_ProvidePaytureServiceFactory(module, retrofitProvider);
  }
}
