/*
 * Builds the photo fragment presenter for Dagger by handing
 * PayModule.providePhotoFragmentPresenter the pay model manager and the pay activity presenter
 * taken from their providers. The factory keeps only the module and the two providers, all final
 * and set once in the constructor. It caches nothing, so every get() call reaches the module
 * method again. Any sharing of presenters depends on how the providers and module are scoped.
 */
package ru.alrevo.di.payment.main;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.payment.model.IPayModelManager;
import ru.alrevo.payment.mvp.activity.IPayActivityPresenter;
import ru.alrevo.payment.mvp.photo.IPhotoFragmentPresenter;

public final class PayModule_ProvidePhotoFragmentPresenterFactory
    implements Factory<IPhotoFragmentPresenter> {
  private final PayModule module;

  private final Provider<IPayModelManager> payModelManagerProvider;

  private final Provider<IPayActivityPresenter> payActivityPresenterProvider;

  public PayModule_ProvidePhotoFragmentPresenterFactory(
      PayModule module,
      Provider<IPayModelManager> payModelManagerProvider,
      Provider<IPayActivityPresenter> payActivityPresenterProvider) {
    this.module = module;
    this.payModelManagerProvider = payModelManagerProvider;
    this.payActivityPresenterProvider = payActivityPresenterProvider;
  }

  @Override
  public IPhotoFragmentPresenter get() {
    // The model manager is requested before the activity presenter because Java evaluates
    // arguments left to right; if the first provider throws, the second is never asked. A null
    // from the module is turned into a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.providePhotoFragmentPresenter(
            payModelManagerProvider.get(), payActivityPresenterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Gives the same result as calling the constructor, returned as Factory so the graph wiring sees
   * only the interface.
   */
  public static Factory<IPhotoFragmentPresenter> create(
      PayModule module,
      Provider<IPayModelManager> payModelManagerProvider,
      Provider<IPayActivityPresenter> payActivityPresenterProvider) {
    return new PayModule_ProvidePhotoFragmentPresenterFactory(
        module, payModelManagerProvider, payActivityPresenterProvider);
  }
}
