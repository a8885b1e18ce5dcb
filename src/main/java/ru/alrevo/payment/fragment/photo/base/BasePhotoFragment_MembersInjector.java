/*
 * Sets the presenter field of a BasePhotoFragment from an IPhotoFragmentPresenter provider. create
 * forwards to the constructor, which stores the provider, and the actual lookup happens only in
 * injectMembers.
 */
package ru.alrevo.payment.fragment.photo.base;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alrevo.payment.mvp.photo.IPhotoFragmentPresenter;

public final class BasePhotoFragment_MembersInjector implements MembersInjector<BasePhotoFragment> {
    private final Provider<IPhotoFragmentPresenter> presenterProvider;

    public BasePhotoFragment_MembersInjector(Provider<IPhotoFragmentPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<BasePhotoFragment> create(Provider<IPhotoFragmentPresenter> presenterProvider) {
        return new BasePhotoFragment_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(BasePhotoFragment instance) {
        // The null check runs first, so a missing fragment fails with this message and no
        // presenter is created.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each call takes a value from the provider and replaces whatever presenter was set
        // before.
        instance.presenter = presenterProvider.get();
    }
}
