/*
 * Supplies an IPdfDocumentPresenter for Dagger. Each get() takes only an AppConfig from its
 * provider and passes it to RegModule.providePdfPresenter, throwing a NullPointerException if the
 * module returns null. The module and provider are stored by the constructor, which the static
 * create simply calls.
 */
package ru.alrevo.di.personal_account;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.AppConfig;
import ru.alrevo.personal_account.components.registration.widget.pdf_documents.widget.IPdfDocumentPresenter;

public final class RegModule_ProvidePdfPresenterFactory implements Factory<IPdfDocumentPresenter> {
  private final RegModule module;

  private final Provider<AppConfig> appConfigProvider;

  public RegModule_ProvidePdfPresenterFactory(RegModule module,
      Provider<AppConfig> appConfigProvider) {
    this.module = module;
    this.appConfigProvider = appConfigProvider;
  }

  @Override
  public IPdfDocumentPresenter get() {
    return Preconditions.checkNotNull(
        module.providePdfPresenter(appConfigProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IPdfDocumentPresenter> create(RegModule module,
      Provider<AppConfig> appConfigProvider) {
    return new RegModule_ProvidePdfPresenterFactory(module, appConfigProvider);
  }
}
