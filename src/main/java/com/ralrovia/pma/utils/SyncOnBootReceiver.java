package com.ralrovia.pma.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;

public class SyncOnBootReceiver extends BroadcastReceiver {
  private static final String TAG = "OnBootReceiver";


	/**
	 * Replaced in onReceive by the stored preference before the alarm is set.
	 */
	private static int EXEC_INTERVAL=60*1000;// 1 minuto
  private SharedPreferences preferences;
  
	@Override
	public void onReceive(Context context, Intent intent) {

    preferences = context.getSharedPreferences("workBox",
				Context.MODE_PRIVATE);

    // Interval in milliseconds, stored as text. The default 900000 equals 15 minutes. Non-numeric
    // text throws NumberFormatException.
    EXEC_INTERVAL=Integer.parseInt(preferences.getString("updates_interval", "900000"));
		AlarmManager alarmMgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent tasksIntent = new Intent(context, SyncTasksEventReceiver.class);
		// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier matching PendingIntent, so
		// each boot schedules one alarm. FLAG_IMMUTABLE is required from API 31.
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0,
				tasksIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Calendar calendar = Calendar.getInstance();
		// Wake up the device to fire a alarm in 20 seconds to allow it's
		// initialization
		calendar.add(Calendar.SECOND, 20);


			// RTC_WAKEUP fires even while the device sleeps. The first fire is 20 seconds from
			// now, then every EXEC_INTERVAL milliseconds.
			alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(),
                EXEC_INTERVAL,
                alarmIntent);

  }
}
