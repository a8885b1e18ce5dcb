/*
 * Supplies an IPayModelManager to Dagger by passing the current PreferenceRepository and AppConfig
 * from their providers into PayModule.provideModelManager. The providers are only stored by the
 * constructor and are first asked for values when get() runs. Each request therefore picks up
 * whatever those providers return at that moment.
 */
package ru.alrevo.di.payment.main;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.AppConfig;
import ru.alrevo.common.preference.PreferenceRepository;
import ru.alrevo.payment.model.IPayModelManager;

public final class PayModule_ProvideModelManagerFactory implements Factory<IPayModelManager> {
  private final PayModule module;

  private final Provider<PreferenceRepository> prefProvider;

  private final Provider<AppConfig> appConfigProvider;

  public PayModule_ProvideModelManagerFactory(
      PayModule module,
      Provider<PreferenceRepository> prefProvider,
      Provider<AppConfig> appConfigProvider) {
    this.module = module;
    this.prefProvider = prefProvider;
    this.appConfigProvider = appConfigProvider;
  }

  @Override
  public IPayModelManager get() {
    // Arguments are fetched left to right, so preferences come before config. A null result from
    // the module raises a NullPointerException with the message below instead of reaching the
    // injection site.
    return Preconditions.checkNotNull(
        module.provideModelManager(prefProvider.get(), appConfigProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IPayModelManager> create(
      PayModule module,
      Provider<PreferenceRepository> prefProvider,
      Provider<AppConfig> appConfigProvider) {
    return new PayModule_ProvideModelManagerFactory(module, prefProvider, appConfigProvider);
  }
}
