/*
 * Wires a ResetPassController to its presenter by holding a provider from construction and, on
 * each injectMembers call, rejecting a null controller and assigning a freshly requested presenter
 * to its presenter field.
 */
package ru.alrevo.personal_account.components.authorization.change_pass.reset;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ResetPassController_MembersInjector implements MembersInjector<ResetPassController> {
  private final Provider<IResetPassPresenter> presenterProvider;

  public ResetPassController_MembersInjector(Provider<IResetPassPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ResetPassController> create(
      Provider<IResetPassPresenter> presenterProvider) {
    return new ResetPassController_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ResetPassController instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Because the provider is read on every call, injecting the same controller twice replaces its
    // presenter with whatever the provider returns the second time.
    instance.presenter = presenterProvider.get();
  }

  public static void injectPresenter(ResetPassController instance,
      Provider<IResetPassPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
