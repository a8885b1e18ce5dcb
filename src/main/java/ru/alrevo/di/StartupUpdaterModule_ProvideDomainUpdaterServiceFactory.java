/*
 * Supplies an IDomainUpdaterService by passing the Retrofit instance from its provider to the
 * module's provideDomainUpdaterService method.
 */
package ru.alrevo.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import ru.alrevo.common.network.webview.IDomainUpdaterService;

public final class StartupUpdaterModule_ProvideDomainUpdaterServiceFactory implements Factory<IDomainUpdaterService> {
  private final StartupUpdaterModule module;

  private final Provider<Retrofit> retrofitProvider;

  public StartupUpdaterModule_ProvideDomainUpdaterServiceFactory(StartupUpdaterModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public IDomainUpdaterService get() {
    // The Retrofit provider is read on every call, so the service is built from whatever Retrofit
    // binding the graph supplies at that moment. A null result throws NullPointerException with
    // the message below.
    return Preconditions.checkNotNull(
        module.provideDomainUpdaterService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IDomainUpdaterService> create(StartupUpdaterModule module,
      Provider<Retrofit> retrofitProvider) {
    return new StartupUpdaterModule_ProvideDomainUpdaterServiceFactory(module, retrofitProvider);
  }
}
