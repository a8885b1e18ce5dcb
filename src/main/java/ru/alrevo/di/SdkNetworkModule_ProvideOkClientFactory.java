package ru.alrevo.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

/**
 * Factory with no dependencies: the HTTP client comes straight from SdkNetworkModule.
 */
public final class SdkNetworkModule_ProvideOkClientFactory implements Factory<OkHttpClient> {
  private final SdkNetworkModule module;

  public SdkNetworkModule_ProvideOkClientFactory(SdkNetworkModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return Preconditions.checkNotNull(
        module.provideOkClient(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(SdkNetworkModule module) {
    return new SdkNetworkModule_ProvideOkClientFactory(module);
  }
}
