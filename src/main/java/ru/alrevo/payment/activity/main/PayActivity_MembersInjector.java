/*
 * Fills the presenter field of a PayActivity with a value from an IPayActivityPresenter provider.
 * create is a static shortcut to the constructor, and injectMembers does the work.
 */
package ru.alrevo.payment.activity.main;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alrevo.payment.mvp.activity.IPayActivityPresenter;

public final class PayActivity_MembersInjector implements MembersInjector<PayActivity> {
    private final Provider<IPayActivityPresenter> presenterProvider;

    public PayActivity_MembersInjector(Provider<IPayActivityPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<PayActivity> create(Provider<IPayActivityPresenter> presenterProvider) {
        return new PayActivity_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(PayActivity instance) {
        // A null target is rejected with an explicit message before the provider is asked for
        // anything.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The provider is called on every injection, so a second call may replace the presenter.
        instance.presenter = presenterProvider.get();
    }
}
