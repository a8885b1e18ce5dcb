// Stand-in for Zendesk Chat SDK v2 (zendesk.chat, not served on Maven Central): the members the app
// calls. Chat keeps its state in the process: init records the account, providers() hands out the
// chat, profile and push providers once initialized (null before, as the real SDK does).
package zendesk.chat;

import android.content.Context;

public enum Chat {
    INSTANCE;

    private Providers providers;
    private String accountKey;
    private String applicationId;

    /**
     * Starts the chat for the Zendesk account; a second init keeps the providers (and the chat
     * log) of the first.
     */
    public synchronized void init(Context context, String accountKey) {
        init(context, accountKey, null);
    }

    public synchronized void init(Context context, String accountKey, String applicationId) {
        this.accountKey = accountKey;
        this.applicationId = applicationId;
        if (providers == null) providers = new Providers();
    }

    /**
     * The providers, or null while the chat is not initialized.
     */
    public synchronized Providers providers() {
        return providers;
    }

    public synchronized String getAccountKey() {
        return accountKey;
    }

    public synchronized String getApplicationId() {
        return applicationId;
    }

    /**
     * Ends the chat and forgets it (tests start from a clean chat with it).
     */
    public synchronized void resetChat() {
        providers = null;
        accountKey = null;
        applicationId = null;
    }
}
