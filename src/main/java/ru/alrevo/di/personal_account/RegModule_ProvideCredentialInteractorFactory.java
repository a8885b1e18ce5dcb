/*
 * Supplies a RegistrationInteractor for Dagger. Each get() fetches an IRegService, an AppConfig
 * and an AccountNetConfig from their providers and passes all three to
 * RegModule.provideCredentialInteractor. The constructor and the static create only store the
 * module and providers. A null result from the module ends the call with a NullPointerException.
 */
package ru.alrevo.di.personal_account;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.AppConfig;
import ru.alrevo.personal_account.common.network.AccountNetConfig;
import ru.alrevo.personal_account.components.registration.common.RegistrationInteractor;
import ru.alrevo.personal_account.components.registration.common.network.IRegService;

public final class RegModule_ProvideCredentialInteractorFactory implements Factory<RegistrationInteractor> {
  private final RegModule module;

  private final Provider<IRegService> serviceProvider;

  private final Provider<AppConfig> appConfigProvider;

  /**
   * Has the type that AuthModule's network-info factory returns, so the registration side can take
   * the same kind of config the auth side uses.
   */
  private final Provider<AccountNetConfig> accountNetConfigProvider;

  public RegModule_ProvideCredentialInteractorFactory(RegModule module,
      Provider<IRegService> serviceProvider, Provider<AppConfig> appConfigProvider,
      Provider<AccountNetConfig> accountNetConfigProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
    this.appConfigProvider = appConfigProvider;
    this.accountNetConfigProvider = accountNetConfigProvider;
  }

  @Override
  public RegistrationInteractor get() {
    // Three provider calls run in the order service, app config, net config, followed by one
    // module call. The check below rejects a null interactor.
    return Preconditions.checkNotNull(
        module.provideCredentialInteractor(
            serviceProvider.get(),
            appConfigProvider.get(),
            accountNetConfigProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RegistrationInteractor> create(RegModule module,
      Provider<IRegService> serviceProvider, Provider<AppConfig> appConfigProvider,
      Provider<AccountNetConfig> accountNetConfigProvider) {
    return new RegModule_ProvideCredentialInteractorFactory(module, serviceProvider, appConfigProvider,
        accountNetConfigProvider);
  }
}
