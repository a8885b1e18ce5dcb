/*
 * Produces a Retrofit instance through the module's retrofitStartup method. It feeds that method
 * an OkHttpClient, the AlrevoSdk and a Gson, each taken from its provider. The providers are read
 * only inside get, in client, sdk, gson order.
 */
package ru.alrevo.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import ru.alrevo.AlrevoSdk;

public final class StartupUpdaterModule_RetrofitStartupFactory implements Factory<Retrofit> {
  private final StartupUpdaterModule module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<AlrevoSdk> sdkProvider;

  private final Provider<Gson> gsonProvider;

  public StartupUpdaterModule_RetrofitStartupFactory(StartupUpdaterModule module,
      Provider<OkHttpClient> clientProvider, Provider<AlrevoSdk> sdkProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.sdkProvider = sdkProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Retrofit get() {
    // The three providers are resolved left to right before retrofitStartup runs. A null from the
    // module raises NullPointerException with the message below. No Retrofit is kept here, so
    // every get builds through the module again.
    return Preconditions.checkNotNull(
        module.retrofitStartup(clientProvider.get(), sdkProvider.get(), gsonProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(StartupUpdaterModule module,
      Provider<OkHttpClient> clientProvider, Provider<AlrevoSdk> sdkProvider,
      Provider<Gson> gsonProvider) {
    return new StartupUpdaterModule_RetrofitStartupFactory(module, clientProvider, sdkProvider, gsonProvider);
  }
}
