package com.ralrovia.pma.utils;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * Runs a database sync on a dedicated handler thread whenever wakeful work arrives.
 */
public class SyncTasksService extends SyncWakefulIntentService {
    SyncDB dbSync;
    private HandlerThread mHandlerThread;
    /**
     * Static and set by the first onCreate. It stays null until onCreate has run, so postRunnable
     * must not be called before that.
     */
    private static Handler mHandler;

    private static final String TAG = "SyncTasksService";

    public SyncTasksService() {
        super("SyncTasksService");
    }

    private Runnable doRefresh = new Runnable() {

        @Override
        public void run() {
            dbSync.doSync();
        }

    };

    /**
     * The new thread only posts the runnable. The runnable itself runs on mHandlerThread, with
     * posted tasks taken one at a time in order.
     */
    public static Thread performOnBackgroundThread(final Runnable runnable) {
        final Thread t = new Thread() {
            @Override
            public void run() {
                postRunnable(runnable);
            }
        };

        if (!t.isAlive()) {
            t.start();
        }

        return t;
    }

    public static void postRunnable(Runnable runnable) {
        mHandler.post(runnable);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        dbSync = new SyncDB(this);

        if (mHandler == null) {
            mHandlerThread = new HandlerThread("TAG");
            mHandlerThread.start();

            // handler bound to the background handler thread's looper
            mHandler = new Handler(mHandlerThread.getLooper());
        }
    }

    @Override
    protected void doWakefulWork(Intent intent) {
        doRefresh.run();
    }

}
