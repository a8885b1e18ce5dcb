/*
 * Creates the presenter for the code step of the forced password change by passing the router, the
 * preference repository and a ChPassInteractor from their providers to
 * AuthModule.provideChPassCodePresenter. The ChPassInteractor type is also requested by
 * AuthModule_ProvideChPassPresenterFactory. Whether the two presenters end up sharing one
 * interactor is settled by how that binding is scoped. Nothing is cached here.
 */
package ru.alrevo.di.personal_account;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.common.preference.PreferenceRepository;
import ru.alrevo.personal_account.common.router.IPersonalAccountRouter;
import ru.alrevo.personal_account.components.authorization.change_pass.forced.ChPassInteractor;
import ru.alrevo.personal_account.components.authorization.change_pass.forced.code.IChPassCodePresenter;

public final class AuthModule_ProvideChPassCodePresenterFactory
    implements Factory<IChPassCodePresenter> {
  private final AuthModule module;

  private final Provider<IPersonalAccountRouter> routerProvider;

  private final Provider<PreferenceRepository> prefProvider;

  private final Provider<ChPassInteractor> interactorProvider;

  public AuthModule_ProvideChPassCodePresenterFactory(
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
  public IChPassCodePresenter get() {
    // Dependencies are pulled in parameter order at call time. A null from the module fails
    // immediately with a NullPointerException carrying this message rather than being injected.
    return Preconditions.checkNotNull(
        module.provideChPassCodePresenter(
            routerProvider.get(), prefProvider.get(), interactorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static creator equivalent to the constructor, returned as the Factory interface.
   */
  public static Factory<IChPassCodePresenter> create(
      AuthModule module,
      Provider<IPersonalAccountRouter> routerProvider,
      Provider<PreferenceRepository> prefProvider,
      Provider<ChPassInteractor> interactorProvider) {
    return new AuthModule_ProvideChPassCodePresenterFactory(
        module, routerProvider, prefProvider, interactorProvider);
  }
}
