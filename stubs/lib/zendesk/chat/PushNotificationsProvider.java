// Stand-in for Zendesk Chat SDK v2 (zendesk.chat, not served on Maven Central): reading chat pushes.
// A chat push carries data "type" = "zd.chat.msg" (a message, with "author" and "message") or
// "zd.chat.end" (the chat was ended); any other data is not a chat push.
package zendesk.chat;

import java.util.Map;

public final class PushNotificationsProvider {

    public static final String TYPE_MESSAGE = "zd.chat.msg";
    public static final String TYPE_END = "zd.chat.end";

    PushNotificationsProvider() {
    }

    /**
     * The chat push in the data of a received push, or null when it is not one.
     */
    public PushData processPushNotification(Map<String, String> data) {
        if (data == null) return null;
        String type = data.get("type");
        if (TYPE_MESSAGE.equals(type)) return new PushData(PushData.Type.MESSAGE, data.get("author"), data.get("message"));
        if (TYPE_END.equals(type)) return new PushData(PushData.Type.END, data.get("author"), data.get("message"));
        return null;
    }
}
