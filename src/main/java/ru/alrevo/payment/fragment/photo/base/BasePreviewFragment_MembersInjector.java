/*
 * Fills the presenter field of a BasePreviewFragment with an IPhotoPreviewPresenter from the
 * stored provider. Building the injector, through the constructor or create, resolves nothing, and
 * the provider is called inside injectMembers.
 */
package ru.alrevo.payment.fragment.photo.base;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alrevo.payment.mvp.photo.IPhotoPreviewPresenter;

public final class BasePreviewFragment_MembersInjector implements MembersInjector<BasePreviewFragment> {
    private final Provider<IPhotoPreviewPresenter> presenterProvider;

    public BasePreviewFragment_MembersInjector(Provider<IPhotoPreviewPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<BasePreviewFragment> create(Provider<IPhotoPreviewPresenter> presenterProvider) {
        return new BasePreviewFragment_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(BasePreviewFragment instance) {
        // A null fragment is rejected here with a NullPointerException before the provider call.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Repeated injection asks the provider again and overwrites the earlier presenter.
        instance.presenter = presenterProvider.get();
    }
}
