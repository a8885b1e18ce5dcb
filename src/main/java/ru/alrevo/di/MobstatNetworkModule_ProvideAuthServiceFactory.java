/*
 * Dagger factory for IMobstatService. Each get takes a Retrofit from its provider and has the
 * module's provideAuthService build the service from it.
 */
package ru.alrevo.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import ru.alrevo.analytics.mobstat.network.IMobstatService;

public final class MobstatNetworkModule_ProvideAuthServiceFactory implements Factory<IMobstatService> {
  private final MobstatNetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public MobstatNetworkModule_ProvideAuthServiceFactory(MobstatNetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public IMobstatService get() {
    // Retrofit is resolved first. If the module returns null, NullPointerException is thrown,
    // since the provides method is not marked Nullable.
    return Preconditions.checkNotNull(module.provideAuthService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IMobstatService> create(MobstatNetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new MobstatNetworkModule_ProvideAuthServiceFactory(module, retrofitProvider);
  }
}
