package ru.alrevo.common.mvpir

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import ru.alrevo.common.ConductorController
import ru.alrevo.common.log.Log
import ru.alrevo.personal_account.common.BackNavigable

/**
 * Base controller that creates its presenter when the view is built and forwards activity
 * lifecycle events to it.
 */
abstract class BaseConductorMvpView : ConductorController(), IAuthView {

	protected var presenterDelegate: LifeCyclePresenter<*>? = null

	/**==============================================================
	 * вызвать здесь super если переопределяем метод
	 * initPresenter возвращает инстанс на презентер данной вью
	 * в наследниках от этого класса
	 */
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {

		// The presenter is created only after the parent has built the view, so initPresenter can
		// rely on an existing view.
		return super.onCreateView(inflater, container)
				.also {
					// The back button is shown only when this controller also implements
					// BackNavigable.
					actInteractor.showNavigationBackButton(this is BackNavigable)
					presenterDelegate = initPresenter()
				}
	}

	// TODO("показать - скрыть клаву при каждом отображении: никогда не делать внутри невидимых виев!!")
	override fun showLoadingView(show: Boolean) {
		Log.d(this, "iView showLoadingView "+show)
		showKeyboard(false)
		showLoadingDialog(show)
	}

	override fun showMessage(message: String, messageId: Int, type: ViewMessageType) {
		// An empty message together with messageId -1 means there is nothing to show; the text
		// takes priority over the resource id.
		if (message.isEmpty() && messageId == -1) return

		if (message.isNotEmpty()) showToastMessage(message)
		else showToastMessage(messageId)

	}

	override fun showKeyboard(show: Boolean) {
		Log.d(this, "show keyboard", show)
		super.showKeyboard(show)
	}

	 override fun onError(message: String, messageId: Int, type: ViewMessageType) {
		 showLoadingDialog(false)

		// Even with nothing to report, the loading dialog has already been hidden above.
		if(message.isEmpty() && messageId==-1) return

		 Log.d(this, "iView onError received", if(message.isNotEmpty()) message else getString(messageId))
	 }

	/**==============================================================
	 * пришло подтверждение о том, что лист не загружен - прячем прогрес
	 */
	override fun onEmptyData() {
		Log.d(this, "iView onEmptyData received")
		showLoadingDialog(false)
	}

	override fun destroyView() {
		Log.d(this, "release iView")
		showLoadingDialog(false)
	}

	/**==============================================================
	 * ЖЦ активити пробрасывается в презентер
	 */
	override fun onActivityPaused(activity: Activity) {
		// On the way down the presenter is paused and stopped before the parent, and on the way up
		// it resumes and starts after the parent, so it always sees a running controller.
		presenterDelegate?.onPause()
		super.onActivityPaused(activity)
	}

	override fun onActivityResumed(activity: Activity) {
		super.onActivityResumed(activity)
		presenterDelegate?.onResume()
	}

	override fun onActivityStarted(activity: Activity) {
		super.onActivityStarted(activity)
		presenterDelegate?.onStart()
	}

	override fun onActivityStopped(activity: Activity) {
		presenterDelegate?.onStop()
		super.onActivityStopped(activity)
	}

	override fun onDestroyView(view: View) {

		// Only the view reference is dropped here; subscriptions live on until the presenter gets
		// onDestroy. A scoped presenter may already serve the screen that replaced this one.
		val attached = (presenterDelegate as? BasePresenter<*>)?.view
		if (attached == null || attached === this) presenterDelegate?.detachView()
		super.onDestroyView(view)
	}

	abstract fun initPresenter(): LifeCyclePresenter<*>?
}
