/*
 * Fills an EmailWidget's injected fields, which are only the preference repository and app config
 * it shares with the other credential widgets; both are written by the base-class helpers from
 * providers stored at construction. create builds the injector and injectMembers does the pass.
 */
package ru.alrevo.personal_account.components.registration.widget.user_credential.email;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alrevo.AppConfig;
import ru.alrevo.common.preference.PreferenceRepository;
import ru.alrevo.personal_account.components.registration.widget.user_credential.AbstractCredentialWidget_MembersInjector;

/**
 * Injects the preferences and app config EmailWidget inherits from AbstractCredentialWidget.
 */
public final class EmailWidget_MembersInjector implements MembersInjector<EmailWidget> {
  private final Provider<PreferenceRepository> prefRepositoryProvider;

  private final Provider<AppConfig> appConfigProvider;

  public EmailWidget_MembersInjector(
      Provider<PreferenceRepository> prefRepositoryProvider,
      Provider<AppConfig> appConfigProvider) {
    this.prefRepositoryProvider = prefRepositoryProvider;
    // Providers are stored, not resolved; each is asked for its value only inside injectMembers.
    this.appConfigProvider = appConfigProvider;
  }

  public static MembersInjector<EmailWidget> create(
      Provider<PreferenceRepository> prefRepositoryProvider,
      Provider<AppConfig> appConfigProvider) {
    return new EmailWidget_MembersInjector(prefRepositoryProvider, appConfigProvider);
  }

  @Override
  public void injectMembers(EmailWidget instance) {
    // A null widget is refused before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    AbstractCredentialWidget_MembersInjector.injectPrefRepository(instance, prefRepositoryProvider);
    AbstractCredentialWidget_MembersInjector.injectAppConfig(instance, appConfigProvider);
  }
}
