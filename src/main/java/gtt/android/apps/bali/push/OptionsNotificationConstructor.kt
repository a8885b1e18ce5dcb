/*
 * Builds and posts the chat notifications handed over by ContactsManager and MessagingService.
 * sendNotification picks a pending intent and an ID from the push type, builds the notification on
 * the channel named by default_notification_channel_id, and posts it. MESSAGE pushes open
 * AuthSdkActivity with an open_chat extra.
 */
package gtt.android.apps.bali.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.support.v4.app.NotificationCompat

import gtt.android.apps.bali.R
import gtt.android.apps.bali.view.auth.AuthSdkActivity

import ru.alrevo.common.injection.components.colorFrom
import ru.alrevo.common.toolsFragments.fragments.contacts.NotificationConstructor

import zendesk.chat.PushData

/**
 * Fixed ID for chat message notifications, so a newer message replaces the older one, while all
 * other types share ID 0.
 */
const val NOTIFICATION_NEW_MESSAGE_ID = 10
class OptionsNotificationConstructor(
    val context: Context
) : NotificationConstructor {
    private val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    override fun sendNotification(title: String, body: String, type: PushData.Type) {
        val pendingIntent = providePendingIntent(type)
        val notification = provideNotification(title, body, pendingIntent)
        notificationManager.notify(getNotificationId(type), notification)
    }

    private fun provideNotification(title: String, body: String, pendingIntent: PendingIntent): Notification {
        // On Android O and later the channel is created with high importance before the build;
        // earlier versions ignore the channel ID.
        val channelID = context.resources.getString(R.string.default_notification_channel_id)
        val builder = NotificationCompat.Builder(context, channelID).apply {

            setLargeIcon(
                BitmapFactory.decodeResource(
                    context.resources,
                    R.mipmap.ic_launcher
                )
            )
            setContentTitle(title)
            setContentText(body)
            setAutoCancel(true)
            setContentIntent(pendingIntent)
            setSmallIcon(R.drawable.icon_sys)
            // The accent color is applied only on Lollipop and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setColor(
                    colorFrom(
                        context,
                        R.color.bali_orange
                    )
                )
            }

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelID,
                "MyAlrevo",
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationManager.createNotificationChannel(channel)
            builder.setChannelId(channelID)
        }

        return builder.build()
    }

    /**
     * Creates pendingIntent for notification
     *
     * @param type type of notification
     * @return intent that starts [AuthSdkActivity]
     */
    private fun providePendingIntent(type: PushData.Type): PendingIntent {
        val i = Intent(context, AuthSdkActivity::class.java).apply {
            when (type) {
                // Only MESSAGE adds open_chat, with an empty string value; other types open the
                // activity without it.
                PushData.Type.MESSAGE ->
                    putExtra("open_chat", "")
                else -> {}
            }
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        // Request code 0 with FLAG_ONE_SHOT means the intent can fire only once.
        return PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_ONE_SHOT)
    }

    private fun getNotificationId(type: PushData.Type) = when (type) {
        PushData.Type.MESSAGE -> NOTIFICATION_NEW_MESSAGE_ID
        else -> 0
    }
}
