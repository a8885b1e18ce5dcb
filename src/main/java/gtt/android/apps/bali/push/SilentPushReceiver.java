/*
 * Broadcast receiver; onReceive reads a string extra from each intent it is delivered.
 */
package gtt.android.apps.bali.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SilentPushReceiver extends BroadcastReceiver {

	private static final String TAG = "SilentPushReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		final String payload = intent.getStringExtra(".extra.payload");
	}
}
