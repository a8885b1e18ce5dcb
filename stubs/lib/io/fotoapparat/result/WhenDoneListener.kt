// Stand-in for io.fotoapparat:fotoapparat 2.x (not served on Maven Central).
package io.fotoapparat.result

/** Gets the outcome of a pending result: the value, or null if the operation failed. */
interface WhenDoneListener<in T> {
    fun whenDone(it: T?)
}
