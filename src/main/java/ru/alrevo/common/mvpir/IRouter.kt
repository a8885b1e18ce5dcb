package ru.alrevo.common.mvpir

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.ViewGroup

import ru.alrevo.common.ActivityInteractorHolder
import ru.alrevo.common.OnBackPressHandler
import ru.alrevo.common.preference.PreferenceRepository
import ru.alrevo.personal_account.common.mvpir.EnterPoint
import ru.alrevo.personal_account.components.authorization.captcha.OnSubmitDialogListener

/**
 * Роутер, который предоставляет возможность открыть окно в активити, получить к нему доступ
 * и задать обнавщику с какими параметрами заопустить активити.
 *
 * Иллюстрирует механизм связи контроллеров с явтиви.
 *
 */
interface IRouter : ActivityInteractorHolder, OnBackPressHandler {

	/**
	 * Must be called before routeTo so that the router has the activity, the container for
	 * controllers and saved state to restore from.
	 */
	fun init(activity: AppCompatActivity, controllerContainer: ViewGroup, prefRepository: PreferenceRepository, savedInstanceState: Bundle?)
	/**
	 * Opens the screen for enterPoint with the given params; dialogListener is needed only by
	 * screens that submit a dialog.
	 */
	fun routeTo(enterPoint: EnterPoint, params: MutableMap<String, Any>, dialogListener: OnSubmitDialogListener? = null)
}
