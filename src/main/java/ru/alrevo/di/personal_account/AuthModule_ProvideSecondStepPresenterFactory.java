/*
 * Builds an ISecondStepPresenter for Dagger. Each get() takes a router, a preference repository
 * and a SecondStepInteractor from their providers and passes them to
 * AuthModule.provideSecondStepPresenter. A null result throws a NullPointerException. The
 * constructor and create only store references, so no dependency is fetched before the first
 * get().
 */
package ru.alrevo.di.personal_account;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.common.preference.PreferenceRepository;
import ru.alrevo.personal_account.common.router.IPersonalAccountRouter;
import ru.alrevo.personal_account.components.authorization.second_step.ISecondStepPresenter;
import ru.alrevo.personal_account.components.authorization.second_step.SecondStepInteractor;

public final class AuthModule_ProvideSecondStepPresenterFactory implements Factory<ISecondStepPresenter> {
  private final AuthModule module;

  private final Provider<IPersonalAccountRouter> routerProvider;

  private final Provider<PreferenceRepository> prefProvider;

  /**
   * Has the same type that the second-step interactor factory in this package returns, so that
   * factory can fill this slot.
   */
  private final Provider<SecondStepInteractor> interactorProvider;

  public AuthModule_ProvideSecondStepPresenterFactory(AuthModule module,
      Provider<IPersonalAccountRouter> routerProvider,
      Provider<PreferenceRepository> prefProvider,
      Provider<SecondStepInteractor> interactorProvider) {
    this.module = module;
    this.routerProvider = routerProvider;
    this.prefProvider = prefProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public ISecondStepPresenter get() {
    // Arguments are evaluated left to right, so the router, preferences and interactor providers
    // are asked in that order on every call. The module's result must not be null.
    return Preconditions.checkNotNull(
        module.provideSecondStepPresenter(
            routerProvider.get(),
            prefProvider.get(),
            interactorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ISecondStepPresenter> create(AuthModule module,
      Provider<IPersonalAccountRouter> routerProvider,
      Provider<PreferenceRepository> prefProvider,
      Provider<SecondStepInteractor> interactorProvider) {
    return new AuthModule_ProvideSecondStepPresenterFactory(module, routerProvider, prefProvider,
        interactorProvider);
  }
}
