// Stand-in for Zendesk Chat SDK v2 (zendesk.chat, not served on Maven Central): the answer of an asynchronous
// call.
package zendesk.chat;

public abstract class ZendeskCallback<T> {
    public abstract void onSuccess(T result);

    public abstract void onError(String error);
}
