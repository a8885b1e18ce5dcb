// View properties of layout sdk_v_button on a View holding it, as the Kotlin Android Extensions
// plugin generated them (the plugin is gone from current Kotlin): each looks the view up by its id.
@file:Suppress("ObjectPropertyName")

package kotlinx.android.synthetic.main.sdk_v_button.view

import android.support.v7.widget.CardView
import android.view.View
import android.widget.TextView
import ru.alrevo.accountComponent.R

/**
 * Each read repeats the lookup. The layout's element types must match CardView and TextView.
 */
val View.cardView: CardView get() = findViewById(R.id.cardView)
val View.textView: TextView get() = findViewById(R.id.textView)
