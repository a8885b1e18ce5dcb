// Stand-in for Zendesk Chat SDK v2 (zendesk.chat, not served on Maven Central): an observer of provider data.
package zendesk.chat;

public abstract class Observer<T> {
    public Observer() {
    }

    public abstract void update(T data);
}
