/*
 * Supplies an IToolsService by passing the Retrofit instance from its provider to the module's
 * provideService method.
 */
package ru.alrevo.di.other;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import ru.alrevo.common.toolsFragments.network.IToolsService;

public final class ToolsNetworkModule_ProvideServiceFactory implements Factory<IToolsService> {
  private final ToolsNetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ToolsNetworkModule_ProvideServiceFactory(ToolsNetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public IToolsService get() {
    // Retrofit is resolved when get runs, so the service is built from whatever Retrofit binding
    // the graph supplies then. The module is called each time, and a null result throws
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IToolsService> create(ToolsNetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new ToolsNetworkModule_ProvideServiceFactory(module, retrofitProvider);
  }
}
