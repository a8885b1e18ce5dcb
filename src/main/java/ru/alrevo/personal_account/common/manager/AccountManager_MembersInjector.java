/*
 * Sets the loginPassInteractor field of an AccountManager from a LoginPassInteractor provider. The
 * constructor and the static create method only store the provider, and injectMembers is where the
 * provider is called and the field is written.
 */
package ru.alrevo.personal_account.common.manager;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alrevo.personal_account.components.authorization.login_pass.LoginPassInteractor;

public final class AccountManager_MembersInjector implements MembersInjector<AccountManager> {
    private final Provider<LoginPassInteractor> loginPassInteractorProvider;

    public AccountManager_MembersInjector(
            Provider<LoginPassInteractor> loginPassInteractorProvider) {
        this.loginPassInteractorProvider = loginPassInteractorProvider;
    }

    public static MembersInjector<AccountManager> create(
            Provider<LoginPassInteractor> loginPassInteractorProvider) {
        return new AccountManager_MembersInjector(loginPassInteractorProvider);
    }

    @Override
    public void injectMembers(AccountManager instance) {
        // The target is checked for null before the provider is used, so a null manager fails with
        // this message.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The provider is called again on each injection, and its result replaces any interactor
        // already in the field.
        instance.loginPassInteractor = loginPassInteractorProvider.get();
    }
}
