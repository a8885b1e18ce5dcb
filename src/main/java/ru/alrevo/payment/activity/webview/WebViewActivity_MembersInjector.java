/*
 * Sets the presenter of a WebViewActivity from an IWebViewActivityPresenter provider. The static
 * create method and the constructor both just keep the provider, and the provider is first used
 * inside injectMembers.
 */
package ru.alrevo.payment.activity.webview;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alrevo.payment.mvp.activity.IWebViewActivityPresenter;

public final class WebViewActivity_MembersInjector implements MembersInjector<WebViewActivity> {
    private final Provider<IWebViewActivityPresenter> presenterProvider;

    public WebViewActivity_MembersInjector(Provider<IWebViewActivityPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<WebViewActivity> create(Provider<IWebViewActivityPresenter> presenterProvider) {
        return new WebViewActivity_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(WebViewActivity instance) {
        // The null check comes before the provider call, so no presenter is obtained for a missing
        // target.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each call assigns whatever the provider returns at that moment.
        instance.presenter = presenterProvider.get();
    }
}
