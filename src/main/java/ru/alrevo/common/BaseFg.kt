/*
 * Base fragment whose host must implement ActivityInteractor; onAttach stores it or throws
 * IllegalArgumentException. onCreateView inflates getLayoutId without attaching it to the
 * container and keeps it as mainView. Both fields are lateinit, so reading them before onAttach or
 * onCreateView throws.
 */
package ru.alrevo.common

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Base fragment.
 */
abstract class BaseFg : Fragment(), LayoutHolder {

    lateinit var activityInteractor: ActivityInteractor
    lateinit var mainView: View

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ActivityInteractor) {
            activityInteractor = context
        } else {
            throw IllegalArgumentException("Only instance of ActivityInteractor can be accepted")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mainView = inflater.inflate(getLayoutId(), container, false)
        return mainView
    }
}
