/*
 * Fills the two fields AgreementWidget inherits by handing its own providers, one at a time, to
 * the static methods of AbstractCredentialWidget_MembersInjector, so the field writes live in that
 * one injector. An instance comes from create and serves any number of widgets, and each
 * injectMembers call reads both providers again.
 */
package ru.alrevo.personal_account.components.registration.widget.user_credential.agreement;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alrevo.AppConfig;
import ru.alrevo.common.preference.PreferenceRepository;
import ru.alrevo.personal_account.components.registration.widget.user_credential.AbstractCredentialWidget_MembersInjector;

/**
 * Injects the preferences and app config AgreementWidget inherits from AbstractCredentialWidget.
 */
public final class AgreementWidget_MembersInjector implements MembersInjector<AgreementWidget> {
  private final Provider<PreferenceRepository> prefRepositoryProvider;

  private final Provider<AppConfig> appConfigProvider;

  public AgreementWidget_MembersInjector(
      Provider<PreferenceRepository> prefRepositoryProvider,
      Provider<AppConfig> appConfigProvider) {
    this.prefRepositoryProvider = prefRepositoryProvider;
    this.appConfigProvider = appConfigProvider;
  }

  public static MembersInjector<AgreementWidget> create(
      Provider<PreferenceRepository> prefRepositoryProvider,
      Provider<AppConfig> appConfigProvider) {
    return new AgreementWidget_MembersInjector(prefRepositoryProvider, appConfigProvider);
  }

  @Override
  public void injectMembers(AgreementWidget instance) {
    // A null widget is rejected before either delegate runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The repository is set before the config, the same order the base injector's injectMembers
    // uses; AgreementWidget receives no fields of its own here.
    AbstractCredentialWidget_MembersInjector.injectPrefRepository(instance, prefRepositoryProvider);
    AbstractCredentialWidget_MembersInjector.injectAppConfig(instance, appConfigProvider);
  }
}
