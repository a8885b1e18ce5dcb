/*
 * Gives a CalculateFragment its presenter by asking an ICalculateFragmentPresenter provider during
 * injectMembers. The constructor and the static create method only hold the provider for later
 * use.
 */
package ru.alrevo.payment.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alrevo.payment.mvp.ICalculateFragmentPresenter;

public final class CalculateFragment_MembersInjector implements MembersInjector<CalculateFragment> {
    private final Provider<ICalculateFragmentPresenter> presenterProvider;

    public CalculateFragment_MembersInjector(Provider<ICalculateFragmentPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<CalculateFragment> create(Provider<ICalculateFragmentPresenter> presenterProvider) {
        return new CalculateFragment_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(CalculateFragment instance) {
        // Null input is refused with a NullPointerException carrying this message, before any
        // presenter is requested.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Repeated injection calls the provider again and overwrites the field with the new
        // result.
        instance.presenter = presenterProvider.get();
    }
}
