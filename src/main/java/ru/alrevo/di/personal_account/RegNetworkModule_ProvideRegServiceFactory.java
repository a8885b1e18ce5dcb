/*
 * Turns a Retrofit instance into an IRegService for Dagger. Each get() fetches Retrofit from its
 * provider, passes it to RegNetworkModule.provideRegService and returns the result, throwing a
 * NullPointerException if that result is null. The constructor and the static create only store
 * the module and the provider.
 */
package ru.alrevo.di.personal_account;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import ru.alrevo.personal_account.components.registration.common.network.IRegService;

public final class RegNetworkModule_ProvideRegServiceFactory implements Factory<IRegService> {
  private final RegNetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public RegNetworkModule_ProvideRegServiceFactory(RegNetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public IRegService get() {
    return Preconditions.checkNotNull(
        module.provideRegService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IRegService> create(RegNetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new RegNetworkModule_ProvideRegServiceFactory(module, retrofitProvider);
  }
}
