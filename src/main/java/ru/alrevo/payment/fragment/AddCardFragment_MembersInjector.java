/*
 * Assigns an IAddCardFragmentPresenter, taken from the stored provider, to the presenter field of
 * an AddCardFragment. Construction, directly or through create, only records the provider; nothing
 * is fetched until injectMembers runs.
 */
package ru.alrevo.payment.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alrevo.payment.mvp.IAddCardFragmentPresenter;

public final class AddCardFragment_MembersInjector implements MembersInjector<AddCardFragment> {
    private final Provider<IAddCardFragmentPresenter> presenterProvider;

    public AddCardFragment_MembersInjector(Provider<IAddCardFragmentPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<AddCardFragment> create(Provider<IAddCardFragmentPresenter> presenterProvider) {
        return new AddCardFragment_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(AddCardFragment instance) {
        // A null fragment stops here with a NullPointerException, and the provider is not touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The presenter is fetched anew on each injectMembers call.
        instance.presenter = presenterProvider.get();
    }
}
