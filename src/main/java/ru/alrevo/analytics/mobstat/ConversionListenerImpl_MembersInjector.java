/*
 * Fills the single prefRepo field of a ConversionListenerImpl from a Provider, either through an
 * injector object built by create or through the static injectPrefRepo.
 */
package ru.alrevo.analytics.mobstat;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alrevo.common.preference.PreferenceRepository;

/**
 * Gives the AppsFlyer conversion listener the preferences it stores the conversion data in.
 */
public final class ConversionListenerImpl_MembersInjector implements MembersInjector<ConversionListenerImpl> {
  private final Provider<PreferenceRepository> prefRepoProvider;

  public ConversionListenerImpl_MembersInjector(
      Provider<PreferenceRepository> prefRepoProvider) {
    this.prefRepoProvider = prefRepoProvider;
  }

  public static MembersInjector<ConversionListenerImpl> create(
      Provider<PreferenceRepository> prefRepoProvider) {
    return new ConversionListenerImpl_MembersInjector(prefRepoProvider);
  }

  @Override
  public void injectMembers(ConversionListenerImpl instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() runs on every injection, so the listener receives whatever the provider returns at
    // that time rather than a value fixed when the injector was built.
    instance.prefRepo = prefRepoProvider.get();
  }

  public static void injectPrefRepo(ConversionListenerImpl instance, Provider<PreferenceRepository> prefRepoProvider) {
    instance.prefRepo = prefRepoProvider.get();
  }
}
