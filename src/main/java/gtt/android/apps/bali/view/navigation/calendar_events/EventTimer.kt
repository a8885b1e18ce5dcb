/*
 * Wraps Android's CountDownTimer so that each tick and the finish go to a listener that is held
 * only weakly; stopTimer drops that listener and cancels the countdown.
 */
package gtt.android.apps.bali.view.navigation.calendar_events

import android.os.CountDownTimer

import java.lang.ref.WeakReference

class EventTimer(timer: Long, interval: Long, listener: WeakReference<TimerListener>?) : CountDownTimer(timer, interval) {
    private var listener: WeakReference<TimerListener>? = null

    init {
        this.listener= listener
    }

    override fun onFinish(){
        // Nothing happens if no listener was given, if stopTimer cleared it, or if it has been
        // garbage collected.
        if (listener!= null) listener!!.get()?.onFinish()
    }

    override fun onTick(millisUntilFinished: Long){
        if (listener!= null) listener!!.get()?.onTick(millisUntilFinished)
    }

    fun stopTimer(){
        if (listener!= null){
            listener!!.clear()
            listener = null
        }
        this.cancel()
    }
}
