/*
 * Wraps PayModule.providePersonalAccountManager as a Dagger Factory so the AccountManager binding
 * is resolved on demand. The AlrevoSdk is fetched from its provider each time get() is called, not
 * when the factory is built.
 */
package ru.alrevo.di.payment.main;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.AlrevoSdk;
import ru.alrevo.personal_account.common.manager.AccountManager;

/**
 * Dagger factory that builds an AccountManager through PayModule from the AlrevoSdk binding. It
 * keeps no instance between calls.
 */
public final class PayModule_ProvidePersonalAccountManagerFactory
    implements Factory<AccountManager> {
  private final PayModule module;

  private final Provider<AlrevoSdk> sdkProvider;

  public PayModule_ProvidePersonalAccountManagerFactory(
      PayModule module, Provider<AlrevoSdk> sdkProvider) {
    this.module = module;
    this.sdkProvider = sdkProvider;
  }

  @Override
  public AccountManager get() {
    // A null return from the module fails fast here with a NullPointerException carrying the
    // message below, because the binding is not marked nullable.
    return Preconditions.checkNotNull(
        module.providePersonalAccountManager(sdkProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point equivalent to the constructor, typed as the Factory interface so callers
   * depend only on get().
   */
  public static Factory<AccountManager> create(
      PayModule module, Provider<AlrevoSdk> sdkProvider) {
    return new PayModule_ProvidePersonalAccountManagerFactory(module, sdkProvider);
  }
}
