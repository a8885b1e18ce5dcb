/*
 * Turns a Retrofit instance into an IAuthService for Dagger. Each get() fetches Retrofit from its
 * provider, hands it to AuthNetworkModule.provideAuthService and returns the result, failing with
 * a NullPointerException if that result is null. The static create just calls the constructor,
 * which stores the module and the provider.
 */
package ru.alrevo.di.personal_account;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import ru.alrevo.personal_account.components.authorization.common.network.IAuthService;

public final class AuthNetworkModule_ProvideAuthServiceFactory implements Factory<IAuthService> {
  private final AuthNetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public AuthNetworkModule_ProvideAuthServiceFactory(AuthNetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public IAuthService get() {
    return Preconditions.checkNotNull(
        module.provideAuthService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IAuthService> create(AuthNetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new AuthNetworkModule_ProvideAuthServiceFactory(module, retrofitProvider);
  }
}
