package ru.alrevo.personal_account.common.mvpir

/**
 * A presenter that can move the demo walk-through on to its next screen (menu item "next").
 */
interface DemoRouting {
    fun demoRoute()
}
