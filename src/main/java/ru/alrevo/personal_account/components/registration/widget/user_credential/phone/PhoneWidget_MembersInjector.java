/*
 * Completes a PhoneWidget by handing its preference repository and app config providers to the
 * base credential widget's injector helpers, which set those inherited fields. Nothing specific to
 * PhoneWidget is injected; create or the constructor stores the providers and injectMembers
 * applies them.
 */
package ru.alrevo.personal_account.components.registration.widget.user_credential.phone;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alrevo.AppConfig;
import ru.alrevo.common.preference.PreferenceRepository;
import ru.alrevo.personal_account.components.registration.widget.user_credential.AbstractCredentialWidget_MembersInjector;

/**
 * Injects the preferences and app config PhoneWidget inherits from AbstractCredentialWidget.
 */
public final class PhoneWidget_MembersInjector implements MembersInjector<PhoneWidget> {
  private final Provider<PreferenceRepository> prefRepositoryProvider;

  private final Provider<AppConfig> appConfigProvider;

  public PhoneWidget_MembersInjector(
      Provider<PreferenceRepository> prefRepositoryProvider,
      Provider<AppConfig> appConfigProvider) {
    this.prefRepositoryProvider = prefRepositoryProvider;
    // The providers stay unresolved until injectMembers, so each pass reads them afresh.
    this.appConfigProvider = appConfigProvider;
  }

  public static MembersInjector<PhoneWidget> create(
      Provider<PreferenceRepository> prefRepositoryProvider,
      Provider<AppConfig> appConfigProvider) {
    return new PhoneWidget_MembersInjector(prefRepositoryProvider, appConfigProvider);
  }

  @Override
  public void injectMembers(PhoneWidget instance) {
    // A null target is rejected with an explicit message before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    AbstractCredentialWidget_MembersInjector.injectPrefRepository(instance, prefRepositoryProvider);
    AbstractCredentialWidget_MembersInjector.injectAppConfig(instance, appConfigProvider);
  }
}
