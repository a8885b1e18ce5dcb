/*
 * Fills the presenter field of a CaptchaDialogController through Dagger's MembersInjector
 * contract: the constructor or create stores a provider, and each injectMembers call asks it for a
 * presenter and writes that into the controller.
 */
package ru.alrevo.personal_account.components.authorization.captcha;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CaptchaDialogController_MembersInjector implements MembersInjector<CaptchaDialogController> {
  /**
   * Asked on every injection rather than once here, so the binding's scope decides whether
   * separate controllers share one presenter.
   */
  private final Provider<ICaptchaPresenter> presenterProvider;

  public CaptchaDialogController_MembersInjector(Provider<ICaptchaPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<CaptchaDialogController> create(Provider<ICaptchaPresenter> presenterProvider) {
    return new CaptchaDialogController_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(CaptchaDialogController instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }

  public static void injectPresenter(CaptchaDialogController instance,
      Provider<ICaptchaPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
