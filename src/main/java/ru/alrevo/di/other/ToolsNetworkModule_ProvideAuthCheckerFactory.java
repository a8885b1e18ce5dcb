/*
 * Supplies the ErrorHandler binding through the module's provideAuthChecker method. It passes that
 * method a Context and an AccountManager taken from their providers.
 */
package ru.alrevo.di.other;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.common.network.ErrorHandler;
import ru.alrevo.personal_account.common.manager.AccountManager;

public final class ToolsNetworkModule_ProvideAuthCheckerFactory implements Factory<ErrorHandler> {
  private final ToolsNetworkModule module;

  private final Provider<Context> appContextProvider;

  private final Provider<AccountManager> accManagerProvider;

  public ToolsNetworkModule_ProvideAuthCheckerFactory(ToolsNetworkModule module,
      Provider<Context> appContextProvider, Provider<AccountManager> accManagerProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
    this.accManagerProvider = accManagerProvider;
  }

  @Override
  public ErrorHandler get() {
    // Context and AccountManager are resolved in that order on each call. The module runs every
    // time because nothing is cached here. A null handler becomes a NullPointerException with the
    // message below.
    return Preconditions.checkNotNull(
        module.provideAuthChecker(appContextProvider.get(), accManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static counterpart of the constructor. It stores the providers unchecked, so a null provider
   * only fails inside get.
   */
  public static Factory<ErrorHandler> create(ToolsNetworkModule module,
      Provider<Context> appContextProvider, Provider<AccountManager> accManagerProvider) {
    return new ToolsNetworkModule_ProvideAuthCheckerFactory(module, appContextProvider, accManagerProvider);
  }
}
