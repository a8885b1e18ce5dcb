/*
 * Dagger member injector that writes a presenter and a chat manager into an already created
 * AlrevoContactsFragment. Each value comes from its own provider and is resolved only when
 * injectMembers runs.
 */
package ru.alrevo.common.toolsFragments.fragments.contacts;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alrevo.common.toolsFragments.fragments.contacts.chat.IChatManager;

public final class AlrevoContactsFragment_MembersInjector implements MembersInjector<AlrevoContactsFragment> {
  private final Provider<IContactsPresenter> presenterProvider;

  private final Provider<IChatManager> chatManagerProvider;

  /**
   * Only the providers are stored here, so no dependency is resolved until injection happens.
   */
  public AlrevoContactsFragment_MembersInjector(Provider<IContactsPresenter> presenterProvider,
      Provider<IChatManager> chatManagerProvider) {
    this.presenterProvider = presenterProvider;
    this.chatManagerProvider = chatManagerProvider;
  }

  public static MembersInjector<AlrevoContactsFragment> create(
      Provider<IContactsPresenter> presenterProvider, Provider<IChatManager> chatManagerProvider) {
    return new AlrevoContactsFragment_MembersInjector(presenterProvider, chatManagerProvider);
  }

  @Override
  public void injectMembers(AlrevoContactsFragment instance) {
    // A null fragment fails at once with NullPointerException, before either provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The presenter is assigned before the chat manager. If the chat manager provider throws, the
    // presenter field stays set.
    instance.presenter = presenterProvider.get();
    instance.chatManager = chatManagerProvider.get();
  }
}
