/*
 * Assigns a LoginPassController its presenter: the provider kept from construction is asked for an
 * ILoginPassPresenter inside injectMembers, after the controller is checked for null, and the
 * static injectPresenter repeats that write with a provider passed in.
 */
package ru.alrevo.personal_account.components.authorization.login_pass;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginPassController_MembersInjector implements MembersInjector<LoginPassController> {
  private final Provider<ILoginPassPresenter> presenterProvider;

  public LoginPassController_MembersInjector(Provider<ILoginPassPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<LoginPassController> create(
      Provider<ILoginPassPresenter> presenterProvider) {
    return new LoginPassController_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(LoginPassController instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection asks the provider again; whether that yields a new or shared presenter
    // depends on its binding.
    instance.presenter = presenterProvider.get();
  }

  public static void injectPresenter(LoginPassController instance,
      Provider<ILoginPassPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
