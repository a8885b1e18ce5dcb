package ru.alrevo.di.other;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.AlrevoSdk;
import ru.alrevo.personal_account.common.network.AccountNetConfig;

/**
 * Supplies an AccountNetConfig by passing the AlrevoSdk from its provider to the module's
 * provideNetworkInfo method. A null result is rejected.
 */
public final class ToolsModule_ProvideNetworkInfoFactory implements Factory<AccountNetConfig> {
  private final ToolsModule module;

  private final Provider<AlrevoSdk> sdkProvider;

  public ToolsModule_ProvideNetworkInfoFactory(ToolsModule module,
      Provider<AlrevoSdk> sdkProvider) {
    this.module = module;
    this.sdkProvider = sdkProvider;
  }

  @Override
  public AccountNetConfig get() {
    // The sdk is resolved at call time. The module is asked again on every get, because this class
    // holds no instance. A null return throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideNetworkInfo(sdkProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AccountNetConfig> create(ToolsModule module,
      Provider<AlrevoSdk> sdkProvider) {
    return new ToolsModule_ProvideNetworkInfoFactory(module, sdkProvider);
  }
}
