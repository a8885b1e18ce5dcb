/*
 * Puts an IPincodePresenter into a PinFingerController's presenter field: injectMembers checks for
 * a null controller and then reads the provider stored at construction, and injectPresenter offers
 * the same write with a provider given by the caller.
 */
package ru.alrevo.personal_account.components.authorization.pin_finger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PinFingerController_MembersInjector implements MembersInjector<PinFingerController> {
  private final Provider<IPincodePresenter> presenterProvider;

  public PinFingerController_MembersInjector(Provider<IPincodePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PinFingerController> create(
      Provider<IPincodePresenter> presenterProvider) {
    return new PinFingerController_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(PinFingerController instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }

  /**
   * Skips the injector instance entirely; the provider passed here is queried once for this
   * controller.
   */
  public static void injectPresenter(PinFingerController instance,
      Provider<IPincodePresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
