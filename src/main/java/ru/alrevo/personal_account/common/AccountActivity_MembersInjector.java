/*
 * Fills the accountManager and prefRepository fields of an AccountActivity from two providers.
 * injectMembers checks the target for null and then sets both fields, accountManager first. The
 * two static inject methods each set a single field from a provider passed in by the caller, do
 * not touch the other field and have no explicit null check. create is a static shortcut to the
 * constructor.
 */
package ru.alrevo.personal_account.common;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alrevo.common.preference.PreferenceRepository;
import ru.alrevo.personal_account.common.manager.AccountManager;

public final class AccountActivity_MembersInjector implements MembersInjector<AccountActivity> {
    private final Provider<AccountManager> accountManagerProvider;

    private final Provider<PreferenceRepository> prefRepositoryProvider;

    public AccountActivity_MembersInjector(Provider<AccountManager> accountManagerProvider,
            Provider<PreferenceRepository> prefRepositoryProvider) {
        this.accountManagerProvider = accountManagerProvider;
        this.prefRepositoryProvider = prefRepositoryProvider;
    }

    public static MembersInjector<AccountActivity> create(
            Provider<AccountManager> accountManagerProvider,
            Provider<PreferenceRepository> prefRepositoryProvider) {
        return new AccountActivity_MembersInjector(accountManagerProvider, prefRepositoryProvider);
    }

    @Override
    public void injectMembers(AccountActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Both providers are called on every injection, so calling injectMembers again replaces
        // both fields with new results.
        instance.accountManager = accountManagerProvider.get();
        instance.prefRepository = prefRepositoryProvider.get();
    }

    /**
     * Uses the provider given as an argument, not the one stored in an injector instance. A null
     * activity throws a NullPointerException at the assignment.
     */
    public static void injectAccountManager(AccountActivity instance,
            Provider<AccountManager> accountManagerProvider) {
        instance.accountManager = accountManagerProvider.get();
    }

    /**
     * Sets only prefRepository and leaves accountManager as it was, so a caller using only these
     * static methods must call both to fill both fields.
     */
    public static void injectPrefRepository(AccountActivity instance,
            Provider<PreferenceRepository> prefRepositoryProvider) {
        instance.prefRepository = prefRepositoryProvider.get();
    }
}
