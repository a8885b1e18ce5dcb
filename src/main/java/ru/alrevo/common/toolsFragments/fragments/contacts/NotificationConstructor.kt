package ru.alrevo.common.toolsFragments.fragments.contacts

import zendesk.chat.PushData

/**
 * Shows a chat notification; the host app builds it (channel, icon, what a tap opens).
 */
interface NotificationConstructor {
    /**
     * type is the Zendesk push type of the chat event that led to the notification.
     */
    fun sendNotification(title: String, body: String, type: PushData.Type)
}
