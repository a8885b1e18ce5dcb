package ru.alrevo.di.personal_account

import javax.inject.Scope

/**
 * Lifetime of the account (sign-in and registration) component: from the account screens' start
 * until the flow ends and the component is released.
 */
@Scope
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class AccountScope
