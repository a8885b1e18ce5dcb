/*
 * Supplies a NetworkConfig by passing the AlrevoSdk from its provider to the module's
 * provideNetworkConfig method.
 */
package ru.alrevo.di.other;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.AlrevoSdk;
import ru.alrevo.common.network.NetworkConfig;

public final class ToolsNetworkModule_ProvideNetworkConfigFactory implements Factory<NetworkConfig> {
  private final ToolsNetworkModule module;

  private final Provider<AlrevoSdk> sdkProvider;

  public ToolsNetworkModule_ProvideNetworkConfigFactory(ToolsNetworkModule module,
      Provider<AlrevoSdk> sdkProvider) {
    this.module = module;
    this.sdkProvider = sdkProvider;
  }

  @Override
  public NetworkConfig get() {
    // The sdk is fetched at call time and the module is called on every get, since no instance is
    // kept. A null result throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideNetworkConfig(sdkProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NetworkConfig> create(ToolsNetworkModule module,
      Provider<AlrevoSdk> sdkProvider) {
    return new ToolsNetworkModule_ProvideNetworkConfigFactory(module, sdkProvider);
  }
}
