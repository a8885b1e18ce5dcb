/*
 * Sets a FlonDialogController's presenter, typed as the concrete FlonDialogPresenter rather than
 * an interface, by pulling it from a stored provider in injectMembers; this injector has no static
 * single-field setter, so injectMembers is its only way to fill the field.
 */
package ru.alrevo.personal_account.components.registration.flon_dialog;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FlonDialogController_MembersInjector implements MembersInjector<FlonDialogController> {
  private final Provider<FlonDialogPresenter> presenterProvider;

  public FlonDialogController_MembersInjector(Provider<FlonDialogPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<FlonDialogController> create(
      Provider<FlonDialogPresenter> presenterProvider) {
    return new FlonDialogController_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(FlonDialogController instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }
}
