// Stand-in for Zendesk Chat SDK v2 (zendesk.chat, not served on Maven Central): the providers the app gets
// from Chat.providers().
package zendesk.chat;

public final class Providers {
    private final ChatProvider chatProvider = new ChatProvider();
    private final ProfileProvider profileProvider = new ProfileProvider();
    private final PushNotificationsProvider pushNotificationsProvider = new PushNotificationsProvider();

    Providers() {
    }

    public ChatProvider chatProvider() {
        return chatProvider;
    }

    public ProfileProvider profileProvider() {
        return profileProvider;
    }

    public PushNotificationsProvider pushNotificationsProvider() {
        return pushNotificationsProvider;
    }
}
