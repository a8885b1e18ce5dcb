/*
 * Produces a Retrofit instance through the module's provideRetrofitJson method. It feeds that
 * method an OkHttpClient, a NetworkConfig and a Gson taken from their providers. The providers are
 * read only inside get, in client, config, gson order.
 */
package ru.alrevo.di.other;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import ru.alrevo.common.network.NetworkConfig;

public final class ToolsNetworkModule_ProvideRetrofitJsonFactory implements Factory<Retrofit> {
  private final ToolsNetworkModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<NetworkConfig> netConfigProvider;

  private final Provider<Gson> gsonProvider;

  public ToolsNetworkModule_ProvideRetrofitJsonFactory(ToolsNetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider, Provider<NetworkConfig> netConfigProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.netConfigProvider = netConfigProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Retrofit get() {
    // All three dependencies are resolved left to right on every call, and the module builds a new
    // result each time because nothing is stored here. A null Retrofit raises NullPointerException
    // with the message below.
    return Preconditions.checkNotNull(
        module.provideRetrofitJson(okHttpClientProvider.get(), netConfigProvider.get(), gsonProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static counterpart of the constructor. Its arguments are forwarded by position in the same
   * order.
   */
  public static Factory<Retrofit> create(ToolsNetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider, Provider<NetworkConfig> netConfigProvider,
      Provider<Gson> gsonProvider) {
    return new ToolsNetworkModule_ProvideRetrofitJsonFactory(module, okHttpClientProvider, netConfigProvider, gsonProvider);
  }
}
