// Stand-in for Zendesk Chat SDK v2 (zendesk.chat, not served on Maven Central): the chat engine of the
// messaging screen.
package zendesk.chat;

public final class ChatEngine {
    private static final ChatEngine ENGINE = new ChatEngine();

    private ChatEngine() {
    }

    public static ChatEngine engine() {
        return ENGINE;
    }
}
