/*
 * Builds the LoginPassInteractor that the captcha presenter factory in this package requests. It
 * fetches the auth service, app configuration and account network configuration from providers and
 * passes them to AuthModule.provideLoginPassInteractor. Construction only stores references; the
 * providers are first called inside get(). No interactor is held here, so sharing between the
 * captcha flow and other users depends on the binding's scope.
 */
package ru.alrevo.di.personal_account;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.AppConfig;
import ru.alrevo.personal_account.common.network.AccountNetConfig;
import ru.alrevo.personal_account.components.authorization.common.network.IAuthService;
import ru.alrevo.personal_account.components.authorization.login_pass.LoginPassInteractor;

public final class AuthModule_ProvideLoginPassInteractorFactory
    implements Factory<LoginPassInteractor> {
  private final AuthModule module;

  private final Provider<IAuthService> authServiceProvider;

  private final Provider<AppConfig> appConfigProvider;

  private final Provider<AccountNetConfig> accountNetConfigProvider;

  public AuthModule_ProvideLoginPassInteractorFactory(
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
  public LoginPassInteractor get() {
    // Providers run left to right, auth service first. A null from the module is turned into a
    // NullPointerException with the message below instead of being returned.
    return Preconditions.checkNotNull(
        module.provideLoginPassInteractor(
            authServiceProvider.get(), appConfigProvider.get(), accountNetConfigProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static creator matching the constructor's parameters and their order.
   */
  public static Factory<LoginPassInteractor> create(
      AuthModule module,
      Provider<IAuthService> authServiceProvider,
      Provider<AppConfig> appConfigProvider,
      Provider<AccountNetConfig> accountNetConfigProvider) {
    return new AuthModule_ProvideLoginPassInteractorFactory(
        module, authServiceProvider, appConfigProvider, accountNetConfigProvider);
  }
}
