/*
 * Dagger factory that assembles Retrofit for the Mobstat network. It takes an OkHttp client, a
 * MobstatNetConfig and Gson and hands all three to the module's retrofit method. Retrofit is the
 * type MobstatNetworkModule_ProvideAuthServiceFactory consumes when it builds IMobstatService.
 */
package ru.alrevo.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import ru.alrevo.analytics.mobstat.network.MobstatNetConfig;

public final class MobstatNetworkModule_RetrofitFactory implements Factory<Retrofit> {
  private final MobstatNetworkModule module;

  private final Provider<OkHttpClient> clientProvider;

  /**
   * Despite its name, this provider yields MobstatNetConfig, the same type that
   * MobstatModule_ProvideStatNetConfigFactory produces.
   */
  private final Provider<MobstatNetConfig> networkInfoProvider;

  private final Provider<Gson> gsonProvider;

  public MobstatNetworkModule_RetrofitFactory(
      MobstatNetworkModule module, Provider<OkHttpClient> clientProvider,
      Provider<MobstatNetConfig> networkInfoProvider, Provider<Gson> gsonProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.networkInfoProvider = networkInfoProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Retrofit get() {
    // The client, config and Gson are resolved in that order before the module runs, and a null
    // Retrofit throws NullPointerException.
    return Preconditions.checkNotNull(module.retrofit(clientProvider.get(), networkInfoProvider.get(), gsonProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(
      MobstatNetworkModule module, Provider<OkHttpClient> clientProvider,
      Provider<MobstatNetConfig> networkInfoProvider, Provider<Gson> gsonProvider) {
    return new MobstatNetworkModule_RetrofitFactory(module, clientProvider, networkInfoProvider, gsonProvider);
  }
}
