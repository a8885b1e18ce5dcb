/*
 * A TimerTask that, on each run, asks WsApi for the server time and only logs it: the lts field on
 * success, or the error on failure.
 */
package gtt.android.apps.bali.model;

import android.util.Log;

import gtt.android.apps.bali.model.dto.Time;
import gtt.android.apps.bali.model.ws_api.WsApi;

import java.util.TimerTask;

import rx.functions.Action1;

public class TimeTask extends TimerTask {
    private static final String TAG = "TimeTask";

    private WsApi mApi;

    public TimeTask(WsApi api) {
        mApi = api;
    }

    @Override
    public void run() {
        // The returned subscription is dropped, so nothing here cancels a request that is still
        // pending when the next run starts.
        mApi.getTime().subscribe(new Action1<Time>() {
            @Override
            public void call(Time time) {
                Log.i(TAG, "lts = " + time.lts);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "getTime failed", throwable);
            }
        });
    }
}
