/*
 * Produces an IPhotoPreviewPresenter by fetching the payment network manager, the pay model
 * manager and the pay activity presenter from their providers and passing them, in that order, to
 * PayModule.providePhotoPreviewPresenter. Nothing is resolved when the factory is constructed; the
 * three providers are only stored. A dependency is therefore first touched when get() runs. No
 * instance is kept between calls.
 */
package ru.alrevo.di.payment.main;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.payment.model.IPayModelManager;
import ru.alrevo.payment.mvp.activity.IPayActivityPresenter;
import ru.alrevo.payment.mvp.photo.IPhotoPreviewPresenter;
import ru.alrevo.payment.network.manager.IPaymentNetworkManager;

public final class PayModule_ProvidePhotoPreviewPresenterFactory
    implements Factory<IPhotoPreviewPresenter> {
  private final PayModule module;

  /**
   * Looked up on each get(); whether the same network manager comes back each time is up to this
   * provider's scope.
   */
  private final Provider<IPaymentNetworkManager> networkManagerProvider;

  private final Provider<IPayModelManager> payModelManagerProvider;

  private final Provider<IPayActivityPresenter> payActivityPresenterProvider;

  public PayModule_ProvidePhotoPreviewPresenterFactory(
      PayModule module,
      Provider<IPaymentNetworkManager> networkManagerProvider,
      Provider<IPayModelManager> payModelManagerProvider,
      Provider<IPayActivityPresenter> payActivityPresenterProvider) {
    this.module = module;
    this.networkManagerProvider = networkManagerProvider;
    this.payModelManagerProvider = payModelManagerProvider;
    this.payActivityPresenterProvider = payActivityPresenterProvider;
  }

  @Override
  public IPhotoPreviewPresenter get() {
    // A null from the module is rejected with a NullPointerException carrying this message, so
    // consumers never silently receive a missing presenter.
    return Preconditions.checkNotNull(
        module.providePhotoPreviewPresenter(
            networkManagerProvider.get(),
            payModelManagerProvider.get(),
            payActivityPresenterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static counterpart to the constructor that exposes only the Factory type; the arguments are
   * stored unchanged.
   */
  public static Factory<IPhotoPreviewPresenter> create(
      PayModule module,
      Provider<IPaymentNetworkManager> networkManagerProvider,
      Provider<IPayModelManager> payModelManagerProvider,
      Provider<IPayActivityPresenter> payActivityPresenterProvider) {
    return new PayModule_ProvidePhotoPreviewPresenterFactory(
        module, networkManagerProvider, payModelManagerProvider, payActivityPresenterProvider);
  }
}
