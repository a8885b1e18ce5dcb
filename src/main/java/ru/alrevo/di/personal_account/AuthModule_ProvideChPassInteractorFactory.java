/*
 * Builds the ChPassInteractor requested by the forced password change presenter factories. It
 * feeds AuthModule.provideChPassInteractor the auth service, the app configuration and the account
 * network configuration. Each value is taken from its provider only inside get(), so constructing
 * this factory resolves nothing. The reset-code and login-password interactor factories take the
 * same three inputs in the same order.
 */
package ru.alrevo.di.personal_account;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.AppConfig;
import ru.alrevo.personal_account.common.network.AccountNetConfig;
import ru.alrevo.personal_account.components.authorization.change_pass.forced.ChPassInteractor;
import ru.alrevo.personal_account.components.authorization.common.network.IAuthService;

public final class AuthModule_ProvideChPassInteractorFactory implements Factory<ChPassInteractor> {
  private final AuthModule module;

  private final Provider<IAuthService> authServiceProvider;

  private final Provider<AppConfig> appConfigProvider;

  private final Provider<AccountNetConfig> accountNetConfigProvider;

  public AuthModule_ProvideChPassInteractorFactory(
      AuthModule module,
      Provider<IAuthService> authServiceProvider,
      Provider<AppConfig> appConfigProvider,
      Provider<AccountNetConfig> accountNetConfigProvider) {
    this.module = module;
    this.authServiceProvider = authServiceProvider;
    this.appConfigProvider = appConfigProvider;
    this.accountNetConfigProvider = accountNetConfigProvider;
  }

  @Override
  public ChPassInteractor get() {
    // Inputs are evaluated left to right: auth service, then app config, then network config. A
    // null interactor causes a NullPointerException with the message below instead of being
    // returned to the graph.
    return Preconditions.checkNotNull(
        module.provideChPassInteractor(
            authServiceProvider.get(), appConfigProvider.get(), accountNetConfigProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Equivalent to the constructor; the providers are stored as given, with no null check at this
   * point.
   */
  public static Factory<ChPassInteractor> create(
      AuthModule module,
      Provider<IAuthService> authServiceProvider,
      Provider<AppConfig> appConfigProvider,
      Provider<AccountNetConfig> accountNetConfigProvider) {
    return new AuthModule_ProvideChPassInteractorFactory(
        module, authServiceProvider, appConfigProvider, accountNetConfigProvider);
  }
}
