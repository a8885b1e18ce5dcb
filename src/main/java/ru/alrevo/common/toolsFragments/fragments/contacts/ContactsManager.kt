package ru.alrevo.common.toolsFragments.fragments.contacts

import android.content.Context

import ru.alrevo.accountComponent.R
import ru.alrevo.common.preference.PreferenceRepository

import zendesk.chat.Chat
import zendesk.chat.ChatLog
import zendesk.chat.ChatState
import zendesk.chat.ObservationScope
import zendesk.chat.Observer
import zendesk.chat.PushData

/**
 * manager keeps the chat open state and the last received message id.
 * In addition it manages notifications from chat
 */
class ContactsManager(private val preferenceRepository: PreferenceRepository) {
    companion object {
        //chat account key
        const val CHAT_ACCOUNT_KEY = "YOUR_CHAT_ACCOUNT_KEY"
        //last message id saved in prefs
        const val LAST_MESSAGE_ID = "last_message_id"
        const val OPEN_CHAT = "open_chat"
        //chat push notification id
        const val CHAT_NOTIFICATION_ID = 10

        /**
         * manages push from zendesk
         */
        fun processChatPush(context: Context, pushData: PushData,
                            notificationConstructor: NotificationConstructor) {
            // Push types other than MESSAGE and END get no notification.
            when (pushData.type) {
                PushData.Type.MESSAGE -> {
                    // A missing author or message is replaced with an empty string instead of
                    // failing.
                    notificationConstructor.sendNotification(pushData.author.orEmpty(),
                            pushData.message.orEmpty(), pushData.type)
                }
                PushData.Type.END -> {
                    notificationConstructor.sendNotification(context.getString(R.string.chat_ended_title),
                            context.getString(R.string.chat_ended_text), pushData.type)
                }
            }
        }
    }

    //this field is responsible for opened chat. While the chat is open no notification is sent for new messages
    var chatOpened = false

    //scope for observing chat provider
    private var scope: ObservationScope? = null
    //last message id from chat
    private var lastMessageId = preferenceRepository.restore(LAST_MESSAGE_ID, String::class.java) ?: ""

    //add chat listener. Here we process events from the chat
    fun addChatEventsListener(notificationConstructor: NotificationConstructor) {
        scope = ObservationScope()
        // If Chat providers are not available, nothing is observed, but scope is still set.
        Chat.INSTANCE.providers()?.chatProvider()?.observeChatState(scope!!, object : Observer<ChatState>() {
            override fun update(state: ChatState) {

                // Only the newest log entry is checked, so several messages arriving in one state
                // update produce a single notification.
                state.chatLogs.lastOrNull()?.let {
                    if (isNewMessageReceived(it)) {
                        lastMessageId = it.id
                        // The id is saved to preferences so a message that was already seen is not
                        // announced again after a restart.
                        preferenceRepository.save(LAST_MESSAGE_ID, lastMessageId)
                        //send notification
                        if (!chatOpened) {
                            notificationConstructor.sendNotification(it.displayName.orEmpty(),
                                    (it as? ChatLog.Message)?.message.orEmpty(), PushData.Type.MESSAGE)
                        }
                    }
                }
            }
        })
    }

    //remove chat listener
    fun removeChatEventsListener() {
        // Cancelling twice is skipped. The scope is not cleared, so a later add replaces it.
        if (scope != null && scope?.isCancelled == false) {
            scope?.cancel()
        }
    }

    /**
     * checks if new message is received
     */
    private fun isNewMessageReceived(event: ChatLog): Boolean {
        // Only MESSAGE entries count, and a message counts as new whenever its id differs from the
        // last one saved. The first message after an empty stored id always counts.
        return event.type == ChatLog.Type.MESSAGE && event.id != lastMessageId
    }
}
