/*
 * Supplies a ChPassCodeController with its presenter: a stored provider is queried inside
 * injectMembers, after a null check, and the result goes straight into the controller's presenter
 * field, with a static variant that takes the provider as an argument.
 */
package ru.alrevo.personal_account.components.authorization.change_pass.forced.code;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChPassCodeController_MembersInjector implements MembersInjector<ChPassCodeController> {
  private final Provider<IChPassCodePresenter> presenterProvider;

  public ChPassCodeController_MembersInjector(Provider<IChPassCodePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ChPassCodeController> create(Provider<IChPassCodePresenter> presenterProvider) {
    return new ChPassCodeController_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ChPassCodeController instance) {
    // The explicit check throws with a clear message before any provider is touched, so a null
    // controller never triggers presenter creation.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }

  public static void injectPresenter(ChPassCodeController instance,
      Provider<IChPassCodePresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
