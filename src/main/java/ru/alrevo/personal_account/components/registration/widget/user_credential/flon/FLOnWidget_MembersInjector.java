/*
 * Gives an FLOnWidget the preference repository and app config declared on its base credential
 * widget, using the base injector's static helpers, so no field of FLOnWidget itself is set here.
 * The providers are captured by the constructor or create and read only when injectMembers runs.
 */
package ru.alrevo.personal_account.components.registration.widget.user_credential.flon;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alrevo.AppConfig;
import ru.alrevo.common.preference.PreferenceRepository;
import ru.alrevo.personal_account.components.registration.widget.user_credential.AbstractCredentialWidget_MembersInjector;

/**
 * Injects the preferences and app config FLOnWidget inherits from AbstractCredentialWidget.
 */
public final class FLOnWidget_MembersInjector implements MembersInjector<FLOnWidget> {
  private final Provider<PreferenceRepository> prefRepositoryProvider;

  private final Provider<AppConfig> appConfigProvider;

  public FLOnWidget_MembersInjector(
      Provider<PreferenceRepository> prefRepositoryProvider,
      Provider<AppConfig> appConfigProvider) {
    this.prefRepositoryProvider = prefRepositoryProvider;
    // Kept unresolved so the values are fetched per injection, not once at construction.
    this.appConfigProvider = appConfigProvider;
  }

  public static MembersInjector<FLOnWidget> create(
      Provider<PreferenceRepository> prefRepositoryProvider,
      Provider<AppConfig> appConfigProvider) {
    return new FLOnWidget_MembersInjector(prefRepositoryProvider, appConfigProvider);
  }

  @Override
  public void injectMembers(FLOnWidget instance) {
    if (instance == null) {
      // Fails fast on a null widget, before either provider is asked for a value.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    AbstractCredentialWidget_MembersInjector.injectPrefRepository(instance, prefRepositoryProvider);
    AbstractCredentialWidget_MembersInjector.injectAppConfig(instance, appConfigProvider);
  }
}
