/*
 * Dagger factory for MobstatNetConfig. Each get pulls the AlrevoSdk from its provider and lets the
 * module's provideStatNetConfig derive the configuration from it.
 */
package ru.alrevo.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.AlrevoSdk;
import ru.alrevo.analytics.mobstat.network.MobstatNetConfig;

public final class MobstatModule_ProvideStatNetConfigFactory implements Factory<MobstatNetConfig> {
  private final MobstatModule module;

  private final Provider<AlrevoSdk> sdkProvider;

  public MobstatModule_ProvideStatNetConfigFactory(MobstatModule module,
      Provider<AlrevoSdk> sdkProvider) {
    this.module = module;
    this.sdkProvider = sdkProvider;
  }

  @Override
  public MobstatNetConfig get() {
    // The SDK is resolved on each call, and a null config throws NullPointerException with the
    // message shown.
    return Preconditions.checkNotNull(module.provideStatNetConfig(sdkProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MobstatNetConfig> create(MobstatModule module,
      Provider<AlrevoSdk> sdkProvider) {
    return new MobstatModule_ProvideStatNetConfigFactory(module, sdkProvider);
  }
}
