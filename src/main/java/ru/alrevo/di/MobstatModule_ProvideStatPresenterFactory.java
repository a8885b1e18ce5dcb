/*
 * Dagger factory for MobstatPresenter, built from an interactor, the app config, the preference
 * repository and Gson. Each get resolves all four providers and passes them, in argument order, to
 * the module's provideStatPresenter. The module decides how the presenter is built; this class
 * only wires the inputs and forbids a null result.
 */
package ru.alrevo.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.AppConfig;
import ru.alrevo.analytics.mobstat.MobstatInteractor;
import ru.alrevo.analytics.mobstat.MobstatPresenter;
import ru.alrevo.common.preference.PreferenceRepository;

public final class MobstatModule_ProvideStatPresenterFactory implements Factory<MobstatPresenter> {
  private final MobstatModule module;

  private final Provider<MobstatInteractor> interactorProvider;

  private final Provider<AppConfig> appConfigProvider;

  private final Provider<PreferenceRepository> prefRepoProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * Providers are stored without being resolved, so building the factory does not create any
   * dependency.
   */
  public MobstatModule_ProvideStatPresenterFactory(
      MobstatModule module, Provider<MobstatInteractor> interactorProvider,
      Provider<AppConfig> appConfigProvider, Provider<PreferenceRepository> prefRepoProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
    this.appConfigProvider = appConfigProvider;
    this.prefRepoProvider = prefRepoProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public MobstatPresenter get() {
    // Arguments are evaluated left to right: interactor, config, repository, then Gson. An
    // exception from any provider stops construction before the module runs. A null presenter from
    // the module throws NullPointerException.
    return Preconditions.checkNotNull(module.provideStatPresenter(interactorProvider.get(), appConfigProvider.get(), prefRepoProvider.get(), gsonProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MobstatPresenter> create(
      MobstatModule module, Provider<MobstatInteractor> interactorProvider,
      Provider<AppConfig> appConfigProvider, Provider<PreferenceRepository> prefRepoProvider,
      Provider<Gson> gsonProvider) {
    return new MobstatModule_ProvideStatPresenterFactory(module, interactorProvider, appConfigProvider, prefRepoProvider, gsonProvider);
  }
}
