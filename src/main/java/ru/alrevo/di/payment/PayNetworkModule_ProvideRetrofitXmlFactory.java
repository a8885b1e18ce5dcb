package ru.alrevo.di.payment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Factory for the XML Retrofit instance of the Payture service, built from the HTTP client alone.
 */
public final class PayNetworkModule_ProvideRetrofitXmlFactory implements Factory<Retrofit> {
  private final PayNetworkModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public PayNetworkModule_ProvideRetrofitXmlFactory(
      PayNetworkModule module, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    return Preconditions.checkNotNull(
        module.provideRetrofitXml(okHttpClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(
      PayNetworkModule module, Provider<OkHttpClient> okHttpClientProvider) {
    return new PayNetworkModule_ProvideRetrofitXmlFactory(module, okHttpClientProvider);
  }
}
