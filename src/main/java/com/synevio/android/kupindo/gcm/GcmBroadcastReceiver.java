/*
 * Forwards each received broadcast to GcmIntentService while holding a wake lock, so the device
 * stays awake until the service calls completeWakefulIntent.
 */
package com.synevio.android.kupindo.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		System.out.println("intent: " + intent);
		System.out.println("intent getAction: " + intent.getAction());
		
		// Explicitly specify that GcmIntentService will handle the intent.
		ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
		
		System.out.println("Component name: " + comp);
		// setComponent changes the received intent itself, so the service gets its original action
		// and extras.
		startWakefulService(context, (intent.setComponent(comp)));
		setResultCode(Activity.RESULT_OK);
	}
}
