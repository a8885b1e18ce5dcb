/*
 * Sets the presenter of a ChPassController: create or the constructor keeps a provider, and
 * injectMembers first rejects a null controller, then pulls one presenter from that provider and
 * assigns it to the field.
 */
package ru.alrevo.personal_account.components.authorization.change_pass.forced.change;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChPassController_MembersInjector implements MembersInjector<ChPassController> {
  private final Provider<IChPassPresenter> presenterProvider;

  public ChPassController_MembersInjector(Provider<IChPassPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ChPassController> create(
      Provider<IChPassPresenter> presenterProvider) {
    return new ChPassController_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ChPassController instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }

  /**
   * Does the same single field write as injectMembers but needs no injector instance; each call
   * asks the given provider anew.
   */
  public static void injectPresenter(ChPassController instance,
      Provider<IChPassPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
