/*
 * Gives a ResetPassCodeController its presenter: the provider passed to create or the constructor
 * is kept, and injectMembers checks the controller for null, then writes the provider's current
 * presenter into it; injectPresenter performs that write with a caller-supplied provider.
 */
package ru.alrevo.personal_account.components.authorization.change_pass.reset.code;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ResetPassCodeController_MembersInjector implements MembersInjector<ResetPassCodeController> {
  /**
   * Held rather than resolved at construction, so building this injector does not yet create a
   * presenter.
   */
  private final Provider<IResetPassCodePresenter> presenterProvider;

  public ResetPassCodeController_MembersInjector(
      Provider<IResetPassCodePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ResetPassCodeController> create(
      Provider<IResetPassCodePresenter> presenterProvider) {
    return new ResetPassCodeController_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ResetPassCodeController instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }

  public static void injectPresenter(ResetPassCodeController instance,
      Provider<IResetPassCodePresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
