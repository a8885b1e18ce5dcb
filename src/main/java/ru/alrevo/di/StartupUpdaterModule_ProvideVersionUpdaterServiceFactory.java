/*
 * Supplies an IStartupVersionService by passing the Retrofit instance from its provider to the
 * module's provideVersionUpdaterService method.
 */
package ru.alrevo.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import ru.alrevo.common.startupDataUpdater.IStartupVersionService;

public final class StartupUpdaterModule_ProvideVersionUpdaterServiceFactory implements Factory<IStartupVersionService> {
  private final StartupUpdaterModule module;

  private final Provider<Retrofit> retrofitProvider;

  public StartupUpdaterModule_ProvideVersionUpdaterServiceFactory(StartupUpdaterModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public IStartupVersionService get() {
    // Retrofit is fetched at call time, not at construction, and nothing is stored, so each get
    // repeats the module call. A null return throws NullPointerException instead of being
    // injected.
    return Preconditions.checkNotNull(
        module.provideVersionUpdaterService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IStartupVersionService> create(StartupUpdaterModule module,
      Provider<Retrofit> retrofitProvider) {
    return new StartupUpdaterModule_ProvideVersionUpdaterServiceFactory(module, retrofitProvider);
  }
}
