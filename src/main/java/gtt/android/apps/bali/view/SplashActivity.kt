/*
 * Startup screen that asks the startup updater for this app's version status, then goes on to
 * AuthSdkActivity, offers an optional update or demands a forced one. The dialog callbacks decide
 * where the user goes. Separately, any non-blank ".extra.payload" string in the launching intent
 * or a later intent is stored as a promo code.
 */
package gtt.android.apps.bali.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.KeyEvent
import gtt.android.apps.bali.BaliApplication
import gtt.android.apps.bali.R
import gtt.android.apps.bali.view.auth.AuthSdkActivity
import ru.alrevo.common.injection.components.DialogButton
import ru.alrevo.common.injection.components.createOkCancelDialog
import ru.alrevo.common.startupDataUpdater.model.AppName
import ru.alrevo.common.startupDataUpdater.model.AppVersion

class SplashActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "handlePayload"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        checkAppVersion()

        val intent = intent

        handlePayload(intent)
    }

    /**
     * Only the payload of the new intent is handled here; the version check is not run again.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handlePayload(intent)
    }

    private fun checkAppVersion() {
        BaliApplication.get(this)
                .alrevoSdk
                .getStartupUpdater().checkVersion(AppName.FIX_CONTRACTS, { version ->
            when {
                // No update is needed, so the screen continues straight to authentication with no
                // dialog.
                version is AppVersion.PassUpdate -> passUpdate()
                // On an optional update, the update button opens the link and closes the splash
                // without continuing. Cancel or Back continues to authentication through
                // passUpdate().
                version is AppVersion.MayUpdate -> {
                    val dialog = createOkCancelDialog(
                            version.title,
                            version.desc,
                            DialogButton(version.btnTitle, {
                                try {
                                    // If no activity can open the link, startActivity throws; the
                                    // catch lets finish() still run.
                                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(version.urlToUpdate)))
                                } catch (t: Throwable) {}
                                finish()}),
                            DialogButton(getString(R.string.account_cancel), { passUpdate() }),
                            R.style.SdkAlertDialog)
                    // Back is consumed by returning true, so it continues to authentication
                    // instead of only closing the dialog; other keys pass through.
                    dialog.setOnKeyListener { _, keyCode, _ ->
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            passUpdate()
                            dialog.dismiss()
                            true
                        } else {
                            false
                        }
                    }
                    dialog.show()
                }
                // A forced update has no cancel button, and cancelling or pressing Back closes the
                // activity, so authentication is only reached by updating.
                version is AppVersion.ForceUpdate -> {
                    val dialog = createOkCancelDialog(
                            version.title,
                            version.desc,
                            DialogButton(version.btnTitle, {
                                try {
                                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(version.urlToUpdate)))
                                } catch (t: Throwable) {}
                                finish() }),
                            null,
                            R.style.SdkAlertDialog
                    )
                    dialog.setOnCancelListener {
                        finish()
                        dialog.dismiss()
                    }
                    dialog.setOnKeyListener { _, keyCode, _ ->
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            finish()
                            dialog.dismiss()
                            true
                        } else {
                            false
                        }
                    }
                    dialog.show()
                }
            }
        })
    }

    /**
     * Opens AuthSdkActivity with no transition animation and finishes the splash, so Back does not
     * return to it.
     */
    internal fun passUpdate() {
        startActivity(Intent(this, AuthSdkActivity::class.java))
        overridePendingTransition(0,0)
        finish()
    }

    private fun handlePayload(intent: Intent) {
        // A missing extra returns early. Payloads made only of characters at or below ' ' are also
        // ignored, so "  " is not saved.
        val payload = intent.getStringExtra(".extra.payload") ?: return
        if(payload.trim { it <= ' ' }.isEmpty()){
            return
        }
        savePromoCode(payload)
        Log.d(TAG, "payload:: $payload")
    }

    private fun savePromoCode(promoCode: String){
        BaliApplication.get(applicationContext).promoManager.saveCode(promoCode)
    }

    private fun hasPin(): Boolean{
        return BaliApplication.get(this).preferences.hasPin()
    }

}
