// View properties of layout i_alrevo_contacts on a View holding it, as the Kotlin Android
// Extensions plugin generated them (the plugin is gone from current Kotlin): each looks the view up
// by its id.
@file:Suppress("ObjectPropertyName")

package kotlinx.android.synthetic.main.i_alrevo_contacts.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import ru.alrevo.accountComponent.R

/**
 * Looked up on the receiver each time it is read. A receiver without this id makes the read throw
 * rather than give null.
 */
val View.iv_contacts: ImageView get() = findViewById(R.id.iv_contacts)
val View.tv_title_contacts: TextView get() = findViewById(R.id.tv_title_contacts)
val View.tv_link_contacts: TextView get() = findViewById(R.id.tv_link_contacts)
