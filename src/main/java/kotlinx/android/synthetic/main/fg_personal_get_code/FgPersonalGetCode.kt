// View properties of layout fg_personal_get_code for a Fragment showing it, as the Kotlin Android
// Extensions plugin generated them (the plugin is gone from current Kotlin): each looks the view up
// in the fragment's view by its id.
@file:Suppress("ObjectPropertyName")

package kotlinx.android.synthetic.main.fg_personal_get_code

import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.Toolbar
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import ru.alrevo.accountComponent.R

/**
 * Every property throws through view!! while the fragment has no view. Each read repeats the
 * lookup, and a wrong declared type fails at the read.
 */
val Fragment.cl_root: ConstraintLayout get() = view!!.findViewById(R.id.cl_root)
val Fragment.tb_receive_code: Toolbar get() = view!!.findViewById(R.id.tb_receive_code)
val Fragment.rg_container: RadioGroup get() = view!!.findViewById(R.id.rg_container)
/**
 * The layout must declare etCode as an EditText or a subclass of it.
 */
val Fragment.etCode: EditText get() = view!!.findViewById(R.id.etCode)
val Fragment.btnReceiveCode: Button get() = view!!.findViewById(R.id.btnReceiveCode)
val Fragment.tv_timer_desc: TextView get() = view!!.findViewById(R.id.tv_timer_desc)
val Fragment.btn_change: Button get() = view!!.findViewById(R.id.btn_change)
val Fragment.tvNoAccess: TextView get() = view!!.findViewById(R.id.tvNoAccess)
