/*
 * Supplies the AccountNetConfig for Dagger. Each get() takes the AlrevoSdk from its provider,
 * passes it to AuthModule.provideNetworkInfo and returns the result, throwing a
 * NullPointerException if that result is null. The module and the provider are set once, in the
 * constructor or through create, and are never replaced.
 */
package ru.alrevo.di.personal_account;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.AlrevoSdk;
import ru.alrevo.personal_account.common.network.AccountNetConfig;

public final class AuthModule_ProvideNetworkInfoFactory implements Factory<AccountNetConfig> {
  private final AuthModule module;

  private final Provider<AlrevoSdk> sdkProvider;

  public AuthModule_ProvideNetworkInfoFactory(AuthModule module, Provider<AlrevoSdk> sdkProvider) {
    this.module = module;
    this.sdkProvider = sdkProvider;
  }

  @Override
  public AccountNetConfig get() {
    return Preconditions.checkNotNull(
        module.provideNetworkInfo(sdkProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AccountNetConfig> create(AuthModule module, Provider<AlrevoSdk> sdkProvider) {
    return new AuthModule_ProvideNetworkInfoFactory(module, sdkProvider);
  }
}
