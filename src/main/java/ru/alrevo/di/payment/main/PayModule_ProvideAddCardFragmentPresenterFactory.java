/*
 * Builds the IAddCardFragmentPresenter by passing a Context, the IPaymentNetworkManager, the
 * IPayModelManager and the IPayActivityPresenter to PayModule.provideAddCardFragmentPresenter. It
 * depends on the activity-presenter binding and on the network-manager binding from
 * PayNetworkModule, so both must be resolvable before this one can produce anything.
 */
package ru.alrevo.di.payment.main;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.payment.model.IPayModelManager;
import ru.alrevo.payment.mvp.IAddCardFragmentPresenter;
import ru.alrevo.payment.mvp.activity.IPayActivityPresenter;
import ru.alrevo.payment.network.manager.IPaymentNetworkManager;

public final class PayModule_ProvideAddCardFragmentPresenterFactory
    implements Factory<IAddCardFragmentPresenter> {
  private final PayModule module;

  private final Provider<Context> contextProvider;

  private final Provider<IPaymentNetworkManager> networkManagerProvider;

  private final Provider<IPayModelManager> modelManagerProvider;

  private final Provider<IPayActivityPresenter> payActivityPresenterProvider;

  public PayModule_ProvideAddCardFragmentPresenterFactory(
      PayModule module,
      Provider<Context> contextProvider,
      Provider<IPaymentNetworkManager> networkManagerProvider,
      Provider<IPayModelManager> modelManagerProvider,
      Provider<IPayActivityPresenter> payActivityPresenterProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.networkManagerProvider = networkManagerProvider;
    this.modelManagerProvider = modelManagerProvider;
    this.payActivityPresenterProvider = payActivityPresenterProvider;
  }

  @Override
  public IAddCardFragmentPresenter get() {
    // Each get() resolves all four inputs again, including a new request to the activity-presenter
    // provider. Whether that request returns the same presenter the activity holds depends on that
    // provider. A null fragment presenter throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideAddCardFragmentPresenter(
            contextProvider.get(),
            networkManagerProvider.get(),
            modelManagerProvider.get(),
            payActivityPresenterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The static path passes the four providers straight through, unchanged and in constructor
   * order.
   */
  public static Factory<IAddCardFragmentPresenter> create(
      PayModule module,
      Provider<Context> contextProvider,
      Provider<IPaymentNetworkManager> networkManagerProvider,
      Provider<IPayModelManager> modelManagerProvider,
      Provider<IPayActivityPresenter> payActivityPresenterProvider) {
    return new PayModule_ProvideAddCardFragmentPresenterFactory(
        module,
        contextProvider,
        networkManagerProvider,
        modelManagerProvider,
        payActivityPresenterProvider);
  }
}
