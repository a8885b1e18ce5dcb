/*
 * Builds one page-change listener from up to three optional lambdas, registers it on the pager and
 * returns it, so the caller can later remove that same instance.
 */
package ru.alrevo.common.injection.views

import android.support.v4.view.ViewPager

fun ViewPager.addChangeListeners(
		stateChanged: ((state: Int) -> Unit)? = null,
		scrolled: ((position: Int, offsetPercent: Float, offsetPx: Int) -> Unit)? = null,
		selected: ((position: Int) -> Unit)? = null
): ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {

			// A null lambda turns its callback into a no-op.
			override fun onPageScrollStateChanged(state: Int) { stateChanged?.invoke(state) }
			override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { scrolled?.invoke(position, positionOffset, positionOffsetPixels) }
			override fun onPageSelected(position: Int) { selected?.invoke(position) }

		}.also { addOnPageChangeListener(it) }
