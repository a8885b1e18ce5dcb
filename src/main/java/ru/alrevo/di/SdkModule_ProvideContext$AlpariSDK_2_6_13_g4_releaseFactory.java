/*
 * Dagger factory for Context. Unlike the other SdkModule factories it holds no providers, so the
 * context comes only from the module instance.
 */
package ru.alrevo.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SdkModule_ProvideContext$AlpariSDK_2_6_13_g4_releaseFactory implements Factory<Context> {
  private final SdkModule module;

  public SdkModule_ProvideContext$AlpariSDK_2_6_13_g4_releaseFactory(SdkModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    // A null context from the module throws NullPointerException.
    return Preconditions.checkNotNull(module.provideContext$AlpariSDK_2_6_13_g4_release(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(SdkModule module) {
    return new SdkModule_ProvideContext$AlpariSDK_2_6_13_g4_releaseFactory(module);
  }
}
