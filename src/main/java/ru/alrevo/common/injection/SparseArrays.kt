/*
 * Gives the three Android sparse array types a forEach over key/value pairs by index, which is
 * ascending key order. Each step compares the starting size with the current one and throws
 * ConcurrentModificationException if the action added or removed entries. A change that keeps the
 * size, such as overwriting a value, passes unnoticed. Because the functions are inline, the
 * action may return from the calling function.
 */
package ru.alrevo.common.injection

import android.util.SparseArray
import android.util.SparseBooleanArray
import android.util.SparseIntArray
import java.util.ConcurrentModificationException

// SparseArray ------------------------------------------------------------------------------------
inline
fun <E> SparseArray<E>.forEach(action: (a: Int, b: E) -> Unit) {
    val size = size()
    for (index in 0 until size) {
        if (size != size()) throw ConcurrentModificationException()
        action(this.keyAt(index), this.valueAt(index))
    }
}

// SparseBooleanArray -----------------------------------------------------------------------------
inline
fun SparseBooleanArray.forEach(action: (a: Int, b: Boolean) -> Unit) {
    val size = size()
    for (index in 0 until size) {
        if (size != size()) throw ConcurrentModificationException()
        action(this.keyAt(index), this.valueAt(index))
    }
}

// SparseIntArray ---------------------------------------------------------------------------------
inline
fun SparseIntArray.forEach(action: (a: Int, b: Int) -> Unit) {
    val size = size()
    for (index in 0 until size) {
        if (size != size()) throw ConcurrentModificationException()
        action(this.keyAt(index), this.valueAt(index))
    }
}
