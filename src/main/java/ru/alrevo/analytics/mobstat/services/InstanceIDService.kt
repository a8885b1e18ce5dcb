/*
 * Keeps the Firebase instance token in step with the SDK at two points: once when the service is
 * created, by asking Firebase asynchronously, and again whenever Firebase reports a token refresh.
 * Both paths do the same steps with a non-null token. They store it on the injected AlrevoSdk's
 * appConfig, persist it under "firebase_token", hand it to AppsFlyer as the uninstall token, and
 * register it with mobstat only if an installation id is already known.
 */
package ru.alrevo.analytics.mobstat.services

import android.util.Log
import com.appsflyer.AppsFlyerLib
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService
import com.google.firebase.iid.InstanceIdResult
import javax.inject.Inject
import ru.alrevo.AlrevoSdk
import ru.alrevo.ComponentHolder

class InstanceIDService : FirebaseInstanceIdService() {

    @Inject protected lateinit var sdk: AlrevoSdk

    override fun onCreate() {
        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener(OnCompleteListener<InstanceIdResult> { task ->
            if (!task.isSuccessful) {
                Log.d("InstanceIDService", "getInstanceId failed", task.exception)
                return@OnCompleteListener
            }


            // Get new Instance ID token
            val token = task.result?.getToken()
            token?.let {
                sdk.appConfig.firebaseToken = it
                sdk.prefRepository.save("firebase_token", it)
                AppsFlyerLib.getInstance().updateServerUninstallToken(applicationContext, token)
                // With no installation id, registration is skipped and the token is kept only in
                // appConfig and preferences.
                if (sdk.appConfig.appInstallationId != null){
                    sdk.mobstat.registerFirebaseToken()
                }
            }

            // Log

            Log.d("InstanceIDService", "instanceId token :: $token")
        })
        super.onCreate()
        // Injection fills sdk, which the listener above and onTokenRefresh both read.
        ComponentHolder.getSdkComponent().inject(this)
    }

    override fun onTokenRefresh() {
        super.onTokenRefresh()
        sdk.appConfig
        val token = FirebaseInstanceId.getInstance().token
        Log.d("InstanceIDService", "token :: $token")
        token?.let {
            sdk.appConfig.firebaseToken = it
            sdk.prefRepository.save("firebase_token", it)
            AppsFlyerLib.getInstance().updateServerUninstallToken(applicationContext, token)
            if (sdk.appConfig.appInstallationId != null){
                sdk.mobstat.registerFirebaseToken()
            }
        }
    }
}
