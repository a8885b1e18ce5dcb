/*
 * Builds an IRegistrationCodePresenter for Dagger. Each get() fetches a router, a preference
 * repository, an AppConfig and a RegistrationInteractor from their providers and passes them to
 * RegModule.provideRegistrationCodePresenter. The RegistrationInteractor has the type that the
 * credential-interactor factory in this package returns. Construction only stores references, and
 * a null result becomes a NullPointerException.
 */
package ru.alrevo.di.personal_account;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.AppConfig;
import ru.alrevo.common.preference.PreferenceRepository;
import ru.alrevo.personal_account.common.router.IPersonalAccountRouter;
import ru.alrevo.personal_account.components.registration.common.RegistrationInteractor;
import ru.alrevo.personal_account.components.registration.reg_code.IRegistrationCodePresenter;

public final class RegModule_ProvideRegistrationCodePresenterFactory implements Factory<IRegistrationCodePresenter> {
  private final RegModule module;

  private final Provider<IPersonalAccountRouter> routerProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<AppConfig> appConfigProvider;

  /**
   * Fetched last on each get(), after the router, preferences and app config.
   */
  private final Provider<RegistrationInteractor> interactorProvider;

  public RegModule_ProvideRegistrationCodePresenterFactory(RegModule module,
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
  public IRegistrationCodePresenter get() {
    // One call makes four provider calls in argument order and then one module call. Nothing from
    // an earlier call is reused, and a null presenter is rejected with the message below.
    return Preconditions.checkNotNull(
        module.provideRegistrationCodePresenter(
            routerProvider.get(),
            preferenceRepositoryProvider.get(),
            appConfigProvider.get(),
            interactorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IRegistrationCodePresenter> create(RegModule module,
      Provider<IPersonalAccountRouter> routerProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<AppConfig> appConfigProvider,
      Provider<RegistrationInteractor> interactorProvider) {
    return new RegModule_ProvideRegistrationCodePresenterFactory(module, routerProvider,
        preferenceRepositoryProvider, appConfigProvider, interactorProvider);
  }
}
