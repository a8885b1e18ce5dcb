/*
 * Injects an IDocUploadFragmentPresenter into the presenter field of a DocUploadFragment. The
 * provider is stored by the constructor or by create, and it is only asked for a value when
 * injectMembers is called on a non-null fragment.
 */
package ru.alrevo.payment.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alrevo.payment.mvp.IDocUploadFragmentPresenter;

public final class DocUploadFragment_MembersInjector implements MembersInjector<DocUploadFragment> {
    private final Provider<IDocUploadFragmentPresenter> presenterProvider;

    public DocUploadFragment_MembersInjector(Provider<IDocUploadFragmentPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<DocUploadFragment> create(Provider<IDocUploadFragmentPresenter> presenterProvider) {
        return new DocUploadFragment_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(DocUploadFragment instance) {
        // Null targets get an explicit NullPointerException with this message rather than failing
        // at the assignment.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The provider is asked once per call, and any earlier presenter in the field is replaced.
        instance.presenter = presenterProvider.get();
    }
}
