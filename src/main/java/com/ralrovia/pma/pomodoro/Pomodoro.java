package com.ralrovia.pma.pomodoro;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * Starts and stops the pomodoro (a "tomato" of work) and its rest. A start stores the chosen to-do
 * (the TAG_TODO_* strings of the bundle) and the alarm's start, duration and type in the "workBox"
 * preferences, where PomodoroActivity.onResume reads them back, and sets an AlarmManager alarm that
 * fires PomodoroReceiver when the time is up. Durations are the "tomato_duration" and
 * "rest_duration" preferences, in minutes (25 and 5 by default).
 */
public class Pomodoro {

	public static final String PREF_TOMATO_RINGTONE_DEFAULT = Settings.System.DEFAULT_ALARM_ALERT_URI.toString();
	public static final String PREF_REST_RINGTONE_DEFAULT = Settings.System.DEFAULT_NOTIFICATION_URI.toString();

	// Alarm types, as PomodoroReceiver and PomodoroAlert read them: 1 a tomato, 2 a rest.
	static final int ALARM_TYPE_TOMATO = 1;
	static final int ALARM_TYPE_REST = 2;

	/**
	 * Starts a tomato. A null bundle keeps the to-do stored by the previous start.
	 */
	public static void startTomato(Context context, Bundle todo) {
		SharedPreferences pref = context.getSharedPreferences("workBox", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		if (todo != null) {
			for (String key : todo.keySet()) {
				editor.putString(key, todo.getString(key));
			}
		}
		editor.commit();
		setTomatoCount(context, 1);
		startAlarm(context, ALARM_TYPE_TOMATO, pref.getInt("tomato_duration", 25) * 60000L);
	}

	/**
	 * Starts the rest that follows a finished tomato. The bundle is not used.
	 */
	public static void startRest(Context context, Bundle todo) {
		SharedPreferences pref = context.getSharedPreferences("workBox", Context.MODE_PRIVATE);
		startAlarm(context, ALARM_TYPE_REST, pref.getInt("rest_duration", 5) * 60000L);
	}

	/**
	 * Cancels the pending alarm and marks no alarm as running.
	 */
	public static void stopTomato(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(alarmIntent(context, 0, 0, 0));
		SharedPreferences.Editor editor = context.getSharedPreferences("workBox", Context.MODE_PRIVATE).edit();
		editor.putInt("alarm_type", 0);
		editor.commit();
		WakeLock.release();
	}

	/**
	 * Adds change to the stored tomato count (never below 0) and returns the new count.
	 */
	public static int setTomatoCount(Context context, int change) {
		SharedPreferences pref = context.getSharedPreferences("workBox", Context.MODE_PRIVATE);
		int count = Math.max(0, pref.getInt("tomato_count", 0) + change);
		pref.edit().putInt("tomato_count", count).commit();
		return count;
	}

	private static void startAlarm(Context context, int type, long duration) {
		long start = System.currentTimeMillis();
		SharedPreferences.Editor editor = context.getSharedPreferences("workBox", Context.MODE_PRIVATE).edit();
		editor.putLong("alarm_start", start);
		editor.putLong("alarm_duration", duration);
		editor.putInt("alarm_type", type);
		editor.commit();

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, start + duration, alarmIntent(context, type, start, duration));
	}

	// One request code for tomato and rest, so a new start replaces the pending alarm and a stop
	// cancels whichever is pending.
	private static PendingIntent alarmIntent(Context context, int type, long start, long duration) {
		Intent intent = new Intent(context, PomodoroReceiver.class)
				.putExtra("com.ralrovia.pma.pomodoro.extra.ALARM_TYPE", type)
				.putExtra("com.ralrovia.pma.pomodoro.extra.ALARM_START", start)
				.putExtra("com.ralrovia.pma.pomodoro.extra.ALARM_DURATION", duration);
		return PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Keeps the CPU awake from the alarm's broadcast until the alarm sound has played out; it is
	 * released by a stop or after the alarm's timeout.
	 */
	public static class WakeLock {

		private static PowerManager.WakeLock sWakeLock;

		public static synchronized void acquire(Context context) {
			if (sWakeLock == null) {
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "pma:pomodoro");
			}
			if (!sWakeLock.isHeld()) {
				sWakeLock.acquire(60000);
			}
		}

		public static synchronized void release() {
			if (sWakeLock != null && sWakeLock.isHeld()) {
				sWakeLock.release();
			}
		}
	}
}
