package com.ralrovia.pma.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the repeating sync alarm and starts {@code SyncTasksService}
 * while holding a wakelock.
 */
public class SyncTasksEventReceiver extends BroadcastReceiver {

    private static final String APP_TAG = "SchedulerEventReceiver";

    /**
     * The intent's contents are ignored. Every alarm broadcast starts the same service.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // This executes the service and automatically releases the wakelock.
        SyncWakefulIntentService.sendWakefulWork(context, SyncTasksService.class);
    }
}
