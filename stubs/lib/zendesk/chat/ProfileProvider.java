// Stand-in for Zendesk Chat SDK v2 (zendesk.chat, not served on Maven Central): the visitor's profile.
package zendesk.chat;

public final class ProfileProvider {
    private VisitorInfo visitorInfo;

    ProfileProvider() {
    }

    public synchronized void setVisitorInfo(VisitorInfo visitorInfo, ZendeskCallback<Void> callback) {
        this.visitorInfo = visitorInfo;
        if (callback != null) callback.onSuccess(null);
    }

    public synchronized VisitorInfo getVisitorInfo() {
        return visitorInfo;
    }
}
