/*
 * Turns a Retrofit instance into the IPayService interface through
 * PayNetworkModule.providePayService, with one new module call per get().
 */
package ru.alrevo.di.payment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import ru.alrevo.payment.network.IPayService;

public final class PayNetworkModule_ProvidePayServiceFactory
    implements Factory<IPayService> {
  private final PayNetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public PayNetworkModule_ProvidePayServiceFactory(
      PayNetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public IPayService get() {
    // Retrofit is the type that the JSON Retrofit factory in this package builds. A null service
    // throws NullPointerException here.
    return Preconditions.checkNotNull(
        module.providePayService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IPayService> create(
      PayNetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new PayNetworkModule_ProvidePayServiceFactory(module, retrofitProvider);
  }
}
