/*
 * Supplies the reset-password presenter from AuthModule.provideFgPassPresenter using only the
 * router and the preference repository. Unlike the code-step presenter factory beside it, no
 * interactor is injected here. Both providers are invoked inside get(), and nothing is cached.
 */
package ru.alrevo.di.personal_account;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.common.preference.PreferenceRepository;
import ru.alrevo.personal_account.common.router.IPersonalAccountRouter;
import ru.alrevo.personal_account.components.authorization.change_pass.reset.IResetPassPresenter;

public final class AuthModule_ProvideFgPassPresenterFactory
    implements Factory<IResetPassPresenter> {
  private final AuthModule module;

  private final Provider<IPersonalAccountRouter> routerProvider;

  private final Provider<PreferenceRepository> prefProvider;

  public AuthModule_ProvideFgPassPresenterFactory(
      AuthModule module,
      Provider<IPersonalAccountRouter> routerProvider,
      Provider<PreferenceRepository> prefProvider) {
    this.module = module;
    this.routerProvider = routerProvider;
    this.prefProvider = prefProvider;
  }

  @Override
  public IResetPassPresenter get() {
    // The router is fetched before preferences. A null presenter from the module raises a
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideFgPassPresenter(routerProvider.get(), prefProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Equivalent to the constructor, returned as Factory.
   */
  public static Factory<IResetPassPresenter> create(
      AuthModule module,
      Provider<IPersonalAccountRouter> routerProvider,
      Provider<PreferenceRepository> prefProvider) {
    return new AuthModule_ProvideFgPassPresenterFactory(module, routerProvider, prefProvider);
  }
}
