/*
 * Dagger member injector that fills an existing ConfirmationCodeFragment's presenterImpl field
 * from a provider; the fragment must already be constructed when it is passed to injectMembers.
 */
package ru.alrevo.common.toolsFragments.fragments.confirmationCode;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConfirmationCodeFragment_MembersInjector implements MembersInjector<ConfirmationCodeFragment> {
  private final Provider<IConfirmationCodePresenter> presenterImplProvider;

  public ConfirmationCodeFragment_MembersInjector(Provider<IConfirmationCodePresenter> presenterImplProvider) {
    this.presenterImplProvider = presenterImplProvider;
  }

  public static MembersInjector<ConfirmationCodeFragment> create(Provider<IConfirmationCodePresenter> presenterImplProvider) {
    return new ConfirmationCodeFragment_MembersInjector(presenterImplProvider);
  }

  @Override
  public void injectMembers(ConfirmationCodeFragment instance) {
    // Null is rejected up front with a NullPointerException and a clear message, instead of
    // failing on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked on each call, so its scope decides whether the fragment gets a shared
    // presenter or a new one.
    instance.presenterImpl = presenterImplProvider.get();
  }
}
