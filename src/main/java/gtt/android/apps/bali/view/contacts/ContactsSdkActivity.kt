/*
 * Shows the SDK contacts screen. On creation it sets its layout and places an
 * AlrevoContactsFragment in the container, titled with the contacts string.
 */
package gtt.android.apps.bali.view.contacts

import android.os.Bundle

import gtt.android.apps.bali.R
import gtt.android.apps.bali.view.BaseActivity

import ru.alrevo.common.toolsFragments.fragments.contacts.AlrevoContactsFragment

class ContactsSdkActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_contacts_sdk

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contacts_sdk)
        setFragment(R.id.contacts_fragment_container, AlrevoContactsFragment.newInstance(true), getString(R.string.contacts_title))
    }

    override fun finish() {
        super.finish()
        // Called after finish, so the slide animation applies to this screen closing.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }
}
