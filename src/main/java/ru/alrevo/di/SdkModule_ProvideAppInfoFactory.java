/*
 * Dagger factory for AppConfig. Each get passes the AlrevoSdk from its provider to the module's
 * provideAppInfo, which returns the AppConfig.
 */
package ru.alrevo.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.AlrevoSdk;
import ru.alrevo.AppConfig;

public final class SdkModule_ProvideAppInfoFactory implements Factory<AppConfig> {
  private final SdkModule module;

  private final Provider<AlrevoSdk> sdkProvider;

  public SdkModule_ProvideAppInfoFactory(SdkModule module, Provider<AlrevoSdk> sdkProvider) {
    this.module = module;
    this.sdkProvider = sdkProvider;
  }

  @Override
  public AppConfig get() {
    // The SDK is resolved on each call, and a null AppConfig throws NullPointerException with the
    // message shown.
    return Preconditions.checkNotNull(module.provideAppInfo(sdkProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppConfig> create(SdkModule module, Provider<AlrevoSdk> sdkProvider) {
    return new SdkModule_ProvideAppInfoFactory(module, sdkProvider);
  }
}
