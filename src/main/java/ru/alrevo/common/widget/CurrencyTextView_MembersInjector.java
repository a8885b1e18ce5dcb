/*
 * Dagger member injector that sets an existing CurrencyTextView's config field from an AppConfig
 * provider when injectMembers is called.
 */
package ru.alrevo.common.widget;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alrevo.AppConfig;

public final class CurrencyTextView_MembersInjector implements MembersInjector<CurrencyTextView> {
  private final Provider<AppConfig> configProvider;

  public CurrencyTextView_MembersInjector(Provider<AppConfig> configProvider) {
    this.configProvider = configProvider;
  }

  public static MembersInjector<CurrencyTextView> create(Provider<AppConfig> configProvider) {
    return new CurrencyTextView_MembersInjector(configProvider);
  }

  @Override
  public void injectMembers(CurrencyTextView instance) {
    // A null view fails with NullPointerException before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection resolves the provider again.
    instance.config = configProvider.get();
  }
}
