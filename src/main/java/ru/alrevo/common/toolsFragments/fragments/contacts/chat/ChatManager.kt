/*
 * Connects the support chat to the signed-in client. initiateChat starts the chat service, passes
 * the client's name, email and phone as visitor info, and routes the chat to the first stored
 * department. openChatActivity then shows the messaging screen. Departments are read only in
 * initiateChat, so setDepartments must be called before it for them to apply.
 */
package ru.alrevo.common.toolsFragments.fragments.contacts.chat

import android.app.Activity
import android.content.Context
import ru.alrevo.AppConfig
import ru.alrevo.common.log.Log
import ru.alrevo.common.toolsFragments.fragments.contacts.ContactsManager
import ru.alrevo.personal_account.common.manager.AccountManager
import zendesk.chat.Chat
import zendesk.chat.ChatEngine
import zendesk.chat.VisitorInfo
import zendesk.messaging.MessagingActivity

/**
 * Zendesk chat of the support: the chat is started with the SDK's chat account and the app's chat
 * application id, the visitor is the signed-in client.
 */
class ChatManager(
    private val context: Context,
    private val accountManager: AccountManager,
    private val appConfig: AppConfig
) : IChatManager {

    /**
     * Empty until setDepartments is called, and then no department is set.
     */
    private var departments: List<String> = emptyList()

    override fun initiateChat() {
        Chat.INSTANCE.init(context.applicationContext ?: context, ContactsManager.CHAT_ACCOUNT_KEY, appConfig.chatApplicationId)
        // Without providers, nothing more is set up and the log line is skipped.
        val providers = Chat.INSTANCE.providers() ?: return

        // With no client data the visitor stays unset, but the department is still applied.
        accountManager.provideClientData()?.let { client ->
            val visitor = VisitorInfo.builder()
                .withName(client.clientName)
                .withEmail(client.email)
                .withPhoneNumber(client.mobilePhone)
                .build()
            providers.profileProvider().setVisitorInfo(visitor, null)
        }
        departments.firstOrNull()?.let { providers.chatProvider().setDepartment(it, null) }
        Log.d(this, "chat initiated", departments)
    }

    override fun openChatActivity(activity: Activity) {
        MessagingActivity.builder()
            .withEngines(ChatEngine.engine())
            .show(activity)
    }

    override fun setDepartments(departments: List<String>) {
        this.departments = departments
    }
}
