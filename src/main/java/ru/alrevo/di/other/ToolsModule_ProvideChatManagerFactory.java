/*
 * Supplies an IChatManager to the graph. It resolves a Context, an AccountManager and an AppConfig
 * from their providers, in that order, and passes them to the module's provideChatManager method.
 */
package ru.alrevo.di.other;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.AppConfig;
import ru.alrevo.common.toolsFragments.fragments.contacts.chat.IChatManager;
import ru.alrevo.personal_account.common.manager.AccountManager;

public final class ToolsModule_ProvideChatManagerFactory implements Factory<IChatManager> {
  private final ToolsModule module;

  private final Provider<Context> contextProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<AppConfig> appConfigProvider;

  public ToolsModule_ProvideChatManagerFactory(ToolsModule module,
      Provider<Context> contextProvider, Provider<AccountManager> accountManagerProvider,
      Provider<AppConfig> appConfigProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.appConfigProvider = appConfigProvider;
  }

  @Override
  public IChatManager get() {
    // All three dependencies are fetched on each call, and the module method runs each time since
    // no instance is stored. A null result becomes a NullPointerException with the message below
    // rather than an injected null.
    return Preconditions.checkNotNull(
        module.provideChatManager(contextProvider.get(), accountManagerProvider.get(), appConfigProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static counterpart of the constructor. Arguments are stored unchecked, so a null provider
   * surfaces only when get is called.
   */
  public static Factory<IChatManager> create(ToolsModule module,
      Provider<Context> contextProvider, Provider<AccountManager> accountManagerProvider,
      Provider<AppConfig> appConfigProvider) {
    return new ToolsModule_ProvideChatManagerFactory(module, contextProvider, accountManagerProvider, appConfigProvider);
  }
}
