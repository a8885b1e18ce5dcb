// Stand-in for com.google.android.gms:play-services-wallet (Google Pay; not served on Maven Central):
// delivers the outcome of a Wallet task to the activity's onActivityResult, as the real helper does
// once the Google Pay sheet closes.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import java.lang.reflect.Method;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class AutoResolveHelper {

    private AutoResolveHelper() {
    }

    /**
     * When the task ends, the activity gets onActivityResult(requestCode, ...): RESULT_OK with the
     * result in the Intent, or RESULT_CANCELED when the task failed.
     */
    public static <TResult extends AutoResolvableResult> void resolveTask(Task<TResult> task, final Activity activity,
                                                                          final int requestCode) {
        task.addOnCompleteListener(activity, new OnCompleteListener<TResult>() {
            @Override
            public void onComplete(Task<TResult> completed) {
                Intent data = new Intent();
                int resultCode;
                if (completed.isSuccessful() && completed.getResult() != null) {
                    completed.getResult().putIntoIntent(data);
                    resultCode = Activity.RESULT_OK;
                } else {
                    // Every failure gives RESULT_CANCELED; the Wallet helper reports errors as
                    // RESULT_ERROR, with the status readable through getStatusFromIntent.
                    resultCode = Activity.RESULT_CANCELED;
                }
                PendingIntent pending = activity.createPendingResult(requestCode, data, PendingIntent.FLAG_ONE_SHOT);
                if (pending == null) {
                    // No activity manager hands out result senders (a host without one, such as a
                    // JVM test): the result goes to the activity directly.
                    deliver(activity, requestCode, resultCode, data);
                    return;
                }
                try {
                    pending.send(resultCode);
                } catch (PendingIntent.CanceledException ignored) {
                    // the activity is gone: nobody is waiting for the result
                }
            }
        });
    }

    private static void deliver(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            onResult.setAccessible(true);
            onResult.invoke(activity, requestCode, resultCode, data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("The result could not be delivered", e);
        }
    }
}
