/*
 * Builds an SdkStartupUpdater for injection. It takes a domain updater service, a startup version
 * service and an AppConfig from their providers, in that order, and hands them to the module's
 * provideDomainUpdater method. Providers are held rather than values, so each dependency is
 * resolved only when get runs, not at construction.
 */
package ru.alrevo.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.AppConfig;
import ru.alrevo.common.network.webview.IDomainUpdaterService;
import ru.alrevo.common.startupDataUpdater.IStartupVersionService;
import ru.alrevo.common.startupDataUpdater.SdkStartupUpdater;

public final class StartupUpdaterModule_ProvideDomainUpdaterFactory implements Factory<SdkStartupUpdater> {
  private final StartupUpdaterModule module;

  private final Provider<IDomainUpdaterService> urlServiceProvider;

  private final Provider<IStartupVersionService> versionServiceProvider;

  private final Provider<AppConfig> appConfigProvider;

  public StartupUpdaterModule_ProvideDomainUpdaterFactory(StartupUpdaterModule module,
      Provider<IDomainUpdaterService> urlServiceProvider,
      Provider<IStartupVersionService> versionServiceProvider, Provider<AppConfig> appConfigProvider) {
    this.module = module;
    this.urlServiceProvider = urlServiceProvider;
    this.versionServiceProvider = versionServiceProvider;
    this.appConfigProvider = appConfigProvider;
  }

  @Override
  public SdkStartupUpdater get() {
    // Each call resolves all three providers anew and calls the module again, because no instance
    // is kept here. A null result becomes a NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        module.provideDomainUpdater(urlServiceProvider.get(),
            versionServiceProvider.get(),
            appConfigProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static counterpart of the constructor. It does not check its arguments, so a null provider
   * only fails later, inside get.
   */
  public static Factory<SdkStartupUpdater> create(StartupUpdaterModule module,
      Provider<IDomainUpdaterService> urlServiceProvider,
      Provider<IStartupVersionService> versionServiceProvider, Provider<AppConfig> appConfigProvider) {
    return new StartupUpdaterModule_ProvideDomainUpdaterFactory(module, urlServiceProvider, versionServiceProvider, appConfigProvider);
  }
}
