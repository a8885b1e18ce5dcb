/*
 * Supplies a Retrofit instance for Dagger. Each get() fetches an OkHttpClient, an AccountNetConfig
 * and a Gson from their providers and passes them to AuthNetworkModule.provideRetrofit. The
 * AccountNetConfig taken here has the type that AuthModule's network-info factory returns, and the
 * Retrofit it yields has the type that the auth and registration service factories take. A null
 * result becomes a NullPointerException.
 */
package ru.alrevo.di.personal_account;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import ru.alrevo.personal_account.common.network.AccountNetConfig;

public final class AuthNetworkModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final AuthNetworkModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<AccountNetConfig> netConfigProvider;

  private final Provider<Gson> gsonProvider;

  public AuthNetworkModule_ProvideRetrofitFactory(AuthNetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider, Provider<AccountNetConfig> netConfigProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.netConfigProvider = netConfigProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Retrofit get() {
    // The client, the config and then Gson are fetched on every call, with no caching here.
    // Whether a fresh Retrofit comes back each time depends only on the module.
    return Preconditions.checkNotNull(
        module.provideRetrofit(
            okHttpClientProvider.get(),
            netConfigProvider.get(),
            gsonProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(AuthNetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider, Provider<AccountNetConfig> netConfigProvider,
      Provider<Gson> gsonProvider) {
    return new AuthNetworkModule_ProvideRetrofitFactory(module, okHttpClientProvider, netConfigProvider, gsonProvider);
  }
}
