/*
 * Gives an EndController its two dependencies, a PreferenceRepository and an AccountManager, each
 * taken from its own provider held since construction. injectMembers rejects a null controller and
 * then fills both fields in one pass, while the two static methods each fill one field alone for
 * callers that set them separately.
 */
package ru.alrevo.personal_account.components.authorization.end_auth;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alrevo.common.preference.PreferenceRepository;
import ru.alrevo.personal_account.common.manager.AccountManager;

public final class EndController_MembersInjector implements MembersInjector<EndController> {
  private final Provider<PreferenceRepository> prefRepoProvider;

  private final Provider<AccountManager> personalAccountManagerProvider;

  public EndController_MembersInjector(Provider<PreferenceRepository> prefRepoProvider,
      Provider<AccountManager> personalAccountManagerProvider) {
    this.prefRepoProvider = prefRepoProvider;
    this.personalAccountManagerProvider = personalAccountManagerProvider;
  }

  public static MembersInjector<EndController> create(
      Provider<PreferenceRepository> prefRepoProvider,
      Provider<AccountManager> personalAccountManagerProvider) {
    return new EndController_MembersInjector(prefRepoProvider, personalAccountManagerProvider);
  }

  @Override
  public void injectMembers(EndController instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // If the account manager's provider throws here, prefRepo has already been assigned, so the
    // controller is left only partly filled.
    instance.prefRepo = prefRepoProvider.get();
    instance.personalAccountManager = personalAccountManagerProvider.get();
  }

  public static void injectPrefRepo(EndController instance,
      Provider<PreferenceRepository> prefRepoProvider) {
    instance.prefRepo = prefRepoProvider.get();
  }

  /**
   * Touches only personalAccountManager; prefRepo keeps whatever value it had before this call.
   */
  public static void injectPersonalAccountManager(EndController instance,
      Provider<AccountManager> personalAccountManagerProvider) {
    instance.personalAccountManager = personalAccountManagerProvider.get();
  }
}
