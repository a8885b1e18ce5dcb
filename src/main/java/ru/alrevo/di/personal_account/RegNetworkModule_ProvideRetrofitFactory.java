/*
 * Supplies a Retrofit on demand by taking an OkHttpClient, an AccountNetConfig and a Gson from
 * their providers and passing them to RegNetworkModule.provideRetrofit. The constructor only
 * stores the module and the three providers, and create is a static shortcut to it. Each get call
 * asks all three providers and the module again, so any reuse of one Retrofit depends on those
 * providers and on the module, not on this class.
 */
package ru.alrevo.di.personal_account;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import ru.alrevo.personal_account.common.network.AccountNetConfig;

public final class RegNetworkModule_ProvideRetrofitFactory implements Factory<Retrofit> {
    private final RegNetworkModule module;

    private final Provider<OkHttpClient> okHttpClientProvider;

    private final Provider<AccountNetConfig> netConfigProvider;

    private final Provider<Gson> gsonProvider;

    public RegNetworkModule_ProvideRetrofitFactory(RegNetworkModule module,
            Provider<OkHttpClient> okHttpClientProvider, Provider<AccountNetConfig> netConfigProvider,
            Provider<Gson> gsonProvider) {
        this.module = module;
        this.okHttpClientProvider = okHttpClientProvider;
        this.netConfigProvider = netConfigProvider;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public Retrofit get() {
        // The arguments are taken in client, config, Gson order. A null result from
        // provideRetrofit is turned into a NullPointerException with this message, so callers of
        // get never receive null.
        return Preconditions.checkNotNull(module.provideRetrofit(okHttpClientProvider.get(), netConfigProvider.get(), gsonProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Retrofit> create(RegNetworkModule module,
            Provider<OkHttpClient> okHttpClientProvider, Provider<AccountNetConfig> netConfigProvider,
            Provider<Gson> gsonProvider) {
        return new RegNetworkModule_ProvideRetrofitFactory(module, okHttpClientProvider, netConfigProvider, gsonProvider);
    }
}
