/*
 * Acts as one link in an action-handler chain: checkIsValid maps the incoming name to an
 * SdkIncomingActions constant and keeps it, then processing dispatches on that constant to show
 * the account screen or to save or remove proxy settings under one preference key.
 */
package ru.alrevo.common.incomingAction

import android.content.Context
import ru.alrevo.AlrevoSdk
import ru.alrevo.common.incomingAction.base.BaseActionHandler
import ru.alrevo.common.incomingAction.base.IIncomingAction
import ru.alrevo.common.log.Log
import ru.alrevo.common.network.SdkOkClient
import ru.alrevo.common.network.proxy.ProxyHolder
import ru.alrevo.common.preference.PreferenceRepository

class SdkActionHandler(private val sdk: AlrevoSdk,
                       private val context: Context,
                       private val sharedRepo: PreferenceRepository) : BaseActionHandler() {
    /**
     * Set by checkIsValid and read by processing, so the two must run in that order for the same
     * action.
     */
    private var sdkAction = SdkIncomingActions.TEST_EMPTY

    override fun checkIsValid(action: IIncomingAction): Boolean {
        // An action of no known name is not valid here and goes on to the next handler.
        sdkAction = SdkIncomingActions.TEST_EMPTY
        return try {
            (action as IncomingAction).action.let{
                Log.d("sdkAction", "action = $it")
                // Matches by responseName and takes the last hit; SHOW_AUTH and TEST_EMPTY both
                // have an empty name, so an action named "" resolves to TEST_EMPTY.
                SdkIncomingActions.values().lastOrNull {
                    it.responseName == action.action
                }?.also {
                    this.sdkAction = it
                }
            } !=null
        } catch (e: Throwable) {
            false
        }
    }

    override fun processing(action: IIncomingAction) {
        action as IncomingAction
        when (sdkAction) {
            SdkIncomingActions.SHOW_AUTH -> sdk.getAccountManager().show(context)
            SdkIncomingActions.TEST_EMPTY -> Log.d(this, "action test empty")
            SdkIncomingActions.PROXY -> saveProxyHolder(action)
            SdkIncomingActions.DROP_PROXY -> {
                dropProxy()
            }
        }
    }

    private fun dropProxy() {
        sharedRepo.remove("proxy_")
        SdkOkClient.checkProxy(context)
    }

    /**
     * The returns inside apply leave this whole method, so a payload without a string host or a
     * numeric port saves nothing, while a null payload saves the holder with none of these fields
     * set.
     */
    private fun saveProxyHolder(action: IncomingAction) {
        val holder = ProxyHolder().apply {
            val payload = action.payload
            if (payload != null) {
                //mandatory
                isEnabled = true
                host = payload["ProxyHost"] as? String ?: return
                // Any Number is accepted and truncated, so 8080.0 becomes 8080.
                port = (payload["ProxyPort"] as? Number)?.toInt() ?: return
                //auth
                if (payload.containsKey("ProxyPass") && payload.containsKey("ProxyUsername")) {
                    username = payload["ProxyUsername"] as? String ?: ""
                    password = payload["ProxyPass"] as? String ?: ""
                    hasAuth = true
                }
            }
        }
        sharedRepo.save("proxy_", holder)
        SdkOkClient.checkProxy(context)
    }


    /**
     * Runs only when this handler rejects an action and has no next handler; doing nothing drops
     * the action.
     */
    override fun defaultBehavior() {

    }

}
