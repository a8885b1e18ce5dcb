/*
 * Supplies an IContactsPresenter. It resolves four dependencies from their providers, the tools
 * repository, AlrevoSdk, PreferenceRepository and IChatManager, in that order, and passes them to
 * the module's provideContactsPresenter method. Because the IChatManager comes through a provider,
 * its own dependencies are built only when this get runs.
 */
package ru.alrevo.di.other;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.AlrevoSdk;
import ru.alrevo.common.preference.PreferenceRepository;
import ru.alrevo.common.toolsFragments.fragments.contacts.IContactsPresenter;
import ru.alrevo.common.toolsFragments.fragments.contacts.chat.IChatManager;
import ru.alrevo.common.toolsFragments.repository.IToolsRepository;

public final class ToolsModule_ProvideContactsPresenterFactory implements Factory<IContactsPresenter> {
  private final ToolsModule module;

  private final Provider<IToolsRepository> repositoryProvider;

  private final Provider<AlrevoSdk> alrevoSdkProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<IChatManager> chatManagerProvider;

  public ToolsModule_ProvideContactsPresenterFactory(ToolsModule module,
      Provider<IToolsRepository> repositoryProvider, Provider<AlrevoSdk> alrevoSdkProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<IChatManager> chatManagerProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
    this.alrevoSdkProvider = alrevoSdkProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.chatManagerProvider = chatManagerProvider;
  }

  @Override
  public IContactsPresenter get() {
    // All four providers are read fresh on each call, left to right, and the module method is
    // invoked each time since no instance is stored. If the module returns null,
    // NullPointerException is thrown with the message below.
    return Preconditions.checkNotNull(
        module.provideContactsPresenter(repositoryProvider.get(), alrevoSdkProvider.get(), preferenceRepositoryProvider.get(), chatManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static counterpart of the constructor. It forwards the four providers by position, so their
   * order here must match the constructor's parameter list.
   */
  public static Factory<IContactsPresenter> create(ToolsModule module,
      Provider<IToolsRepository> repositoryProvider, Provider<AlrevoSdk> alrevoSdkProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<IChatManager> chatManagerProvider) {
    return new ToolsModule_ProvideContactsPresenterFactory(module, repositoryProvider, alrevoSdkProvider, preferenceRepositoryProvider, chatManagerProvider);
  }
}
