/*
 * Sets four fields of an AlrevoSdk instance, each from its own Provider: injectMembers fills all
 * of them in one pass, while each static inject method fills a single field. The injector keeps
 * providers rather than values, so every injection calls get() again and takes whatever the
 * provider hands out at that moment.
 */
package ru.alrevo;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alrevo.analytics.mobstat.MobstatPresenter;
import ru.alrevo.common.incomingAction.SdkActionHandler;
import ru.alrevo.common.preference.PreferenceRepository;
import ru.alrevo.common.startupDataUpdater.SdkStartupUpdater;

/**
 * Injects the SDK's statistics presenter, preferences, incoming action handler and start-up
 * updater.
 */
public final class AlrevoSdk_MembersInjector implements MembersInjector<AlrevoSdk> {
  private final Provider<MobstatPresenter> mobstatProvider;

  private final Provider<PreferenceRepository> prefRepositoryProvider;

  private final Provider<SdkActionHandler> actionHandlerProvider;

  private final Provider<SdkStartupUpdater> domainUpdaterProvider;

  public AlrevoSdk_MembersInjector(
      Provider<MobstatPresenter> mobstatProvider,
      Provider<PreferenceRepository> prefRepositoryProvider,
      Provider<SdkActionHandler> actionHandlerProvider,
      Provider<SdkStartupUpdater> domainUpdaterProvider) {
    this.mobstatProvider = mobstatProvider;
    this.prefRepositoryProvider = prefRepositoryProvider;
    this.actionHandlerProvider = actionHandlerProvider;
    this.domainUpdaterProvider = domainUpdaterProvider;
  }

  /**
   * Builds the same injector as the constructor; it only wraps the four providers.
   */
  public static MembersInjector<AlrevoSdk> create(
      Provider<MobstatPresenter> mobstatProvider,
      Provider<PreferenceRepository> prefRepositoryProvider,
      Provider<SdkActionHandler> actionHandlerProvider,
      Provider<SdkStartupUpdater> domainUpdaterProvider) {
    return new AlrevoSdk_MembersInjector(mobstatProvider, prefRepositoryProvider, actionHandlerProvider, domainUpdaterProvider);
  }

  @Override
  public void injectMembers(AlrevoSdk instance) {
    // A null instance fails here with a clear message, before any provider is asked for a value;
    // without the check, get() would still run before the first field write throws.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are filled in declaration order, so a provider that throws leaves the later fields
    // unset.
    instance.mobstat = mobstatProvider.get();
    instance.prefRepository = prefRepositoryProvider.get();
    instance.actionHandler = actionHandlerProvider.get();
    instance.domainUpdater = domainUpdaterProvider.get();
  }

  /**
   * Sets only mobstat, without an injector object; there is no null check, so a null instance
   * throws NullPointerException after get() has run.
   */
  public static void injectMobstat(AlrevoSdk instance, Provider<MobstatPresenter> mobstatProvider) {
    instance.mobstat = mobstatProvider.get();
  }

  public static void injectPrefRepository(AlrevoSdk instance, Provider<PreferenceRepository> prefRepositoryProvider) {
    instance.prefRepository = prefRepositoryProvider.get();
  }

  public static void injectActionHandler(AlrevoSdk instance, Provider<SdkActionHandler> actionHandlerProvider) {
    instance.actionHandler = actionHandlerProvider.get();
  }

  public static void injectDomainUpdater(AlrevoSdk instance, Provider<SdkStartupUpdater> domainUpdaterProvider) {
    instance.domainUpdater = domainUpdaterProvider.get();
  }
}
