package ru.alrevo.di.payment

import javax.inject.Scope

/**
 * Lifetime of the payment component: while the payment screens are open.
 */
@Scope
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class PayScope
