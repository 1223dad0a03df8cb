/*
 * Handles a fired pomodoro alarm by reading its type, duration and start from the intent, then
 * taking vibrate, ringtone, volume and delay from the "workBox" preferences for type 1 or type 2.
 * It starts Klaxon playback under a wakelock, stores the type and a discard flag in the same
 * preferences, and opens MainMenu on tab "2" with the alarm extras passed on.
 */
package com.ralrovia.pma.pomodoro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;

import com.ralrovia.pma.box.BoxSDKApplication;
import com.ralrovia.pma.main.MainMenu;

public class PomodoroReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        long now = System.currentTimeMillis();

        int type = intent.getIntExtra("com.ralrovia.pma.pomodoro.extra.ALARM_TYPE", 0);
        long duration = intent.getLongExtra("com.ralrovia.pma.pomodoro.extra.ALARM_DURATION", 0);
        long start = intent.getLongExtra("com.ralrovia.pma.pomodoro.extra.ALARM_START", 0);

        String ringtone = null;
        int volume = 100;
        int delay = 0;
        boolean vibrate = false;
        SharedPreferences prefs = context.getSharedPreferences("workBox", Context.MODE_PRIVATE);
        // Any other type, including 0 when the extra is missing, keeps the defaults: no ringtone,
        // volume 100, no delay and no vibration.
        if (type == 1) {
            vibrate = prefs.getBoolean("tomato_vibrate", false);
            ringtone = prefs.getString("tomato_ringtone", Pomodoro.PREF_TOMATO_RINGTONE_DEFAULT);
            volume = prefs.getInt("tomato_volume", 100);
            delay = prefs.getInt("tomato_delay", 0);

        } else if (type == 2) {
            vibrate = prefs.getBoolean("rest_vibrate", false);
            ringtone = prefs.getString("rest_ringtone", Pomodoro.PREF_REST_RINGTONE_DEFAULT);
            volume = prefs.getInt("rest_volume", 100);
            delay = prefs.getInt("rest_delay", 0);

        }

        Uri uri = ringtone != null ? Uri.parse(ringtone) : null;
        // With no ringtone preference, playback falls back to the system default ringtone.
        if (uri == null) {
            uri = Settings.System.DEFAULT_RINGTONE_URI;
        }

        // Acquire a temporary wakelock, since when we return from this
        // we want the Klaxon to keep playing.
        Pomodoro.WakeLock.acquire(context);

        SharedPreferences.Editor preferences = prefs.edit();
        // Each commit writes to storage synchronously, so both values are saved before playback
        // and the activity start.
        preferences.putInt("com.ralrovia.pma.pomodoro.extra.ALARM_TYPE", type).commit();
        preferences.putString(PomodoroActivity.TAG_TODO_DISCARD,"yes").commit();

        Klaxon.instance(context).play(uri, vibrate, 60000, volume, delay);

        // Open up the main menu on the pomodoro tab
        context.startActivity(new Intent(getContext(), MainMenu.class)
                .putExtra("com.ralrovia.pma.pomodoro.extra.ALARM_TYPE", type)
                .putExtra("com.ralrovia.pma.pomodoro.extra.ALARM_DURATION", duration)
                .putExtra("com.ralrovia.pma.pomodoro.extra.ALARM_START", start)
                .putExtra("selected_tab", "2")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

    }

    /**
     * The intent uses the application context, and because a receiver context is not an activity,
     * FLAG_ACTIVITY_NEW_TASK is needed to start MainMenu.
     */
    private static Context getContext() {
        return BoxSDKApplication.getInstance();
    }
}
