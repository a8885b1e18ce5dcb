/*
 * Produces the IPayHistoryFragmentPresenter, a type in the dialogs package, by passing the
 * IPaymentNetworkManager, the IPayModelManager and the IPayActivityPresenter to
 * PayModule.provideHistoryPresenter. Each get() is a new module call using whatever the three
 * providers return at that moment.
 */
package ru.alrevo.di.payment.main;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.payment.model.IPayModelManager;
import ru.alrevo.payment.mvp.activity.IPayActivityPresenter;
import ru.alrevo.payment.mvp.dialogs.IPayHistoryFragmentPresenter;
import ru.alrevo.payment.network.manager.IPaymentNetworkManager;

public final class PayModule_ProvideHistoryPresenterFactory
    implements Factory<IPayHistoryFragmentPresenter> {
  private final PayModule module;

  private final Provider<IPaymentNetworkManager> networkManagerProvider;

  private final Provider<IPayModelManager> modelManagerProvider;

  private final Provider<IPayActivityPresenter> payActivityPresenterProvider;

  public PayModule_ProvideHistoryPresenterFactory(
      PayModule module,
      Provider<IPaymentNetworkManager> networkManagerProvider,
      Provider<IPayModelManager> modelManagerProvider,
      Provider<IPayActivityPresenter> payActivityPresenterProvider) {
    this.module = module;
    this.networkManagerProvider = networkManagerProvider;
    this.modelManagerProvider = modelManagerProvider;
    this.payActivityPresenterProvider = payActivityPresenterProvider;
  }

  @Override
  public IPayHistoryFragmentPresenter get() {
    // Providers are called in the order network manager, model manager, activity presenter, and if
    // one throws, the later ones are not called. A null presenter throws NullPointerException
    // instead of being returned.
    return Preconditions.checkNotNull(
        module.provideHistoryPresenter(
            networkManagerProvider.get(),
            modelManagerProvider.get(),
            payActivityPresenterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IPayHistoryFragmentPresenter> create(
      PayModule module,
      Provider<IPaymentNetworkManager> networkManagerProvider,
      Provider<IPayModelManager> modelManagerProvider,
      Provider<IPayActivityPresenter> payActivityPresenterProvider) {
    // The static path mirrors the constructor exactly, with provider order matching
    // provideHistoryPresenter's parameters.
    return new PayModule_ProvideHistoryPresenterFactory(
        module, networkManagerProvider, modelManagerProvider, payActivityPresenterProvider);
  }
}
