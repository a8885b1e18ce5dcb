// View properties of layout fg_alrevo_contacts on a View holding it, as the Kotlin Android
// Extensions plugin generated them (the plugin is gone from current Kotlin): each looks the view up
// by its id.
@file:Suppress("ObjectPropertyName")

package kotlinx.android.synthetic.main.fg_alrevo_contacts.view

import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import ru.alrevo.accountComponent.R

/**
 * Each read calls findViewById again, so keep the result when it is used often. A view without
 * this id fails at the read instead of giving null, because the property type is not nullable.
 */
val View.tb_contacts: Toolbar get() = findViewById(R.id.tb_contacts)
val View.nsv_contacts: NestedScrollView get() = findViewById(R.id.nsv_contacts)
val View.tv_time_period: TextView get() = findViewById(R.id.tv_time_period)
val View.btn_chat: Button get() = findViewById(R.id.btn_chat)
val View.ll_contacts_container: LinearLayout get() = findViewById(R.id.ll_contacts_container)
val View.ll_sn_container: LinearLayout get() = findViewById(R.id.ll_sn_container)
val View.pb_contacts: ProgressBar get() = findViewById(R.id.pb_contacts)
/**
 * The declared type must match the layout's element, or the read throws ClassCastException.
 */
val View.el_contacts: LinearLayout get() = findViewById(R.id.el_contacts)
val View.tvError: TextView get() = findViewById(R.id.tvError)
val View.btnRepeat: Button get() = findViewById(R.id.btnRepeat)
