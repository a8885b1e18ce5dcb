/*
 * Supplies a SecondStepInteractor for Dagger. It hands an IAuthService and an AppConfig, both
 * fetched from their providers on each get(), to AuthModule.provideSecondStepInteractor and
 * returns the result. The module and providers are stored once by the constructor, which the
 * static create simply calls.
 */
package ru.alrevo.di.personal_account;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.AppConfig;
import ru.alrevo.personal_account.components.authorization.common.network.IAuthService;
import ru.alrevo.personal_account.components.authorization.second_step.SecondStepInteractor;

public final class AuthModule_ProvideSecondStepInteractorFactory implements Factory<SecondStepInteractor> {
  private final AuthModule module;

  private final Provider<IAuthService> authServiceProvider;

  private final Provider<AppConfig> appConfigProvider;

  public AuthModule_ProvideSecondStepInteractorFactory(AuthModule module,
      Provider<IAuthService> authServiceProvider, Provider<AppConfig> appConfigProvider) {
    this.module = module;
    this.authServiceProvider = authServiceProvider;
    this.appConfigProvider = appConfigProvider;
  }

  @Override
  public SecondStepInteractor get() {
    // The auth service is fetched before the app config. A null result is stopped here as a
    // NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        module.provideSecondStepInteractor(authServiceProvider.get(), appConfigProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SecondStepInteractor> create(AuthModule module,
      Provider<IAuthService> authServiceProvider, Provider<AppConfig> appConfigProvider) {
    return new AuthModule_ProvideSecondStepInteractorFactory(module, authServiceProvider, appConfigProvider);
  }
}
