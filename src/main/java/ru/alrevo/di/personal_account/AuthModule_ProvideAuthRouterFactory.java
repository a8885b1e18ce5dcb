/*
 * Exposes AuthModule.provideAuthRouter as a Dagger Factory. The router takes no injected inputs,
 * so the factory holds just the module and calls it again on every get().
 */
package ru.alrevo.di.personal_account;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.alrevo.personal_account.common.router.IPersonalAccountRouter;

public final class AuthModule_ProvideAuthRouterFactory implements Factory<IPersonalAccountRouter> {
  private final AuthModule module;

  public AuthModule_ProvideAuthRouterFactory(AuthModule module) {
    this.module = module;
  }

  @Override
  public IPersonalAccountRouter get() {
    // A null router from the module is rejected here with a NullPointerException and the message
    // shown.
    return Preconditions.checkNotNull(
        module.provideAuthRouter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IPersonalAccountRouter> create(AuthModule module) {
    return new AuthModule_ProvideAuthRouterFactory(module);
  }
}
