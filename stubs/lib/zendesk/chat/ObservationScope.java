// Stand-in for Zendesk Chat SDK v2 (zendesk.chat, not served on Maven Central): the lifetime of an
// observation; cancelling it stops the observer.
package zendesk.chat;

public class ObservationScope {
    private volatile boolean cancelled;

    public ObservationScope() {
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }
}
