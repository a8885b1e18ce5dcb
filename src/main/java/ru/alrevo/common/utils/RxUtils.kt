/*
 * Helpers for RxJava Observables on Android: thread wrapping, error reporting to an optional view,
 * and disposal of single or composite subscriptions.
 */
@file:JvmName("RxUtils")

package ru.alrevo.common.utils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import ru.alrevo.accountComponent.R
import ru.alrevo.common.log.Log
import ru.alrevo.common.mvpir.IAuthView

/**
 * Wraps Observable transferring subscription to io-thread and observation to ui-thread
 */
fun <T> rxWrap(observable: Observable<T>): Observable<T> {
    // subscribeOn moves the subscription and upstream work to the io scheduler; observeOn then
    // delivers emissions, errors and completion on the main thread.
    return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

/**
 * Receiver form of [rxWrap]: work on the io thread, results on the main thread.
 */
@JvmName("rxWrapOf")
fun <T> Observable<T>.rxWrap(): Observable<T> = rxWrap(this)


fun rxError(from: Any, exception: Throwable?, view: IAuthView? = null) {
    Log.e(from, exception)
    val message = stringOf(exception?.message)

    if (view != null) {
        // Only the exact message "timeout" is replaced by the server-error string resource; any
        // other message reaches the view unchanged.
        val errorTitle = if (message == "timeout") {
            view.getString(R.string.alrevo_sdk_server_error_descr)
        } else {
            message
        }
        view.onError(errorTitle)
        view.showMessage(errorTitle)
    }

}

fun rxUnsubscribe(disposable: Disposable?){
    // Null and already disposed handles are skipped, so repeated calls do nothing.
    if(disposable!=null && !disposable.isDisposed)
        disposable.dispose()
}

fun rxUnsubscribe(compositeDisposable: CompositeDisposable){
    // clear disposes every held subscription but keeps the container usable for later additions.
    compositeDisposable.clear()
}
