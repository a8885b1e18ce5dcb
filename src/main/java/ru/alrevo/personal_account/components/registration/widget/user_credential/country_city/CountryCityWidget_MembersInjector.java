/*
 * Sets the three injected fields of a CountryCityWidget from providers held since construction:
 * the preference repository and app config go through the base widget's shared helpers, and the
 * registration interactor is written straight to the widget's own field. create is the factory
 * entry, injectMembers does the whole pass, and injectInteractor sets only the interactor.
 */
package ru.alrevo.personal_account.components.registration.widget.user_credential.country_city;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alrevo.AppConfig;
import ru.alrevo.common.preference.PreferenceRepository;
import ru.alrevo.personal_account.components.registration.common.RegistrationInteractor;
import ru.alrevo.personal_account.components.registration.widget.user_credential.AbstractCredentialWidget_MembersInjector;

/**
 * Injects the inherited preferences and app config, then the registration interactor the city
 * search uses.
 */
public final class CountryCityWidget_MembersInjector implements MembersInjector<CountryCityWidget> {
  private final Provider<PreferenceRepository> prefRepositoryProvider;

  private final Provider<AppConfig> appConfigProvider;

  private final Provider<RegistrationInteractor> interactorProvider;

  public CountryCityWidget_MembersInjector(
      Provider<PreferenceRepository> prefRepositoryProvider,
      Provider<AppConfig> appConfigProvider,
      Provider<RegistrationInteractor> interactorProvider) {
    // Only the providers are kept here; no value is fetched until injection, so each widget gets
    // whatever its provider returns at that moment.
    this.prefRepositoryProvider = prefRepositoryProvider;
    this.appConfigProvider = appConfigProvider;
    this.interactorProvider = interactorProvider;
  }

  public static MembersInjector<CountryCityWidget> create(
      Provider<PreferenceRepository> prefRepositoryProvider,
      Provider<AppConfig> appConfigProvider,
      Provider<RegistrationInteractor> interactorProvider) {
    return new CountryCityWidget_MembersInjector(prefRepositoryProvider, appConfigProvider, interactorProvider);
  }

  @Override
  public void injectMembers(CountryCityWidget instance) {
    // Rejecting null first means no provider is asked for a value when there is no target.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The inherited fields are filled before the widget's own interactor, the same order the
    // email, phone and FLOn injectors use for their shared part.
    AbstractCredentialWidget_MembersInjector.injectPrefRepository(instance, prefRepositoryProvider);
    AbstractCredentialWidget_MembersInjector.injectAppConfig(instance, appConfigProvider);
    instance.interactor = interactorProvider.get();
  }

  public static void injectInteractor(CountryCityWidget instance, Provider<RegistrationInteractor> interactorProvider) {
    instance.interactor = interactorProvider.get();
  }
}
