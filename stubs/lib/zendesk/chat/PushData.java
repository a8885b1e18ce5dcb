// Stand-in for Zendesk Chat SDK v2 (zendesk.chat, not served on Maven Central): a chat push notification.
package zendesk.chat;

public final class PushData {

    public enum Type {
        MESSAGE,
        END
    }

    private final Type type;
    private final String author;
    private final String message;

    PushData(Type type, String author, String message) {
        this.type = type;
        this.author = author;
        this.message = message;
    }

    public Type getType() {
        return type;
    }

    public String getAuthor() {
        return author;
    }

    public String getMessage() {
        return message;
    }
}
