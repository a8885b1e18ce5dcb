/*
 * Supplies an IConfirmationCodePresenter by giving the module's provideCodePresenter method three
 * values from providers: the tools repository, the AccountNetConfig, and the ErrorHandler held in
 * checkerProvider. Resolution happens in that order inside get.
 */
package ru.alrevo.di.other;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.common.network.ErrorHandler;
import ru.alrevo.common.toolsFragments.fragments.confirmationCode.IConfirmationCodePresenter;
import ru.alrevo.common.toolsFragments.repository.IToolsRepository;
import ru.alrevo.personal_account.common.network.AccountNetConfig;

public final class ToolsModule_ProvideCodePresenterFactory implements Factory<IConfirmationCodePresenter> {
  private final ToolsModule module;

  private final Provider<IToolsRepository> repositoryProvider;

  private final Provider<AccountNetConfig> accountNetConfigProvider;

  /**
   * Despite its name, this provider yields the ErrorHandler that becomes the presenter's third
   * argument.
   */
  private final Provider<ErrorHandler> checkerProvider;

  public ToolsModule_ProvideCodePresenterFactory(ToolsModule module,
      Provider<IToolsRepository> repositoryProvider,
      Provider<AccountNetConfig> accountNetConfigProvider,
      Provider<ErrorHandler> checkerProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
    this.accountNetConfigProvider = accountNetConfigProvider;
    this.checkerProvider = checkerProvider;
  }

  @Override
  public IConfirmationCodePresenter get() {
    // Each call resolves all three providers and builds through the module again; nothing is
    // cached here. A null presenter triggers NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideCodePresenter(repositoryProvider.get(), accountNetConfigProvider.get(), checkerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static counterpart of the constructor. Its argument order must match the constructor's,
   * because it forwards the arguments by position.
   */
  public static Factory<IConfirmationCodePresenter> create(ToolsModule module,
      Provider<IToolsRepository> repositoryProvider,
      Provider<AccountNetConfig> accountNetConfigProvider,
      Provider<ErrorHandler> checkerProvider) {
    return new ToolsModule_ProvideCodePresenterFactory(module, repositoryProvider, accountNetConfigProvider, checkerProvider);
  }
}
