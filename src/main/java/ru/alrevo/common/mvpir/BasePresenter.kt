/*
 * Holds a presenter's attached view and accumulated params, and ties their cleanup to the
 * lifecycle. attachView stores the view, merges params and then calls didAttachView; detachView
 * only clears the view, while onDestroy also disposes subscriptions.
 */
package ru.alrevo.common.mvpir

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import ru.alrevo.common.log.Log

/**
 * Базовый класс, предоставляющий презентеру связь со вью
 * и отвечающий за вычистку Disposables.
 *
 * Содержит ссылку на последний IView, переданный в аттач
 *
 */
abstract class BasePresenter<V : IAuthView> : LifeCyclePresenter<V> {

	open var view: V? = null
		protected set

	open var params: MutableMap<String, Any> = mutableMapOf()
		protected set

	protected open var disposable: Disposable? = null
	protected open var compositeDisposable: CompositeDisposable = CompositeDisposable()

	override fun attachView(view: V, params: Map<String, Any>) {
		Log.d(this, "iPresenter - iView attached", view)
		this.view = view
		// putAll merges: keys from an earlier attach stay unless repeated, repeated keys are
		// overwritten.
		this.params.putAll(params)
		// Runs after view and params are set, so overrides can read both.
		didAttachView()
	}

	override fun onResume() {
		Log.d(this, "iPresenter - onResume received")
	}

	override fun onPause() {
		Log.d(this, "iPresenter - onPause received")
	}

	override fun onStart() {
		Log.d(this, "iPresenter - onStart received")
	}

	override fun onStop() {
		Log.d(this, "iPresenter - onStop received")
	}

	override fun detachView() {
		Log.d(this, "iPresenter - iView is detached")
		view = null
	}

	override fun onDestroy() {
		disposeAll()
		view = null
	}

	protected open fun didAttachView() {}



	/**==============================================================
	 * освобождает все рессурсы которые используются данной вью
	 */
	private fun disposeAll() {

		Log.d(this, "iPresenter - dispose all")
		disposable?.dispose()
		// clear disposes held subscriptions but leaves the container usable for later additions.
		compositeDisposable.clear()
	}
}
