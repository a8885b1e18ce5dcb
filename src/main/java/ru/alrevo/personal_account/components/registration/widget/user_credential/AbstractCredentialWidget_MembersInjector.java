/*
 * Sets the preference repository and app config that registration form widgets inherit.
 * injectMembers works on an instance made through create: it first rejects a null widget, then
 * fills both fields, the repository first. The two static methods take the provider as an
 * argument, so a subclass's injector can pass its own providers and write the inherited fields
 * without holding an instance of this class.
 */
package ru.alrevo.personal_account.components.registration.widget.user_credential;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alrevo.AppConfig;
import ru.alrevo.common.preference.PreferenceRepository;

/**
 * Injects the fields every registration form widget inherits; the widgets' injectors set them
 * through the static methods, which can reach the protected fields from this package.
 */
public final class AbstractCredentialWidget_MembersInjector implements MembersInjector<AbstractCredentialWidget> {
  private final Provider<PreferenceRepository> prefRepositoryProvider;

  private final Provider<AppConfig> appConfigProvider;

  public AbstractCredentialWidget_MembersInjector(
      Provider<PreferenceRepository> prefRepositoryProvider,
      Provider<AppConfig> appConfigProvider) {
    this.prefRepositoryProvider = prefRepositoryProvider;
    this.appConfigProvider = appConfigProvider;
  }

  public static MembersInjector<AbstractCredentialWidget> create(
      Provider<PreferenceRepository> prefRepositoryProvider,
      Provider<AppConfig> appConfigProvider) {
    return new AbstractCredentialWidget_MembersInjector(prefRepositoryProvider, appConfigProvider);
  }

  @Override
  public void injectMembers(AbstractCredentialWidget instance) {
    // Nothing is read from the providers for a null widget.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.prefRepository = prefRepositoryProvider.get();
    instance.appConfig = appConfigProvider.get();
  }

  /**
   * Sets this one field only, so both static methods must be called to fill a widget completely.
   */
  public static void injectPrefRepository(AbstractCredentialWidget instance, Provider<PreferenceRepository> prefRepositoryProvider) {
    instance.prefRepository = prefRepositoryProvider.get();
  }

  public static void injectAppConfig(AbstractCredentialWidget instance, Provider<AppConfig> appConfigProvider) {
    instance.appConfig = appConfigProvider.get();
  }
}
