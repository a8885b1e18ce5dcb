/*
 * Hosts the history bottom sheet with no enter or exit animation, logs a screen event, and closes
 * itself when the sheet reports its dismissal through fragmentDismiss. The sheet receives the
 * destination account name, or an empty string when the caller sent none.
 */
package ru.alrevo.payment.activity.dialog

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import ru.alrevo.accountComponent.R
import ru.alrevo.analytics.tracker.ATrack
import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.payment.fragment.dialog.HistoryBottomSheetDialog

class DialogHistoryActivity : AppCompatActivity(), FragmentDismissListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Suppresses the opening transition for this host, so only the bottom sheet appears to
        // open.
        overridePendingTransition(0, 0)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_dialog)

        ATrack.track(
                TrackerEvent("Payment", "Screen")
                        .withValues("Screen name", "Action Choose / History")
        )
        val accNumber = if (intent.hasExtra("destination_account_name")) {
            intent.getStringExtra("destination_account_name")
        } else {
            ""
        }
        initFragment(accNumber)
    }

    private fun initFragment(accNumber: String) {
        //Create and show BottomSheetDialogFragment
        HistoryBottomSheetDialog.newInstance(accNumber)
                .show(supportFragmentManager, "bottom_sheet_dialog_fragment")
    }

    override fun finish() {
        super.finish()
        // Called right after super.finish so that the closing transition is also suppressed.
        overridePendingTransition(0, 0)
    }

    /**
     * When the sheet is dismissed, the host activity ends through the same no-animation finish.
     */
    override fun fragmentDismiss() {
        finish()
    }
}
