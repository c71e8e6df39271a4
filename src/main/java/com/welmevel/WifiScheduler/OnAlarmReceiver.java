/*
 * Starts the wakeful service from an alarm broadcast, taking the shared wake lock first.
 */
package com.welmevel.WifiScheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarm that AppService sets and starts AppService, holding the wake lock until
 * the service's work ends.
 */
public class OnAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The lock is taken before startService so the device cannot sleep before the service
		// runs; WakefulIntentService releases it when the work ends.
		WakefulIntentService.getLock(context).acquire();
		context.startService(new Intent(context, AppService.class));
	}
}
