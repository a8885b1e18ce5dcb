/*
 * Supplies a PinFingerInteractor for Dagger. It passes an IAuthService and an AppConfig, fetched
 * from their providers on each get(), to AuthModule.providePinCodeInteractor. The fields are set
 * once in the constructor, and the static create only wraps that constructor.
 */
package ru.alrevo.di.personal_account;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.AppConfig;
import ru.alrevo.personal_account.components.authorization.common.network.IAuthService;
import ru.alrevo.personal_account.components.authorization.pin_finger.PinFingerInteractor;

public final class AuthModule_ProvidePinCodeInteractorFactory implements Factory<PinFingerInteractor> {
  private final AuthModule module;

  private final Provider<IAuthService> authServiceProvider;

  private final Provider<AppConfig> appConfigProvider;

  public AuthModule_ProvidePinCodeInteractorFactory(AuthModule module,
      Provider<IAuthService> authServiceProvider, Provider<AppConfig> appConfigProvider) {
    this.module = module;
    this.authServiceProvider = authServiceProvider;
    this.appConfigProvider = appConfigProvider;
  }

  @Override
  public PinFingerInteractor get() {
    // The auth service is fetched before the app config. A null from the module is turned into a
    // NullPointerException with the message below, so the null is never handed on to whatever
    // asked for the interactor.
    return Preconditions.checkNotNull(
        module.providePinCodeInteractor(authServiceProvider.get(), appConfigProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PinFingerInteractor> create(AuthModule module,
      Provider<IAuthService> authServiceProvider, Provider<AppConfig> appConfigProvider) {
    return new AuthModule_ProvidePinCodeInteractorFactory(module, authServiceProvider, appConfigProvider);
  }
}
