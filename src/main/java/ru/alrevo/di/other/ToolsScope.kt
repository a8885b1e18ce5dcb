package ru.alrevo.di.other

import javax.inject.Scope

/**
 * Lifetime of the tools component (contacts, confirmation code screens): while such a screen is
 * attached.
 */
@Scope
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class ToolsScope
