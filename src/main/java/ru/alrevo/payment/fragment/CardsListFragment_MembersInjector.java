/*
 * Puts an ICardsListFragmentPresenter from the stored provider into the presenter field of a
 * CardsListFragment. create wraps the constructor, which only keeps the provider, and the value is
 * fetched inside injectMembers.
 */
package ru.alrevo.payment.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alrevo.payment.mvp.ICardsListFragmentPresenter;

public final class CardsListFragment_MembersInjector implements MembersInjector<CardsListFragment> {
    private final Provider<ICardsListFragmentPresenter> presenterProvider;

    public CardsListFragment_MembersInjector(Provider<ICardsListFragmentPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<CardsListFragment> create(Provider<ICardsListFragmentPresenter> presenterProvider) {
        return new CardsListFragment_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(CardsListFragment instance) {
        // The target is checked before the provider is called, so a null fragment costs no
        // presenter lookup.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The field is overwritten with a fresh provider result on each injection.
        instance.presenter = presenterProvider.get();
    }
}
