/*
 * Provides a HistoryBottomSheetDialog with its presenter by calling an
 * IPayHistoryFragmentPresenter provider when injectMembers runs. The constructor and the static
 * create method only keep the provider, so nothing is resolved while the injector is being built.
 */
package ru.alrevo.payment.fragment.dialog;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alrevo.payment.mvp.dialogs.IPayHistoryFragmentPresenter;

public final class HistoryBottomSheetDialog_MembersInjector implements MembersInjector<HistoryBottomSheetDialog> {
    private final Provider<IPayHistoryFragmentPresenter> presenterProvider;

    public HistoryBottomSheetDialog_MembersInjector(
            Provider<IPayHistoryFragmentPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<HistoryBottomSheetDialog> create(
            Provider<IPayHistoryFragmentPresenter> presenterProvider) {
        return new HistoryBottomSheetDialog_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(HistoryBottomSheetDialog instance) {
        // Passing null throws a NullPointerException here, before the provider is used.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Every injection takes a new value from the provider and overwrites the dialog's
        // presenter field.
        instance.presenter = presenterProvider.get();
    }
}
