/*
 * Base for activities that host account screens and provide ActivityInteractor services to
 * fragments and routers. onCreate sets the layout from getLayoutId and then installs getToolbar as
 * the support action bar. The other methods cover toasts, the keyboard, a single loading dialog
 * and the back button. setActivityResult hands an AuthState back to the caller and finishes the
 * activity. startOpenAnimation keeps the content hidden until layout, then runs a circular reveal
 * on Lollipop and later. Subclasses are told through revealStart, revealCancel and
 * revealUnsupported.
 */
package ru.alrevo.common

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import java.lang.ref.WeakReference
import kotlin.math.pow
import kotlin.math.sqrt
import ru.alrevo.accountComponent.R
import ru.alrevo.common.injection.components.closeKeyboard
import ru.alrevo.common.injection.components.openKeyboard
import ru.alrevo.common.injection.components.toast
import ru.alrevo.personal_account.common.manager.AccountManager
import ru.alrevo.personal_account.common.state_observer.AuthState

/**
 * Base activity. Root of resources(strings, colors etc.) getting
 */
abstract class BaseActivity : AppCompatActivity(), ActivityInteractor, LayoutHolder {

    /**
     * This holds the only loading dialog and is null while none exists, which lets repeated show
     * or hide calls do nothing.
     */
    private var loadingProgress: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before the toolbar is installed, since getToolbar is called only
        // afterwards.
        setContentView(getLayoutId())
        initToolbar()
    }

    private fun initToolbar() {
        setSupportActionBar(getToolbar())
    }

    /**
     * The home (up) button acts as back; a null item returns false.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean = item
        ?.let {
            if (it.itemId == android.R.id.home) {
                onBackPressed()
                true

            } else super.onOptionsItemSelected(item)

        } ?: false

    /**
     * Get toolbar for current activity
     */
    abstract fun getToolbar(): Toolbar

    /**
     * The weak reference lets holders use the context without keeping the activity alive.
     */
    override fun getActivityContext() = WeakReference<Context>(this)

    override fun setToolbarTitle(titleId: Int) {
        setToolbarTitle(getString(titleId))
    }

    override fun showToastMessage(message: String) {
        toast(message)
    }

    override fun showToastMessage(messageId: Int) {
        toast(messageId)
    }

    override fun showLoadingProgress(show: Boolean) {
        // The dialog is created non-cancelable, so the user cannot close it with back; only
        // showLoadingProgress(false) removes it.
        if (show && loadingProgress == null) {
            val builder = AlertDialog.Builder(this, R.style.SdkAlertDialog)
            val inflater = LayoutInflater.from(builder.context)
            // It is inflated without a parent because the builder attaches the view to the dialog.
            val view = inflater.inflate(R.layout.fg_dlg_loading_progress, null) as ViewGroup
            builder.setView(view)
            builder.setCancelable(false)
            loadingProgress = builder.create()
            loadingProgress?.show()
        } else if (!show && loadingProgress != null) {
            loadingProgress?.apply {
                if (isShowing) {
                    hide()
                }
                // The dialog is dismissed and the reference cleared, so the next show builds a
                // fresh dialog.
                dismiss()
                loadingProgress = null
            }
        }
    }

    override fun showKeyboard(show: Boolean) {
        if (show) openKeyboard(this)
        else closeKeyboard(this)
    }

    override fun showNavigationBackButton(show: Boolean) {
        val supportActionBar = supportActionBar
        // Without an action bar the call does nothing.
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(show)
            supportActionBar.setDisplayShowHomeEnabled(show)
        }
    }

    override fun getStringRes(stringId: Int): String {
        return getString(stringId)
    }

    override fun setActivityResult(code: Int, state: AuthState) {

        val intent = Intent()
        val bundle = Bundle()

        // The AuthState goes under the AccountManager.AUTH_STATE key, where the caller reads it
        // from the result Intent.
        bundle.putSerializable(AccountManager.AUTH_STATE, state)

        intent.putExtras(bundle)
        setResult(code, intent)
        // The activity closes right after the result is set, so call this only when the screen is
        // done.
        finish()
    }

    /**
     * Start reveal activity own color
     */
    fun startOpenAnimation(coordinates: Pair<Int, Int>, revealView: ViewGroup, dataContainerView: ViewGroup) {

        // hidden container for first launch activity, It should be displayed only after animation has prepared
        dataContainerView.visibility = View.INVISIBLE

        // Circular reveal exists only from Lollipop (API 21).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // If the observer is no longer alive, no listener is added and the container stays
            // invisible.
            dataContainerView
                .takeIf { it.viewTreeObserver.isAlive }
                ?.apply {

                    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            // Global layout fires repeatedly, so the listener removes itself first
                            // and the reveal starts once, after the view has real width and
                            // height.
                            dataContainerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            revealActivity(coordinates, revealView, dataContainerView)
                        }
                    })
                }

        } else {
            // just display if animation is unsupported and notify the client
            dataContainerView.visibility = View.VISIBLE
            revealUnsupported()
        }
    }

    private fun revealActivity(coordinates: Pair<Int, Int>, revealView: ViewGroup, dataContainerView: ViewGroup) {
        // The end radius is the container's diagonal, so the circle covers it from any start
        // point; for 1080x1920, sqrt(1166400+3686400) ≈ 2202.9.
        val finalRadius = sqrt(
            dataContainerView.width.toDouble()
                .pow(2.0) + dataContainerView.height.toDouble().pow(2.0)
        ).toFloat()

        // Coordinates are the circle centre inside revealView, growing from radius 0.
        ViewAnimationUtils.createCircularReveal(revealView, coordinates.first, coordinates.second, 0f, finalRadius)
            .run {
                duration = 400
                interpolator = AccelerateDecelerateInterpolator()
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        revealStart()
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    // The end of the animation is reported through revealCancel; a real cancel
                    // reports nothing.
                    override fun onAnimationEnd(animation: Animator) {
                        revealCancel()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }
                })
                // The content becomes visible only just before start, so it is never seen
                // un-revealed.
                dataContainerView.visibility = View.VISIBLE
                start()
            }
    }

    /**
     * Call when animation starts
     */
    open fun revealStart() {}

    /**
     * Called when the reveal animation ends.
     */
    open fun revealCancel() {}

    /**
     * React if animation isn't supported by this version of Android
     */
    open fun revealUnsupported() {}

}
