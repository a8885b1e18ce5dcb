/*
 * Default uncaught-exception handler that keeps a list of event strings. On a crash it hands the
 * handler it replaced a new Throwable, with the events appended to the message and the original
 * crash as the cause.
 */
package gtt.android.apps.bali.utils.crash_handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CompositeCrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler handler;


    private final String CR = "\r\n";

    private List<String> localEventsStack = new ArrayList<>();


    public void attach() {
        // Once a non-null previous handler has been captured, later calls do nothing, so the
        // handler is not installed over itself.
        if (handler != null) {
            return;
        }

        this.handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }


    public void addEvent(String event) {
        localEventsStack.add(event);
    }


    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        // wrap the crash with the recorded events and pass it to the previous handler
        Throwable exception = new Throwable(ex.getMessage() + generateThrowableMessage(localEventsStack), ex);

        // The list is emptied after each report, so events do not carry over into a later crash
        // message.
        localEventsStack.clear();

        if (handler != null) {
            handler.uncaughtException(
                    thread,
                    exception
            );
        }
    }


    /**
     * For example, events a and b give \r\nEvents:\r\na\r\nb\r\n. An empty list still yields the
     * Events: header.
     */
    protected String generateThrowableMessage(List<String> localEventsStack) {
        StringBuilder builder = new StringBuilder();

        builder.append(CR).append("Events:").append(CR);

        for (String event : localEventsStack) {
            builder.append(event).append(CR);
        }

        return builder.toString();
    }


    protected String mapToString(Map<String, Object> p) {
        if (p == null || p.isEmpty()) {
            return "";
        }

        StringBuilder s = new StringBuilder("{");

        for (Map.Entry<String, Object> e : p.entrySet()) {
            s.append(e.getKey())
                    .append(":")
                    .append(objToString(e.getValue()))
                    .append(", ");
        }
        // The empty-map return above guarantees at least one entry, so this always drops the final
        // comma and space, giving for example {a:1, b:2}.
        s.delete(s.length() - 2, s.length());

        return s.append("}").toString();
    }


    protected String objToString(Object o) {
        if (o == null) {
            return "null";
        }

        return o.toString();
    }
}
