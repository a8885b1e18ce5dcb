/*
 * Produces the Observable of ErrorCode values by passing one ErrorHandler to
 * PayNetworkModule.provideErrorObservable. Its input has the same type that
 * PayNetworkModule_ProvideAuthCheckerFactory yields, so this binding needs that one to be
 * resolvable.
 */
package ru.alrevo.di.payment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Observable;

import javax.inject.Provider;

import ru.alrevo.common.network.ErrorHandler;
import ru.alrevo.payment.model.network.ErrorCode;

public final class PayNetworkModule_ProvideErrorObservableFactory
    implements Factory<Observable<ErrorCode>> {
  private final PayNetworkModule module;

  private final Provider<ErrorHandler> authCheckerProvider;

  public PayNetworkModule_ProvideErrorObservableFactory(
      PayNetworkModule module, Provider<ErrorHandler> authCheckerProvider) {
    this.module = module;
    this.authCheckerProvider = authCheckerProvider;
  }

  @Override
  public Observable<ErrorCode> get() {
    // Each get() asks the provider for a handler and calls the module again. A null Observable
    // throws NullPointerException at this point.
    return Preconditions.checkNotNull(
        module.provideErrorObservable(authCheckerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Observable<ErrorCode>> create(
      PayNetworkModule module, Provider<ErrorHandler> authCheckerProvider) {
    return new PayNetworkModule_ProvideErrorObservableFactory(module, authCheckerProvider);
  }
}
