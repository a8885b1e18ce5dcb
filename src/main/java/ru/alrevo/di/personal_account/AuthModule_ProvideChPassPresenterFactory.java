/*
 * Provides the presenter for the change step of the forced password change. The router, preference
 * repository and ChPassInteractor are drawn from their providers and passed to
 * AuthModule.provideChPassPresenter. It takes exactly the same dependencies as the code-step
 * presenter factory and differs only in the module method it calls and the presenter type it
 * returns. The factory keeps no instance, so reuse of presenters is decided outside it.
 */
package ru.alrevo.di.personal_account;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.common.preference.PreferenceRepository;
import ru.alrevo.personal_account.common.router.IPersonalAccountRouter;
import ru.alrevo.personal_account.components.authorization.change_pass.forced.ChPassInteractor;
import ru.alrevo.personal_account.components.authorization.change_pass.forced.change.IChPassPresenter;

public final class AuthModule_ProvideChPassPresenterFactory implements Factory<IChPassPresenter> {
  private final AuthModule module;

  private final Provider<IPersonalAccountRouter> routerProvider;

  private final Provider<PreferenceRepository> prefProvider;

  private final Provider<ChPassInteractor> interactorProvider;

  public AuthModule_ProvideChPassPresenterFactory(
      AuthModule module,
      Provider<IPersonalAccountRouter> routerProvider,
      Provider<PreferenceRepository> prefProvider,
      Provider<ChPassInteractor> interactorProvider) {
    this.module = module;
    this.routerProvider = routerProvider;
    this.prefProvider = prefProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public IChPassPresenter get() {
    // The router is fetched first, then preferences, then the interactor. A null from the module
    // becomes a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideChPassPresenter(
            routerProvider.get(), prefProvider.get(), interactorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static factory method mirroring the constructor, typed as Factory.
   */
  public static Factory<IChPassPresenter> create(
      AuthModule module,
      Provider<IPersonalAccountRouter> routerProvider,
      Provider<PreferenceRepository> prefProvider,
      Provider<ChPassInteractor> interactorProvider) {
    return new AuthModule_ProvideChPassPresenterFactory(
        module, routerProvider, prefProvider, interactorProvider);
  }
}
