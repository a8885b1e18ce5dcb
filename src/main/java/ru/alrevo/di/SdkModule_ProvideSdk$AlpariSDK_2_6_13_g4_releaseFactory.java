/*
 * Supplies the AlrevoSdk instance to the dependency graph: every get call asks the module's
 * provide method for it and rejects a null result.
 */
package ru.alrevo.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.alrevo.AlrevoSdk;

public final class SdkModule_ProvideSdk$AlpariSDK_2_6_13_g4_releaseFactory implements Factory<AlrevoSdk> {
  private final SdkModule module;

  public SdkModule_ProvideSdk$AlpariSDK_2_6_13_g4_releaseFactory(SdkModule module) {
    this.module = module;
  }

  @Override
  public AlrevoSdk get() {
    // A null return from the module throws NullPointerException with the message below, so
    // injection sites never receive null. Nothing is stored here, so each get runs the module
    // method again.
    return Preconditions.checkNotNull(
        module.provideSdk$AlpariSDK_2_6_13_g4_release(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AlrevoSdk> create(SdkModule module) {
    return new SdkModule_ProvideSdk$AlpariSDK_2_6_13_g4_releaseFactory(module);
  }
}
