/*
 * Builds an ErrorHandler by passing an app Context and an AccountManager to
 * PayNetworkModule.provideAuthChecker each time get() is called. This class caches nothing, so
 * whether callers share one handler depends on the providers and on how this factory is wrapped.
 */
package ru.alrevo.di.payment;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.common.network.ErrorHandler;
import ru.alrevo.personal_account.common.manager.AccountManager;

public final class PayNetworkModule_ProvideAuthCheckerFactory
    implements Factory<ErrorHandler> {
  private final PayNetworkModule module;

  private final Provider<Context> appContextProvider;

  private final Provider<AccountManager> accManagerProvider;

  public PayNetworkModule_ProvideAuthCheckerFactory(
      PayNetworkModule module,
      Provider<Context> appContextProvider,
      Provider<AccountManager> accManagerProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
    this.accManagerProvider = accManagerProvider;
  }

  @Override
  public ErrorHandler get() {
    // The Context is fetched before the AccountManager because Java evaluates arguments left to
    // right. A null result throws NullPointerException with the message below instead of passing
    // null on.
    return Preconditions.checkNotNull(
        module.provideAuthChecker(appContextProvider.get(), accManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ErrorHandler> create(
      PayNetworkModule module,
      Provider<Context> appContextProvider,
      Provider<AccountManager> accManagerProvider) {
    return new PayNetworkModule_ProvideAuthCheckerFactory(
        module, appContextProvider, accManagerProvider);
  }
}
