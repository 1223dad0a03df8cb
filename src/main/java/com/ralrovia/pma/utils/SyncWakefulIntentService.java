/*
 * Subclasses put their work in doWakefulWork. One reference-counted lock is shared by every
 * subclass in the process: each sendWakefulWork adds one hold and each handled intent drops one,
 * so the CPU stays awake until the queued intents are done.
 */
package com.ralrovia.pma.utils;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * IntentService that keeps the device awake while it works: sendWakefulWork takes a partial wake
 * lock before starting the service, and it is released when doWakefulWork returns.
 */
public abstract class SyncWakefulIntentService extends IntentService {

	private static final String LOCK_NAME = "com.ralrovia.pma:SyncWakefulIntentService";
	private static PowerManager.WakeLock lockStatic = null;

	protected abstract void doWakefulWork(Intent intent);

	public SyncWakefulIntentService(String name) {
		super(name);
	}

	/**
	 * Synchronized so two first calls at once still create only one lock.
	 */
	private static synchronized PowerManager.WakeLock getLock(Context context) {
		if (lockStatic == null) {
			PowerManager mgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			lockStatic = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOCK_NAME);
			// Counted: two acquires need two releases before the device may sleep again.
			lockStatic.setReferenceCounted(true);
		}
		return lockStatic;
	}

	public static void sendWakefulWork(Context context, Class<?> clsService) {
		getLock(context.getApplicationContext()).acquire();
		context.startService(new Intent(context, clsService));
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		try {
			doWakefulWork(intent);
		} finally {
			PowerManager.WakeLock lock = getLock(getApplicationContext());
			// The isHeld check avoids releasing a counted lock more often than it was acquired,
			// which throws, for example when the service was started without sendWakefulWork.
			if (lock.isHeld()) {
				lock.release();
			}
		}
	}
}
