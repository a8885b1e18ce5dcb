/*
 * Dagger factory for MobstatInteractor. Each get resolves the IMobstatService provider and passes
 * that service to the module's provideStatInteractor.
 */
package ru.alrevo.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.analytics.mobstat.MobstatInteractor;
import ru.alrevo.analytics.mobstat.network.IMobstatService;

public final class MobstatModule_ProvideStatInteractorFactory implements Factory<MobstatInteractor> {
  private final MobstatModule module;

  private final Provider<IMobstatService> serviceProvider;

  public MobstatModule_ProvideStatInteractorFactory(MobstatModule module,
      Provider<IMobstatService> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public MobstatInteractor get() {
    // The service is resolved before the module method runs. A null interactor becomes a
    // NullPointerException here, because the provides method is not marked Nullable.
    return Preconditions.checkNotNull(module.provideStatInteractor(serviceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MobstatInteractor> create(MobstatModule module,
      Provider<IMobstatService> serviceProvider) {
    return new MobstatModule_ProvideStatInteractorFactory(module, serviceProvider);
  }
}
