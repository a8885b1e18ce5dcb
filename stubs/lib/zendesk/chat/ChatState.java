// Stand-in for Zendesk Chat SDK v2 (zendesk.chat, not served on Maven Central): a snapshot of the chat.
package zendesk.chat;

import java.util.Collections;
import java.util.List;

public final class ChatState {
    private final List<ChatLog> chatLogs;
    private final String department;

    ChatState(List<ChatLog> chatLogs, String department) {
        this.chatLogs = Collections.unmodifiableList(chatLogs);
        this.department = department;
    }

    /**
     * Every entry of the chat, oldest first.
     */
    public List<ChatLog> getChatLogs() {
        return chatLogs;
    }

    public String getDepartment() {
        return department;
    }
}
