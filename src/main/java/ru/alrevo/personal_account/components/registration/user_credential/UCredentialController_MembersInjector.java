/*
 * Fills the presenter and pdfPresenter fields of a UCredentialController from two providers. A
 * component either keeps one instance made through create and calls injectMembers for each
 * controller, or calls a static inject method to set a single field. Each provider is read anew on
 * every injection, so the providers, not this class, decide whether controllers share a presenter.
 */
package ru.alrevo.personal_account.components.registration.user_credential;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alrevo.personal_account.components.registration.widget.pdf_documents.widget.IPdfDocumentPresenter;

/**
 * Gives the registration form its presenter and the presenter of its documents list.
 */
public final class UCredentialController_MembersInjector implements MembersInjector<UCredentialController> {
  private final Provider<IUCredentialPresenter> presenterProvider;

  private final Provider<IPdfDocumentPresenter> pdfPresenterProvider;

  public UCredentialController_MembersInjector(
      Provider<IUCredentialPresenter> presenterProvider,
      Provider<IPdfDocumentPresenter> pdfPresenterProvider) {
    this.presenterProvider = presenterProvider;
    this.pdfPresenterProvider = pdfPresenterProvider;
  }

  public static MembersInjector<UCredentialController> create(
      Provider<IUCredentialPresenter> presenterProvider,
      Provider<IPdfDocumentPresenter> pdfPresenterProvider) {
    return new UCredentialController_MembersInjector(presenterProvider, pdfPresenterProvider);
  }

  @Override
  public void injectMembers(UCredentialController instance) {
    // A null controller fails here, before either provider is read.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
    instance.pdfPresenter = pdfPresenterProvider.get();
  }

  /**
   * Sets only presenter and leaves pdfPresenter as it is.
   */
  public static void injectPresenter(UCredentialController instance, Provider<IUCredentialPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }

  /**
   * Likewise sets only pdfPresenter.
   */
  public static void injectPdfPresenter(UCredentialController instance, Provider<IPdfDocumentPresenter> pdfPresenterProvider) {
    instance.pdfPresenter = pdfPresenterProvider.get();
  }
}
