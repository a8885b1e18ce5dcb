package ru.alrevo.payment.fragment

import android.os.Bundle
import android.support.annotation.DrawableRes
import android.support.v4.app.Fragment
import android.support.v7.widget.Toolbar
import android.view.View

/**
 * Base of the payment screens that bring their own toolbar: once the view exists, the toolbar
 * from initFragmentToolbar gets a back arrow that acts as the back button.
 */
abstract class ToolbarFragment : Fragment() {

    /**
     * Set only between onViewCreated and onDestroyView, so setNavigationDrawable outside that span
     * does nothing.
     */
    private var toolbar: Toolbar? = null

    /**
     * The screen's toolbar; called from onViewCreated, so the view may be used.
     */
    abstract fun initFragmentToolbar(): Toolbar

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar = initFragmentToolbar().apply {
            setNavigationIcon(android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material)
            // activity is null once the fragment is detached, and the click is then ignored.
            setNavigationOnClickListener { activity?.onBackPressed() }
        }
    }

    override fun onDestroyView() {
        // Cleared so a later setNavigationDrawable cannot reach the toolbar of a destroyed view.
        toolbar = null
        super.onDestroyView()
    }

    /**
     * Replaces the back arrow, e.g. by a cross when the screen is a whole activity of its own.
     */
    fun setNavigationDrawable(@DrawableRes drawableRes: Int) {
        toolbar?.setNavigationIcon(drawableRes)
    }
}
