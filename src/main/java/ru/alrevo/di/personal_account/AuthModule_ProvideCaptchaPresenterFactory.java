/*
 * Supplies the captcha presenter by passing the personal account router, the preference repository
 * and the login-password interactor, each fetched from its provider, to
 * AuthModule.provideCaptchaPresenter. The providers are stored at construction but not invoked, so
 * the dependencies are resolved only when a presenter is requested. The factory has no cache.
 * Whether a new presenter is made each time depends on the module method and on any scoping
 * wrapped around this factory.
 */
package ru.alrevo.di.personal_account;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.common.preference.PreferenceRepository;
import ru.alrevo.personal_account.common.router.IPersonalAccountRouter;
import ru.alrevo.personal_account.components.authorization.captcha.ICaptchaPresenter;
import ru.alrevo.personal_account.components.authorization.login_pass.LoginPassInteractor;

public final class AuthModule_ProvideCaptchaPresenterFactory
    implements Factory<ICaptchaPresenter> {
  private final AuthModule module;

  private final Provider<IPersonalAccountRouter> routerProvider;

  private final Provider<PreferenceRepository> prefProvider;

  private final Provider<LoginPassInteractor> interactorProvider;

  public AuthModule_ProvideCaptchaPresenterFactory(
      AuthModule module,
      Provider<IPersonalAccountRouter> routerProvider,
      Provider<PreferenceRepository> prefProvider,
      Provider<LoginPassInteractor> interactorProvider) {
    this.module = module;
    this.routerProvider = routerProvider;
    this.prefProvider = prefProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public ICaptchaPresenter get() {
    // Providers are invoked in the order router, preferences, interactor, matching the module
    // parameter order. A null presenter is converted into a NullPointerException with the message
    // below.
    return Preconditions.checkNotNull(
        module.provideCaptchaPresenter(
            routerProvider.get(), prefProvider.get(), interactorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Returns a new factory typed as Factory; equivalent to the public constructor.
   */
  public static Factory<ICaptchaPresenter> create(
      AuthModule module,
      Provider<IPersonalAccountRouter> routerProvider,
      Provider<PreferenceRepository> prefProvider,
      Provider<LoginPassInteractor> interactorProvider) {
    return new AuthModule_ProvideCaptchaPresenterFactory(
        module, routerProvider, prefProvider, interactorProvider);
  }
}
