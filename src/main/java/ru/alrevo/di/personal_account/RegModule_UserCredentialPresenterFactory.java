/*
 * Builds an IUCredentialPresenter for Dagger. Each get() fetches a router, a preference
 * repository, an AppConfig and a RegistrationInteractor from their providers and passes them to
 * RegModule.userCredentialPresenter. It takes the same four kinds of input, in the same order, as
 * the registration-code presenter factory. A null result becomes a NullPointerException.
 */
package ru.alrevo.di.personal_account;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.AppConfig;
import ru.alrevo.common.preference.PreferenceRepository;
import ru.alrevo.personal_account.common.router.IPersonalAccountRouter;
import ru.alrevo.personal_account.components.registration.common.RegistrationInteractor;
import ru.alrevo.personal_account.components.registration.user_credential.IUCredentialPresenter;

public final class RegModule_UserCredentialPresenterFactory implements Factory<IUCredentialPresenter> {
  private final RegModule module;

  private final Provider<IPersonalAccountRouter> routerProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<AppConfig> appConfigProvider;

  /**
   * Has the type that the credential-interactor factory in this package returns, so that factory
   * can act as this provider.
   */
  private final Provider<RegistrationInteractor> interactorProvider;

  public RegModule_UserCredentialPresenterFactory(RegModule module,
      Provider<IPersonalAccountRouter> routerProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<AppConfig> appConfigProvider,
      Provider<RegistrationInteractor> interactorProvider) {
    this.module = module;
    this.routerProvider = routerProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.appConfigProvider = appConfigProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public IUCredentialPresenter get() {
    // The module method called here is userCredentialPresenter, not a provide-prefixed name.
    // Providers are asked left to right on each call, and a null result is rejected.
    return Preconditions.checkNotNull(
        module.userCredentialPresenter(
            routerProvider.get(),
            preferenceRepositoryProvider.get(),
            appConfigProvider.get(),
            interactorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IUCredentialPresenter> create(RegModule module,
      Provider<IPersonalAccountRouter> routerProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<AppConfig> appConfigProvider,
      Provider<RegistrationInteractor> interactorProvider) {
    return new RegModule_UserCredentialPresenterFactory(module, routerProvider,
        preferenceRepositoryProvider, appConfigProvider, interactorProvider);
  }
}
