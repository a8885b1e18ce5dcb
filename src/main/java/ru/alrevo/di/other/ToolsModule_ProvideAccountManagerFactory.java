/*
 * Supplies an AccountManager by passing the AlrevoSdk from its provider to the module's
 * provideAccountManager method. A null result is rejected.
 */
package ru.alrevo.di.other;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.AlrevoSdk;
import ru.alrevo.personal_account.common.manager.AccountManager;

public final class ToolsModule_ProvideAccountManagerFactory implements Factory<AccountManager> {
  private final ToolsModule module;

  private final Provider<AlrevoSdk> sdkProvider;

  public ToolsModule_ProvideAccountManagerFactory(ToolsModule module,
      Provider<AlrevoSdk> sdkProvider) {
    this.module = module;
    this.sdkProvider = sdkProvider;
  }

  @Override
  public AccountManager get() {
    // The sdk is resolved at call time. The module is called on every get because this class
    // caches nothing. A null return throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideAccountManager(sdkProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AccountManager> create(ToolsModule module,
      Provider<AlrevoSdk> sdkProvider) {
    return new ToolsModule_ProvideAccountManagerFactory(module, sdkProvider);
  }
}
