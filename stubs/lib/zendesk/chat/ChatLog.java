// Stand-in for Zendesk Chat SDK v2 (zendesk.chat, not served on Maven Central): an entry of the chat log.
package zendesk.chat;

public class ChatLog {

    public enum Type {
        MESSAGE
    }

    private final String id;
    private final Type type;
    private final String displayName;

    ChatLog(String id, Type type, String displayName) {
        this.id = id;
        this.type = type;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public Type getType() {
        return type;
    }

    /**
     * Name of who wrote the entry.
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * A chat message, sent by the visitor or an agent.
     */
    public static class Message extends ChatLog {
        private final String message;

        Message(String id, Type type, String displayName, String message) {
            super(id, type, displayName);
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
