package ru.alrevo.common.injection

import io.reactivex.disposables.Disposable

/**
 * Disposes the subscription unless it is null or already disposed.
 */
fun safeDispose(disposable: Disposable?) {
    // Disposing twice is harmless in RxJava. The check only avoids the call.
    if (disposable != null && !disposable.isDisposed) disposable.dispose()
}
