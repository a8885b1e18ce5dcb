/*
 * Supplies an AccountManager for Dagger. Each get() takes an AlrevoSdk and an
 * IPersonalAccountRouter from their providers and hands them to
 * AuthModule.providePersonalAccountManager. A null result becomes a NullPointerException. The
 * static create does nothing beyond calling the constructor, which stores the module and both
 * providers.
 */
package ru.alrevo.di.personal_account;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.AlrevoSdk;
import ru.alrevo.personal_account.common.manager.AccountManager;
import ru.alrevo.personal_account.common.router.IPersonalAccountRouter;

public final class AuthModule_ProvidePersonalAccountManagerFactory implements Factory<AccountManager> {
  private final AuthModule module;

  private final Provider<AlrevoSdk> sdkProvider;

  private final Provider<IPersonalAccountRouter> routerProvider;

  public AuthModule_ProvidePersonalAccountManagerFactory(AuthModule module,
      Provider<AlrevoSdk> sdkProvider, Provider<IPersonalAccountRouter> routerProvider) {
    this.module = module;
    this.sdkProvider = sdkProvider;
    this.routerProvider = routerProvider;
  }

  @Override
  public AccountManager get() {
    // The SDK provider is asked before the router provider. Both are asked again on every call,
    // because this class caches nothing between calls.
    return Preconditions.checkNotNull(
        module.providePersonalAccountManager(sdkProvider.get(), routerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AccountManager> create(AuthModule module, Provider<AlrevoSdk> sdkProvider,
      Provider<IPersonalAccountRouter> routerProvider) {
    return new AuthModule_ProvidePersonalAccountManagerFactory(module, sdkProvider, routerProvider);
  }
}
