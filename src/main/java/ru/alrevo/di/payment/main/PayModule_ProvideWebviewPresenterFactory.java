/*
 * Assembles the web view activity presenter for Dagger from four provided dependencies: an Android
 * Context, the payment network manager, the pay model manager and the pay activity presenter. On
 * each get() the four providers are queried in that order and their results go straight into
 * PayModule.provideWebviewPresenter. The module's return value is checked for null before being
 * handed back. The factory holds only final references set once in the constructor and keeps no
 * presenter of its own.
 */
package ru.alrevo.di.payment.main;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.payment.model.IPayModelManager;
import ru.alrevo.payment.mvp.activity.IPayActivityPresenter;
import ru.alrevo.payment.mvp.activity.IWebViewActivityPresenter;
import ru.alrevo.payment.network.manager.IPaymentNetworkManager;

public final class PayModule_ProvideWebviewPresenterFactory
    implements Factory<IWebViewActivityPresenter> {
  private final PayModule module;

  /**
   * Which Context instance arrives here is decided by the binding behind this provider, not by
   * this factory.
   */
  private final Provider<Context> contextProvider;

  private final Provider<IPaymentNetworkManager> networkManagerProvider;

  private final Provider<IPayModelManager> payModelManagerProvider;

  private final Provider<IPayActivityPresenter> payActivityPresenterProvider;

  public PayModule_ProvideWebviewPresenterFactory(
      PayModule module,
      Provider<Context> contextProvider,
      Provider<IPaymentNetworkManager> networkManagerProvider,
      Provider<IPayModelManager> payModelManagerProvider,
      Provider<IPayActivityPresenter> payActivityPresenterProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.networkManagerProvider = networkManagerProvider;
    this.payModelManagerProvider = payModelManagerProvider;
    this.payActivityPresenterProvider = payActivityPresenterProvider;
  }

  @Override
  public IWebViewActivityPresenter get() {
    // Arguments are obtained left to right, so the Context is fetched first. An exception from any
    // provider stops the later ones from being called, and nothing reaches the module. A null
    // presenter becomes a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideWebviewPresenter(
            contextProvider.get(),
            networkManagerProvider.get(),
            payModelManagerProvider.get(),
            payActivityPresenterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Convenience creator equivalent to the constructor, with parameters in the same order as the
   * module method's arguments.
   */
  public static Factory<IWebViewActivityPresenter> create(
      PayModule module,
      Provider<Context> contextProvider,
      Provider<IPaymentNetworkManager> networkManagerProvider,
      Provider<IPayModelManager> payModelManagerProvider,
      Provider<IPayActivityPresenter> payActivityPresenterProvider) {
    return new PayModule_ProvideWebviewPresenterFactory(
        module,
        contextProvider,
        networkManagerProvider,
        payModelManagerProvider,
        payActivityPresenterProvider);
  }
}
