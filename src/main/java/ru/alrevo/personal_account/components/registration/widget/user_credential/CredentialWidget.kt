/*
 * Declares what a registration credential widget must offer: its data as a string-keyed map,
 * validation, marking and restoring, a listener for validity changes, and a release step through
 * destroyWidget.
 */
package ru.alrevo.personal_account.components.registration.widget.user_credential

import ru.alrevo.personal_account.components.registration.widget.DataHolder
import ru.alrevo.personal_account.components.registration.widget.Markable
import ru.alrevo.personal_account.components.registration.widget.Restorable
import ru.alrevo.personal_account.components.registration.widget.Validable

/**
 * общий интерфейс виджета
 */
interface CredentialWidget : DataHolder<Map<String, Any>>, Validable, Markable, Restorable {

    fun initWidget()

    /**
     * In AbstractCredentialWidget a new listener replaces any earlier one, is told the result of
     * each field check, and is set to null by destroyWidget.
     */
    fun setOnValidStateChangeListener(listener: OnValidStateChangeListener)

    /**
     * выполняет задачи по освобождению ресурсов объекта
     */
    fun destroyWidget()

}
