/*
 * Builds the IDocUploadFragmentPresenter from just the IPayModelManager and the
 * IPayActivityPresenter through PayModule.provideDocUploadFragmentPresenter. Unlike the add-card,
 * calculate, cards-list and history factories, it takes no IPaymentNetworkManager directly. It
 * reaches the network types only through the activity presenter, which needs one.
 */
package ru.alrevo.di.payment.main;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.payment.model.IPayModelManager;
import ru.alrevo.payment.mvp.IDocUploadFragmentPresenter;
import ru.alrevo.payment.mvp.activity.IPayActivityPresenter;

public final class PayModule_ProvideDocUploadFragmentPresenterFactory
    implements Factory<IDocUploadFragmentPresenter> {
  private final PayModule module;

  private final Provider<IPayModelManager> modelManagerProvider;

  private final Provider<IPayActivityPresenter> payActivityPresenterProvider;

  public PayModule_ProvideDocUploadFragmentPresenterFactory(
      PayModule module,
      Provider<IPayModelManager> modelManagerProvider,
      Provider<IPayActivityPresenter> payActivityPresenterProvider) {
    this.module = module;
    this.modelManagerProvider = modelManagerProvider;
    this.payActivityPresenterProvider = payActivityPresenterProvider;
  }

  @Override
  public IDocUploadFragmentPresenter get() {
    // The model manager is resolved before the activity presenter. Each call runs the module
    // method anew, and a null result throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideDocUploadFragmentPresenter(
            modelManagerProvider.get(), payActivityPresenterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IDocUploadFragmentPresenter> create(
      PayModule module,
      Provider<IPayModelManager> modelManagerProvider,
      Provider<IPayActivityPresenter> payActivityPresenterProvider) {
    return new PayModule_ProvideDocUploadFragmentPresenterFactory(
        module, modelManagerProvider, payActivityPresenterProvider);
  }
}
