// Stand-in for Zendesk Chat SDK v2 (zendesk.chat, not served on Maven Central): the chat session. It keeps
// the chat log and tells the observers of the chat state after every change; the agent's side
// (a test, or the stand-in chat screen) adds messages with receiveMessage / sendMessage.
package zendesk.chat;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ChatProvider {

    private final List<ChatLog> logs = new ArrayList<>();
    private final List<Registration> observers = new ArrayList<>();
    private String department;
    private int nextId = 1;

    ChatProvider() {
    }

    /**
     * Tells the observer the current state at once and after every change, until the scope is
     * cancelled. Observers are called on the main thread.
     */
    public void observeChatState(ObservationScope scope, Observer<ChatState> observer) {
        synchronized (this) {
            observers.add(new Registration(scope, observer));
        }
        notifyObservers();
    }

    public synchronized ChatState getChatState() {
        return new ChatState(new ArrayList<>(logs), department);
    }

    public synchronized void setDepartment(String department, ZendeskCallback<Void> callback) {
        this.department = department;
        if (callback != null) callback.onSuccess(null);
    }

    public synchronized String getDepartment() {
        return department;
    }

    /**
     * The visitor sends a message.
     */
    public void sendMessage(String message) {
        add(new ChatLog.Message(String.valueOf(nextId()), ChatLog.Type.MESSAGE, "visitor", message));
    }

    /**
     * A message of an agent arrives (what the support's side of the chat sends).
     */
    public void receiveMessage(String agentName, String message) {
        add(new ChatLog.Message(String.valueOf(nextId()), ChatLog.Type.MESSAGE, agentName, message));
    }

    private synchronized int nextId() {
        return nextId++;
    }

    private void add(ChatLog log) {
        synchronized (this) {
            logs.add(log);
        }
        notifyObservers();
    }

    private void notifyObservers() {
        final List<Registration> live = new ArrayList<>();
        final ChatState state;
        synchronized (this) {
            Iterator<Registration> it = observers.iterator();
            while (it.hasNext()) {
                Registration registration = it.next();
                if (registration.scope.isCancelled()) it.remove();
                else live.add(registration);
            }
            state = getChatState();
        }
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                for (Registration registration : live) {
                    if (!registration.scope.isCancelled()) registration.observer.update(state);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) deliver.run();
        else new Handler(Looper.getMainLooper()).post(deliver);
    }

    private static final class Registration {
        final ObservationScope scope;
        final Observer<ChatState> observer;

        Registration(ObservationScope scope, Observer<ChatState> observer) {
            this.scope = scope;
            this.observer = observer;
        }
    }
}
