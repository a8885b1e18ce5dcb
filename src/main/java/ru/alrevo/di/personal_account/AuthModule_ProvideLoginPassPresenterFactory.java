/*
 * Builds an ILoginPassPresenter for Dagger by taking a router, a preference repository, an
 * AccountManager and a LoginPassInteractor from their providers and passing them to
 * AuthModule.provideLoginPassPresenter. The constructor and the static create only store the
 * module and the four providers. Nothing is fetched until get() runs, and each get() fetches all
 * four again, so this class keeps no presenter of its own.
 */
package ru.alrevo.di.personal_account;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.common.preference.PreferenceRepository;
import ru.alrevo.personal_account.common.manager.AccountManager;
import ru.alrevo.personal_account.common.router.IPersonalAccountRouter;
import ru.alrevo.personal_account.components.authorization.login_pass.ILoginPassPresenter;
import ru.alrevo.personal_account.components.authorization.login_pass.LoginPassInteractor;

public final class AuthModule_ProvideLoginPassPresenterFactory implements Factory<ILoginPassPresenter> {
  private final AuthModule module;

  private final Provider<IPersonalAccountRouter> routerProvider;

  private final Provider<PreferenceRepository> prefProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<LoginPassInteractor> interactorProvider;

  /**
   * Stores its arguments as given, with no null checks. A null provider only fails later, when
   * get() dereferences it.
   */
  public AuthModule_ProvideLoginPassPresenterFactory(AuthModule module,
      Provider<IPersonalAccountRouter> routerProvider,
      Provider<PreferenceRepository> prefProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<LoginPassInteractor> interactorProvider) {
    this.module = module;
    this.routerProvider = routerProvider;
    this.prefProvider = prefProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public ILoginPassPresenter get() {
    // Java evaluates arguments left to right, so one call asks the router, preference,
    // account-manager and interactor providers in that order, four provider calls before one
    // module call. If the module returns null, checkNotNull throws a NullPointerException with the
    // message below.
    return Preconditions.checkNotNull(
        module.provideLoginPassPresenter(
            routerProvider.get(),
            prefProvider.get(),
            accountManagerProvider.get(),
            interactorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Wraps the constructor and returns the instance typed as Factory, so callers need not name this
   * class.
   */
  public static Factory<ILoginPassPresenter> create(AuthModule module,
      Provider<IPersonalAccountRouter> routerProvider,
      Provider<PreferenceRepository> prefProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<LoginPassInteractor> interactorProvider) {
    return new AuthModule_ProvideLoginPassPresenterFactory(module, routerProvider, prefProvider,
        accountManagerProvider, interactorProvider);
  }
}
