/*
 * Decodes URL-encoded JSON into an IncomingAction with Gson, and any failure yields a TEST_EMPTY
 * action instead. The check beside it only tests whether the string contains "action".
 */
package ru.alrevo.common.incomingAction

import com.google.gson.GsonBuilder
import java.net.URLDecoder

fun String.toIncomingAction(): IncomingAction {
    return try {
        val decoded = URLDecoder.decode(this, "UTF-8")
        val actionObj = GsonBuilder().create().fromJson(decoded, IncomingAction::class.java)
        actionObj
    } catch (e: Throwable){
        IncomingAction(SdkIncomingActions.TEST_EMPTY.name, "", HashMap())
    }

}

fun String.isIncomingAction():Boolean{
    return length > 0 && contains("action")
}
