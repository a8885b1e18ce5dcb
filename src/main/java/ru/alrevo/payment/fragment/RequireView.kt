package ru.alrevo.payment.fragment

import android.support.v4.app.Fragment
import android.view.View

/**
 * The fragment's view, which must exist (between onCreateView and onDestroyView). Fragment of the
 * support library 28.0.0 has no requireView of its own.
 */
fun Fragment.requireView(): View =
        view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")
