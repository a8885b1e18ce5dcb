/*
 * Builds the Retrofit instance from an OkHttpClient, the NetworkConfig and a Gson through
 * PayNetworkModule.provideRetrofitJson. Its NetworkConfig input is the type the network-config
 * factory supplies, and both service factories in this package consume its Retrofit output. That
 * puts it in the middle of the chain from AlrevoSdk to IPayService and IPaytureService.
 */
package ru.alrevo.di.payment;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import ru.alrevo.common.network.NetworkConfig;

public final class PayNetworkModule_ProvideRetrofitJsonFactory
    implements Factory<Retrofit> {
  private final PayNetworkModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<NetworkConfig> netConfigProvider;

  private final Provider<Gson> gsonProvider;

  public PayNetworkModule_ProvideRetrofitJsonFactory(
      PayNetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<NetworkConfig> netConfigProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.netConfigProvider = netConfigProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Retrofit get() {
    // Providers are called in the order client, config, Gson, matching the module method's
    // parameters. If one of them fails, the later ones are not called. A null Retrofit throws
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideRetrofitJson(
            okHttpClientProvider.get(), netConfigProvider.get(), gsonProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(
      PayNetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<NetworkConfig> netConfigProvider,
      Provider<Gson> gsonProvider) {
    return new PayNetworkModule_ProvideRetrofitJsonFactory(
        module, okHttpClientProvider, netConfigProvider, gsonProvider);
  }
}
