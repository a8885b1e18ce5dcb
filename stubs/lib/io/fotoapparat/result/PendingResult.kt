// Stand-in for io.fotoapparat:fotoapparat 2.x (not served on Maven Central): the outcome of a
// camera operation that is still running.
package io.fotoapparat.result

import android.os.Handler
import android.os.Looper

import java.util.concurrent.Future
import java.util.concurrent.FutureTask

class PendingResult<T> internal constructor(private val future: Future<T>) {

    /**
     * Calls the listener on the main thread once the operation ends: with its value, or with null
     * if it failed.
     */
    fun whenDone(listener: WhenDoneListener<T>) {
        Thread {
            val value = try {
                future.get()
            } catch (e: Exception) {
                null
            }
            Handler(Looper.getMainLooper()).post { listener.whenDone(value) }
        }.start()
    }

    /**
     * A pending result of turning this one's value into another, computed once the value is there.
     */
    internal fun <R> transform(transformer: (T) -> R): PendingResult<R> {
        val task = FutureTask { transformer(future.get()) }
        Thread(task).start()
        return PendingResult(task)
    }
}
