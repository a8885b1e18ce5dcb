/*
 * Hands a SecondStepController its presenter by keeping a provider from construction and, in
 * injectMembers, rejecting a null controller before assigning the presenter that provider returns;
 * the static injectPresenter does only the assignment.
 */
package ru.alrevo.personal_account.components.authorization.second_step;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SecondStepController_MembersInjector implements MembersInjector<SecondStepController> {
  private final Provider<ISecondStepPresenter> presenterProvider;

  public SecondStepController_MembersInjector(Provider<ISecondStepPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SecondStepController> create(
      Provider<ISecondStepPresenter> presenterProvider) {
    return new SecondStepController_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SecondStepController instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Read at injection time, so the presenter assigned reflects the provider's state now, not
    // when this injector was built.
    instance.presenter = presenterProvider.get();
  }

  public static void injectPresenter(SecondStepController instance,
      Provider<ISecondStepPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
