/*
 * Supplies a NetworkConfig by passing the AlrevoSdk to PayNetworkModule.provideNetworkConfig. The
 * Retrofit factory in this package takes this config as its second input.
 */
package ru.alrevo.di.payment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.AlrevoSdk;
import ru.alrevo.common.network.NetworkConfig;

public final class PayNetworkModule_ProvideNetworkConfigFactory
    implements Factory<NetworkConfig> {
  private final PayNetworkModule module;

  private final Provider<AlrevoSdk> sdkProvider;

  public PayNetworkModule_ProvideNetworkConfigFactory(
      PayNetworkModule module,
      Provider<AlrevoSdk> sdkProvider) {
    this.module = module;
    this.sdkProvider = sdkProvider;
  }

  @Override
  public NetworkConfig get() {
    // sdkProvider is asked on every call. A null config throws NullPointerException with the
    // message below.
    return Preconditions.checkNotNull(
        module.provideNetworkConfig(sdkProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NetworkConfig> create(
      PayNetworkModule module,
      Provider<AlrevoSdk> sdkProvider) {
    return new PayNetworkModule_ProvideNetworkConfigFactory(module, sdkProvider);
  }
}
