/*
 * Produces the ResetPassCodeInteractor requested by the reset-password code presenter factory. It
 * passes AuthModule.provideFgPassInteractor the auth service, the app configuration and the
 * account network configuration from their providers. The factory only stores the module and
 * providers, so every get() fetches the three inputs and calls the module method again. Whether a
 * new interactor is created each time depends on that method and on any scoping applied outside
 * this class.
 */
package ru.alrevo.di.personal_account;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.AppConfig;
import ru.alrevo.personal_account.common.network.AccountNetConfig;
import ru.alrevo.personal_account.components.authorization.change_pass.reset.code.ResetPassCodeInteractor;
import ru.alrevo.personal_account.components.authorization.common.network.IAuthService;

public final class AuthModule_ProvideFgPassInteractorFactory
    implements Factory<ResetPassCodeInteractor> {
  private final AuthModule module;

  private final Provider<IAuthService> authServiceProvider;

  private final Provider<AppConfig> appConfigProvider;

  private final Provider<AccountNetConfig> accountNetConfigProvider;

  public AuthModule_ProvideFgPassInteractorFactory(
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
  public ResetPassCodeInteractor get() {
    // Inputs are gathered auth service first, then app config, then network config. A null
    // interactor is rejected with a NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        module.provideFgPassInteractor(
            authServiceProvider.get(), appConfigProvider.get(), accountNetConfigProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static creator equivalent to the constructor, returned as the Factory interface.
   */
  public static Factory<ResetPassCodeInteractor> create(
      AuthModule module,
      Provider<IAuthService> authServiceProvider,
      Provider<AppConfig> appConfigProvider,
      Provider<AccountNetConfig> accountNetConfigProvider) {
    return new AuthModule_ProvideFgPassInteractorFactory(
        module, authServiceProvider, appConfigProvider, accountNetConfigProvider);
  }
}
