package ru.alrevo.personal_account.components.registration.reg_code;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alrevo.personal_account.components.registration.widget.pdf_documents.widget.IPdfDocumentPresenter;

/**
 * Gives a RegistrationCodeController two presenters, its own registration-code presenter and an
 * IPdfDocumentPresenter, each from a separate provider stored at construction. injectMembers
 * rejects a null controller and then fills both fields; no static per-field setters exist, so both
 * are always set together through this one call.
 */
public final class RegistrationCodeController_MembersInjector implements MembersInjector<RegistrationCodeController> {
  private final Provider<IRegistrationCodePresenter> presenterProvider;

  /**
   * Kept apart from presenterProvider, so the PDF presenter can be bound and scoped independently
   * of the main one.
   */
  private final Provider<IPdfDocumentPresenter> pdfPresenterProvider;

  public RegistrationCodeController_MembersInjector(
      Provider<IRegistrationCodePresenter> presenterProvider,
      Provider<IPdfDocumentPresenter> pdfPresenterProvider) {
    this.presenterProvider = presenterProvider;
    this.pdfPresenterProvider = pdfPresenterProvider;
  }

  public static MembersInjector<RegistrationCodeController> create(
      Provider<IRegistrationCodePresenter> presenterProvider,
      Provider<IPdfDocumentPresenter> pdfPresenterProvider) {
    return new RegistrationCodeController_MembersInjector(presenterProvider, pdfPresenterProvider);
  }

  @Override
  public void injectMembers(RegistrationCodeController instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // If the PDF provider throws next, presenter is already assigned and pdfPresenter is left
    // unchanged.
    instance.presenter = presenterProvider.get();
    instance.pdfPresenter = pdfPresenterProvider.get();
  }
}
