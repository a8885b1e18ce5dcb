/*
 * Supplies an AndroidPayInteractor by passing a Context to PayModule.provideAndroidPayInteractor.
 * The result is one of the six inputs of the activity-presenter factory.
 */
package ru.alrevo.di.payment.main;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.payment.android_pay.AndroidPayInteractor;

public final class PayModule_ProvideAndroidPayInteractorFactory
    implements Factory<AndroidPayInteractor> {
  private final PayModule module;

  private final Provider<Context> contextProvider;

  public PayModule_ProvideAndroidPayInteractorFactory(
      PayModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AndroidPayInteractor get() {
    // The Context provider is asked on each call. A null interactor throws NullPointerException
    // instead of reaching the presenter.
    return Preconditions.checkNotNull(
        module.provideAndroidPayInteractor(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AndroidPayInteractor> create(
      PayModule module,
      Provider<Context> contextProvider) {
    return new PayModule_ProvideAndroidPayInteractorFactory(module, contextProvider);
  }
}
