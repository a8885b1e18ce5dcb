/*
 * Creates the ICardsListFragmentPresenter by passing the IPaymentNetworkManager, the
 * IPayModelManager and the IPayActivityPresenter to PayModule.provideCardsListFragmentPresenter.
 * The history-presenter factory takes the same three inputs in the same order, so the two
 * presenters draw on one set of bindings.
 */
package ru.alrevo.di.payment.main;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.payment.model.IPayModelManager;
import ru.alrevo.payment.mvp.ICardsListFragmentPresenter;
import ru.alrevo.payment.mvp.activity.IPayActivityPresenter;
import ru.alrevo.payment.network.manager.IPaymentNetworkManager;

public final class PayModule_ProvideCardsListFragmentPresenterFactory
    implements Factory<ICardsListFragmentPresenter> {
  private final PayModule module;

  private final Provider<IPaymentNetworkManager> networkManagerProvider;

  private final Provider<IPayModelManager> managerProvider;

  private final Provider<IPayActivityPresenter> payActivityPresenterProvider;

  public PayModule_ProvideCardsListFragmentPresenterFactory(
      PayModule module,
      Provider<IPaymentNetworkManager> networkManagerProvider,
      Provider<IPayModelManager> managerProvider,
      Provider<IPayActivityPresenter> payActivityPresenterProvider) {
    this.module = module;
    this.networkManagerProvider = networkManagerProvider;
    this.managerProvider = managerProvider;
    this.payActivityPresenterProvider = payActivityPresenterProvider;
  }

  @Override
  public ICardsListFragmentPresenter get() {
    // All three providers are asked on every get(), in argument order. A null presenter throws
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideCardsListFragmentPresenter(
            networkManagerProvider.get(), managerProvider.get(), payActivityPresenterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ICardsListFragmentPresenter> create(
      PayModule module,
      Provider<IPaymentNetworkManager> networkManagerProvider,
      Provider<IPayModelManager> managerProvider,
      Provider<IPayActivityPresenter> payActivityPresenterProvider) {
    // The static path keeps the constructor's order: network manager, model manager, activity
    // presenter.
    return new PayModule_ProvideCardsListFragmentPresenterFactory(
        module, networkManagerProvider, managerProvider, payActivityPresenterProvider);
  }
}
