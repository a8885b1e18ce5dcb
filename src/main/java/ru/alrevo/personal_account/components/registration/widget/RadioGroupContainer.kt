/*
 * Keeps a set of RadioButtons mutually exclusive without a RadioGroup. Each added button gets a
 * click listener that unchecks the previous selection, checks itself and runs its own callback.
 * setChecked selects by view id without running callbacks, and getCheckedItemId reports the
 * current selection or -1 when nothing is selected.
 */
package ru.alrevo.personal_account.components.registration.widget

import android.view.View
import android.widget.RadioButton

class RadioGroupContainer {

    companion object {
        data class ItemHolder(val radioButton: RadioButton, val callback: () -> (Unit))
    }

    private var currentCheckedItem: RadioButton? = null
    private val listOfViews = mutableListOf<ItemHolder>()

    fun addView(child: RadioButton, callback: () -> (Unit)) {
        child.setOnClickListener {
            // A repeat click on the already selected button returns here, so a callback fires only
            // when the selection changes.
            if (currentCheckedItem == it) {
                return@setOnClickListener
            }
            val currentItem = it as RadioButton
            currentCheckedItem?.isChecked = false
            currentItem.isChecked = true
            currentCheckedItem = currentItem
            callback()
        }
        listOfViews.add(ItemHolder(child, callback))
    }

    fun setChecked(id: Int) {
        listOfViews
            .filter { it.radioButton.id == id }
            .forEach {
                it.radioButton.isChecked = true
                currentCheckedItem = it.radioButton
            }
    }

    fun getCheckedItemId() = currentCheckedItem?.id ?: -1

    fun releaseViews() = listOfViews.clear()

}
