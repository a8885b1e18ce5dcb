/*
 * Supplies unique view ids, using View.generateViewId on newer API levels and an atomic counter
 * starting at 1 on older ones.
 */
package ru.alrevo.common

import android.os.Build
import android.view.View
import java.util.concurrent.atomic.AtomicInteger

object ViewIdGenerator {

    private val sNextGeneratedId = AtomicInteger(1)

    fun generateId(): Int {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            var result: Int
            do {
                result = sNextGeneratedId.get()
                var newValue = result + 1
                // Wraps to 1: with the counter at 16777215 the call returns 16777215 and stores 1;
                // compareAndSet retries if another thread moved the counter first.
                if (newValue > 16777215)
                    newValue = 1
            } while (!sNextGeneratedId.compareAndSet(result, newValue))
            return result
        } else return View.generateViewId()
    }
}
