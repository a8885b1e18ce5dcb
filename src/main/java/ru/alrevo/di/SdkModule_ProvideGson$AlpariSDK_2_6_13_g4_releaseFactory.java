/*
 * Dagger factory for Gson. Each get resolves a Context and passes it to the module's Gson provides
 * method.
 */
package ru.alrevo.di;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SdkModule_ProvideGson$AlpariSDK_2_6_13_g4_releaseFactory implements Factory<Gson> {
  private final SdkModule module;

  private final Provider<Context> contextProvider;

  public SdkModule_ProvideGson$AlpariSDK_2_6_13_g4_releaseFactory(
      SdkModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Gson get() {
    // The Context is obtained first, so a failure in the context provider stops the call before
    // Gson is built. A null Gson throws NullPointerException.
    return Preconditions.checkNotNull(module.provideGson$AlpariSDK_2_6_13_g4_release(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Gson> create(SdkModule module, Provider<Context> contextProvider) {
    return new SdkModule_ProvideGson$AlpariSDK_2_6_13_g4_releaseFactory(module, contextProvider);
  }
}
