/*
 * Builds an IPincodePresenter for Dagger. Each get() fetches a router, a preference repository and
 * a PinFingerInteractor from their providers and passes the three to
 * AuthModule.providePincodePresenter. If the module returns null, the call ends in a
 * NullPointerException. The constructor and create store the module and providers and fetch
 * nothing up front.
 */
package ru.alrevo.di.personal_account;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.common.preference.PreferenceRepository;
import ru.alrevo.personal_account.common.router.IPersonalAccountRouter;
import ru.alrevo.personal_account.components.authorization.pin_finger.IPincodePresenter;
import ru.alrevo.personal_account.components.authorization.pin_finger.PinFingerInteractor;

public final class AuthModule_ProvidePincodePresenterFactory implements Factory<IPincodePresenter> {
  private final AuthModule module;

  private final Provider<IPersonalAccountRouter> routerProvider;

  private final Provider<PreferenceRepository> prefProvider;

  /**
   * Has the same type that the pin-code interactor factory in this package returns, so that
   * factory can serve as this provider.
   */
  private final Provider<PinFingerInteractor> interactorProvider;

  public AuthModule_ProvidePincodePresenterFactory(AuthModule module,
      Provider<IPersonalAccountRouter> routerProvider,
      Provider<PreferenceRepository> prefProvider,
      Provider<PinFingerInteractor> interactorProvider) {
    this.module = module;
    this.routerProvider = routerProvider;
    this.prefProvider = prefProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public IPincodePresenter get() {
    // One call makes three provider calls, in the order router, preferences, interactor, and then
    // one module call. Nothing is reused from an earlier call.
    return Preconditions.checkNotNull(
        module.providePincodePresenter(
            routerProvider.get(),
            prefProvider.get(),
            interactorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IPincodePresenter> create(AuthModule module,
      Provider<IPersonalAccountRouter> routerProvider,
      Provider<PreferenceRepository> prefProvider,
      Provider<PinFingerInteractor> interactorProvider) {
    return new AuthModule_ProvidePincodePresenterFactory(module, routerProvider, prefProvider,
        interactorProvider);
  }
}
