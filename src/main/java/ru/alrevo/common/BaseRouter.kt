/*
 * Base router that keeps the activity interactor and preference repository set in init. A
 * non-ActivityInteractor activity is skipped, so actInteractor stays uninitialized until
 * setActivityInteractor is called. trackRouting builds tracking parameters from an entry point and
 * tracks only when they are non-null. onBackPressed returns false unless a subclass overrides it.
 */
package ru.alrevo.common

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.ViewGroup
import ru.alrevo.analytics.tracker.ATrack
import ru.alrevo.common.mvpir.IRouter
import ru.alrevo.common.preference.PreferenceRepository
import ru.alrevo.personal_account.common.mvpir.EnterPoint
import ru.alrevo.personal_account.components.authorization.common.generateParamsForTrackEvent

/**
 * Base router implementation.
 */
abstract class BaseRouter : IRouter {

    protected lateinit var actInteractor: ActivityInteractor
    protected lateinit var prefRepository: PreferenceRepository

    override fun init(activity: AppCompatActivity, controllerContainer: ViewGroup, prefRepository: PreferenceRepository, savedInstanceState: Bundle?) {
        if (activity is ActivityInteractor) {
            actInteractor = activity
        }
        this.prefRepository = prefRepository
    }

    override fun setActivityInteractor(interactor: ActivityInteractor) {
        actInteractor = interactor
    }

    protected open fun trackRouting(enterPoint: EnterPoint) {
        generateParamsForTrackEvent(enterPoint)
            ?.let {
                ATrack.track(it)
            }
    }

    override fun onBackPressed(): Boolean = false
}
