/*
 * Callbacks that EventTimer forwards each countdown tick and the finish to.
 */
package gtt.android.apps.bali.view.navigation.calendar_events

interface TimerListener {
    fun onTick(millisUntilFinished: Long)
    fun onFinish()
}
