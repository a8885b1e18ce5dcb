/*
 * Dagger factory for SdkActionHandler, built from the SDK, a Context and the PreferenceRepository.
 * Each get resolves the three providers in that order and hands the results to the module's
 * provideIncomingActionHandler method. Only a non-null handler is returned.
 */
package ru.alrevo.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.AlrevoSdk;
import ru.alrevo.common.incomingAction.SdkActionHandler;
import ru.alrevo.common.preference.PreferenceRepository;

public final class SdkModule_ProvideIncomingActionHandler$AlpariSDK_2_6_13_g4_releaseFactory implements Factory<SdkActionHandler> {
  private final SdkModule module;

  private final Provider<AlrevoSdk> sdkProvider;

  private final Provider<Context> contextProvider;

  private final Provider<PreferenceRepository> repoProvider;

  /**
   * Storing providers instead of values delays the creation of all three dependencies until get is
   * called.
   */
  public SdkModule_ProvideIncomingActionHandler$AlpariSDK_2_6_13_g4_releaseFactory(
      SdkModule module, Provider<AlrevoSdk> sdkProvider, Provider<Context> contextProvider,
      Provider<PreferenceRepository> repoProvider) {
    this.module = module;
    this.sdkProvider = sdkProvider;
    this.contextProvider = contextProvider;
    this.repoProvider = repoProvider;
  }

  @Override
  public SdkActionHandler get() {
    // Arguments are resolved left to right: SDK, context, then repository. An exception in any
    // provider stops the call, and a null handler throws NullPointerException.
    return Preconditions.checkNotNull(module.provideIncomingActionHandler$AlpariSDK_2_6_13_g4_release(sdkProvider.get(), contextProvider.get(), repoProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SdkActionHandler> create(
      SdkModule module, Provider<AlrevoSdk> sdkProvider, Provider<Context> contextProvider,
      Provider<PreferenceRepository> repoProvider) {
    return new SdkModule_ProvideIncomingActionHandler$AlpariSDK_2_6_13_g4_releaseFactory(module, sdkProvider, contextProvider, repoProvider);
  }
}
