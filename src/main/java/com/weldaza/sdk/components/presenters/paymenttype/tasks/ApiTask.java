package com.weldaza.sdk.components.presenters.paymenttype.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * One background call to the payment API: onPreExecute runs on the caller's thread, work runs on
 * a pool thread, and its result or error is delivered on the main thread. Unlike AsyncTask's
 * serial default, tasks run side by side, so a long status check does not hold back a
 * clarification or a card deletion.
 */
public abstract class ApiTask<R> {

    /**
     * A cached pool gives each task an idle thread or a new one, so tasks never queue behind each
     * other. Idle threads end after the pool's keep-alive time.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private int count;

        @Override
        public synchronized Thread newThread(Runnable runnable) {
            // newThread is synchronized because count is shared by every thread the pool creates.
            Thread thread = new Thread(runnable, "ecmp-task-" + (++count));
            // Daemon threads do not keep the process alive while a poll sleeps.
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Written on the caller's thread and read on pool and main threads, hence volatile.
     */
    private volatile boolean cancelled;
    private Future<?> future;

    /**
     * Starts the task; a task is started once.
     */
    public final void execute() {
        // Runs before submit, so it always finishes before doInBackground starts.
        onPreExecute();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        future = EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                R result = null;
                Exception error = null;
                try {
                    result = doInBackground();
                } catch (Exception e) {
                    error = e;
                }
                final R finalResult = result;
                final Exception finalError = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked at delivery time on the main thread. A cancel made any time
                        // before this runs suppresses the result, even if the work already
                        // finished.
                        if (cancelled) {
                            onCancelled();
                        } else if (finalError != null) {
                            onError(finalError);
                        } else {
                            onSuccess(finalResult);
                        }
                    }
                });
            }
        });
    }

    /**
     * Stops the task: no result is delivered after this, and with mayInterruptIfRunning a
     * waiting call or pause is broken off.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        // Before execute there is no future, so only the flag stops delivery and true is returned.
        return future == null || future.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    protected void onPreExecute() {
    }

    protected abstract R doInBackground() throws Exception;

    protected abstract void onSuccess(R result);

    protected abstract void onError(Exception error);

    protected void onCancelled() {
    }
}
