/*
 * Receives Firebase pushes and routes them. Every data payload is first offered to the chat
 * provider and to a parsed author/message check. After that, payloads with a yamp key go to the
 * AppMetrica push handler, while the others may show a title/body notification and store a promo
 * code. Notification-only pushes are copied into the same Title/body keys and shown the same way.
 * Chat notifications go through OptionsNotificationConstructor; the rest are built here and open
 * AuthSdkActivity.
 */
package gtt.android.apps.bali.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.util.Log

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.yandex.metrica.push.firebase.MetricaMessagingService

import gtt.android.apps.bali.AppPreferences
import gtt.android.apps.bali.BaliApplication
import gtt.android.apps.bali.R
import gtt.android.apps.bali.view.auth.AuthSdkActivity

import ru.alrevo.common.toolsFragments.fragments.contacts.ContactsManager

import zendesk.chat.Chat
import zendesk.chat.PushData

class MessagingService : FirebaseMessagingService() {

    /**
     * Reused by checkChatMessages to parse the data map of each push.
     */
    private val gson = Gson()

    /**
     * Called if the FCM registration token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when the FCM registration
     * token is initially generated so this is where you would retrieve the token.
     */
    override fun onNewToken(s: String) {
        // The token is handed to the base class only; nothing here stores or sends it.
        super.onNewToken(s)
    }

    /**
     * Expected shape of the chat payload: a nested string map under the data key, from which
     * author and message are read.
     */
    data class MessageData(
        @Expose
        @SerializedName("data")
        val data: Map<String, String>
    )
    companion object {
        private const val TAG = "MyFirebaseMsgService"
        private const val MESSAGE = "message"
        private const val AUTHOR = "author"
        private const val TITLE = "Title"
        private const val BODY = "body"
    }

    private fun checkChatMessages(remoteMessage: RemoteMessage) {
        val notificationConstructor = OptionsNotificationConstructor(applicationContext)
        // A null result, whether from missing providers or from the provider itself, skips
        // ContactsManager.
        val data = Chat.INSTANCE.providers()?.pushNotificationsProvider()?.processPushNotification(remoteMessage.data)
        data?.let { ContactsManager.processChatPush(this, it, notificationConstructor) }
        // A JsonSyntaxException yields null, which leaves author null, so no notification is sent.
        val message = try { gson.fromJson(remoteMessage.data.toString(), MessageData::class.java) }
        catch (ex: JsonSyntaxException){null}
        val author = message?.data?.get(AUTHOR)
        // Both author and message must be present; they are posted as a MESSAGE notification,
        // which gets ID 10.
        if (author!=null && message?.data?.get(MESSAGE) != null) notificationConstructor.sendNotification(
            message.data.getValue(AUTHOR),
            message.data.getValue(MESSAGE),
            PushData.Type.MESSAGE
        )
    }
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Check if message contains a data payload.
        Log.v(TAG, "Message: ${remoteMessage.data}")
            // Data payloads take priority: a push carrying both data and a notification block goes
            // down this branch only.
            if (remoteMessage.data.isNotEmpty()) {
                Log.v(TAG, "Message data payload: " + remoteMessage.data)
                checkChatMessages(remoteMessage)
                // Any value under yamp hands the push to AppMetrica and skips the title/body
                // notification and the promo code handling; the chat check above has already run
                // by this point.
                if (remoteMessage.data["yamp"] != null) {
                    MetricaMessagingService().processPush(applicationContext, remoteMessage)
                } else {
                    val promoCode = remoteMessage.data["promoCode"]
                    // Keys are case-sensitive: Title with a capital T and body in lower case.
                    // Either one alone is enough, and the other is then passed as null.
                    if (remoteMessage.data[TITLE] != null || remoteMessage.data[BODY] != null) {
                        sendNotification(remoteMessage.data)
                    }
                    if (promoCode != null) {
                        savePromoCode(promoCode)
                        val code = AppPreferences.getInstance(applicationContext).promoCodeList.toString()
                        Log.v(TAG, "SavedPromoCode :: $code")
                    }
                }
            } else if (remoteMessage.notification != null) {
                // Copies the notification block into the keys that sendNotification reads.
                val titleBodyMap = HashMap<String,String?>()
                titleBodyMap[TITLE] = remoteMessage.notification!!.title
                titleBodyMap[BODY] = remoteMessage.notification!!.body
                sendNotification(titleBodyMap)
            }
        }


    /**
     * Delegates storage to the application's promo manager; the saved list is read back afterwards
     * only for logging.
     */
    private fun savePromoCode(promoCode: String) {
        val application: BaliApplication = BaliApplication.get(applicationContext)
        application.promoManager.saveCode(promoCode)
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private fun sendNotification(messageBody: Map<String,String?>) {
        val intent = Intent(this, AuthSdkActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // FLAG_ONE_SHOT lets this intent fire once, and CLEAR_TOP above brings an existing
        // AuthSdkActivity to the top instead of stacking another.
        val pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
            PendingIntent.FLAG_ONE_SHOT)

        // On Android O and later the message shows only in an existing channel, so it is made here.
        val channelId = "channel_id_0"
        val icon = BitmapFactory.decodeResource(
            resources, gtt.android.apps.bali.R.mipmap.ic_launcher
        )
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(gtt.android.apps.bali.R.drawable.icon_sys)
            .setLargeIcon(icon)
            .setContentTitle(messageBody["Title"])
            .setContentText(messageBody["body"])
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel again with the same ID does not reset an existing channel's
        // importance, so this can run on every push.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(NotificationChannel(channelId, "MyAlrevo", NotificationManager.IMPORTANCE_DEFAULT))
        }


        // The fixed ID 0 means each new notification replaces the previous one, including
        // non-message notifications from OptionsNotificationConstructor, which also use 0.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build())
    }

}
