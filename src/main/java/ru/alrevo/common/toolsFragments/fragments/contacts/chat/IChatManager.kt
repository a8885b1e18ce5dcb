package ru.alrevo.common.toolsFragments.fragments.contacts.chat

import android.app.Activity

/**
 * Support chat: prepares the chat session and opens its screen.
 */
interface IChatManager {
    /**
     * Starts the chat service for this client (its name, email and phone, the department).
     */
    fun initiateChat()

    fun openChatActivity(activity: Activity)

    /**
     * Departments the support offers; the chat is routed to the first one.
     */
    fun setDepartments(departments: List<String>)
}
