/*
 * Builds a FlonDialogPresenter for Dagger. Each get() takes a router, a preference repository and
 * an AppConfig from their providers and passes them to RegModule.provideFlonDialogPresenter.
 * Unlike the other presenter factories here, it takes no interactor. The constructor and create
 * only store references, and a null result throws a NullPointerException.
 */
package ru.alrevo.di.personal_account;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.AppConfig;
import ru.alrevo.common.preference.PreferenceRepository;
import ru.alrevo.personal_account.common.router.IPersonalAccountRouter;
import ru.alrevo.personal_account.components.registration.flon_dialog.FlonDialogPresenter;

public final class RegModule_ProvideFlonDialogPresenterFactory implements Factory<FlonDialogPresenter> {
  private final RegModule module;

  private final Provider<IPersonalAccountRouter> routerProvider;

  private final Provider<PreferenceRepository> prefRepositoryProvider;

  /**
   * Asked once per get(), after the router and the preferences.
   */
  private final Provider<AppConfig> appConfigProvider;

  public RegModule_ProvideFlonDialogPresenterFactory(RegModule module,
      Provider<IPersonalAccountRouter> routerProvider,
      Provider<PreferenceRepository> prefRepositoryProvider,
      Provider<AppConfig> appConfigProvider) {
    this.module = module;
    this.routerProvider = routerProvider;
    this.prefRepositoryProvider = prefRepositoryProvider;
    this.appConfigProvider = appConfigProvider;
  }

  @Override
  public FlonDialogPresenter get() {
    // Java's left-to-right argument evaluation fixes the provider order as router, preferences,
    // app config. The module's result must not be null.
    return Preconditions.checkNotNull(
        module.provideFlonDialogPresenter(
            routerProvider.get(),
            prefRepositoryProvider.get(),
            appConfigProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FlonDialogPresenter> create(RegModule module,
      Provider<IPersonalAccountRouter> routerProvider,
      Provider<PreferenceRepository> prefRepositoryProvider,
      Provider<AppConfig> appConfigProvider) {
    return new RegModule_ProvideFlonDialogPresenterFactory(module, routerProvider,
        prefRepositoryProvider, appConfigProvider);
  }
}
