/*
 * Runs a subclass's doWakefulWork on the IntentService worker thread. Afterwards it releases the
 * single process-wide wake lock, even when the work throws. OnAlarmReceiver and the service reach
 * the same lock through getLock.
 */
package com.welmevel.WifiScheduler;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * An IntentService whose work runs under a partial wake lock. OnAlarmReceiver takes the lock
 * before it starts the service; it is released when doWakefulWork ends.
 */
public abstract class WakefulIntentService extends IntentService {

	/**
	 * Static, so the lock the receiver acquires is the same object the service later releases.
	 */
	private static PowerManager.WakeLock lock = null;

	abstract void doWakefulWork(Intent intent);

	synchronized static PowerManager.WakeLock getLock(Context context) {
		if (lock == null) {
			// Uses the application context, so the cached lock does not depend on whichever
			// context happened to ask first.
			PowerManager mgr = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
			lock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WifiScheduler:AppService");
		}
		return lock;
	}

	public WakefulIntentService(String name) {
		super(name);
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		try {
			doWakefulWork(intent);
		} finally {
			PowerManager.WakeLock wakeLock = getLock(this);
			// Releasing a wake lock that is not held throws, so the release happens only while it
			// is held.
			if (wakeLock.isHeld())
				wakeLock.release();
		}
	}
}
