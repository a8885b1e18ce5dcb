/*
 * Dagger factory for PreferenceRepository, built from a Context and Gson. Each get resolves both
 * providers and passes them to the module's providePreferenceRepository method.
 */
package ru.alrevo.di;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.common.preference.PreferenceRepository;

public final class SdkModule_ProvidePreferenceRepository$AlpariSDK_2_6_13_g4_releaseFactory implements Factory<PreferenceRepository> {
  private final SdkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * Only providers are kept, so neither the Context nor the Gson instance is created until get
   * runs.
   */
  public SdkModule_ProvidePreferenceRepository$AlpariSDK_2_6_13_g4_releaseFactory(
      SdkModule module, Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public PreferenceRepository get() {
    // The Context is resolved before Gson, and both are resolved before the module is called. A
    // null repository throws NullPointerException, because the provides method is not marked
    // Nullable.
    return Preconditions.checkNotNull(module.providePreferenceRepository$AlpariSDK_2_6_13_g4_release(contextProvider.get(), gsonProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PreferenceRepository> create(
      SdkModule module, Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    return new SdkModule_ProvidePreferenceRepository$AlpariSDK_2_6_13_g4_releaseFactory(module, contextProvider, gsonProvider);
  }
}
