/*
 * Creates the reset-password code presenter by handing AuthModule.provideFgPassCodePresenter the
 * router, the preference repository and a ResetPassCodeInteractor. All three are fetched from
 * providers when get() runs. Unlike the forced-change presenters, it depends on
 * ResetPassCodeInteractor rather than ChPassInteractor, the type produced by
 * AuthModule_ProvideFgPassInteractorFactory in this package. No presenter is retained between
 * calls.
 */
package ru.alrevo.di.personal_account;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.common.preference.PreferenceRepository;
import ru.alrevo.personal_account.common.router.IPersonalAccountRouter;
import ru.alrevo.personal_account.components.authorization.change_pass.reset.code.IResetPassCodePresenter;
import ru.alrevo.personal_account.components.authorization.change_pass.reset.code.ResetPassCodeInteractor;

public final class AuthModule_ProvideFgPassCodePresenterFactory
    implements Factory<IResetPassCodePresenter> {
  private final AuthModule module;

  private final Provider<IPersonalAccountRouter> routerProvider;

  private final Provider<PreferenceRepository> prefProvider;

  private final Provider<ResetPassCodeInteractor> interactorProvider;

  public AuthModule_ProvideFgPassCodePresenterFactory(
      AuthModule module,
      Provider<IPersonalAccountRouter> routerProvider,
      Provider<PreferenceRepository> prefProvider,
      Provider<ResetPassCodeInteractor> interactorProvider) {
    this.module = module;
    this.routerProvider = routerProvider;
    this.prefProvider = prefProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public IResetPassCodePresenter get() {
    // Dependencies resolve in argument order. A null presenter from the module triggers a
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideFgPassCodePresenter(
            routerProvider.get(), prefProvider.get(), interactorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same as calling the constructor with these arguments, exposed as the Factory interface.
   */
  public static Factory<IResetPassCodePresenter> create(
      AuthModule module,
      Provider<IPersonalAccountRouter> routerProvider,
      Provider<PreferenceRepository> prefProvider,
      Provider<ResetPassCodeInteractor> interactorProvider) {
    return new AuthModule_ProvideFgPassCodePresenterFactory(
        module, routerProvider, prefProvider, interactorProvider);
  }
}
