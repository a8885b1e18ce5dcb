/*
 * Supplies an IToolsRepository. It resolves an ErrorHandler, an IToolsService, an AppConfig and an
 * IToolsViewModelManager from their providers, in that order, and passes them to the module's
 * provideToolsRepository method.
 */
package ru.alrevo.di.other;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.AppConfig;
import ru.alrevo.common.network.ErrorHandler;
import ru.alrevo.common.toolsFragments.network.IToolsService;
import ru.alrevo.common.toolsFragments.repository.IToolsRepository;
import ru.alrevo.common.toolsFragments.viewModelManager.IToolsViewModelManager;

public final class ToolsModule_ProvideToolsRepositoryFactory implements Factory<IToolsRepository> {
  private final ToolsModule module;

  /**
   * Despite its name, this provider yields the ErrorHandler passed as the repository's first
   * argument.
   */
  private final Provider<ErrorHandler> checkerProvider;

  private final Provider<IToolsService> toolsServiceProvider;

  private final Provider<AppConfig> appConfigProvider;

  private final Provider<IToolsViewModelManager> viewModelManagerProvider;

  public ToolsModule_ProvideToolsRepositoryFactory(ToolsModule module,
      Provider<ErrorHandler> checkerProvider, Provider<IToolsService> toolsServiceProvider,
      Provider<AppConfig> appConfigProvider,
      Provider<IToolsViewModelManager> viewModelManagerProvider) {
    this.module = module;
    this.checkerProvider = checkerProvider;
    this.toolsServiceProvider = toolsServiceProvider;
    this.appConfigProvider = appConfigProvider;
    this.viewModelManagerProvider = viewModelManagerProvider;
  }

  @Override
  public IToolsRepository get() {
    // All four dependencies are resolved on each call, left to right, before the module runs. No
    // repository is kept here, so each get builds through the module again. A null result throws
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideToolsRepository(checkerProvider.get(), toolsServiceProvider.get(), appConfigProvider.get(), viewModelManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static counterpart of the constructor. Arguments are forwarded by position and unchecked, so a
   * null provider fails only inside get.
   */
  public static Factory<IToolsRepository> create(ToolsModule module,
      Provider<ErrorHandler> checkerProvider, Provider<IToolsService> toolsServiceProvider,
      Provider<AppConfig> appConfigProvider,
      Provider<IToolsViewModelManager> viewModelManagerProvider) {
    return new ToolsModule_ProvideToolsRepositoryFactory(module, checkerProvider, toolsServiceProvider, appConfigProvider, viewModelManagerProvider);
  }
}
