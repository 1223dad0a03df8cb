package com.ralrovia.pma.taskreminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Schedules, moves and removes the reminder of a task, note or Google task. A reminder is the
 * bundle the caller builds (reminder_id, relative_id, title_text, body_text, item_status, type_id,
 * time_millis, all Strings); it is kept in the "task_reminders" preferences under its reminder_id
 * and an alarm wakes ReminderReceiver at time_millis, which shows it.
 */
public class ReminderEditor {

	static final String PREFS = "task_reminders";
	static final String[] KEYS = { "reminder_id", "relative_id", "title_text", "body_text", "item_status", "type_id", "time_millis" };

	private Context context;

	public ReminderEditor(Context context) {
		this.context = context;
	}

	public void setReminder(Bundle bundle) {
		String reminderId = bundle.getString("reminder_id");
		SharedPreferences.Editor editor = prefs().edit();
		for (String key : KEYS) {
			editor.putString(reminderId + "." + key, bundle.getString(key));
		}
		editor.commit();
		long when = Long.parseLong(bundle.getString("time_millis"));
		alarmManager().set(AlarmManager.RTC_WAKEUP, when, pendingIntent(Long.parseLong(reminderId)));
	}

	/**
	 * Once the server gave the item its id, the reminder opens that id.
	 */
	public void updateReminder(long reminderId, long relativeId) {
		String key = reminderId + ".relative_id";
		if (prefs().contains(key)) {
			prefs().edit().putString(key, String.valueOf(relativeId))
					.putString(reminderId + ".item_status", "Sync").commit();
		}
	}

	public void deleteReminder(long reminderId) {
		alarmManager().cancel(pendingIntent(reminderId));
		SharedPreferences.Editor editor = prefs().edit();
		for (String key : KEYS) {
			editor.remove(reminderId + "." + key);
		}
		editor.commit();
	}

	/**
	 * The stored reminder, or null when there is none under this id.
	 */
	Bundle getReminder(long reminderId) {
		SharedPreferences p = prefs();
		if (!p.contains(reminderId + ".reminder_id")) {
			return null;
		}
		Bundle b = new Bundle();
		for (String key : KEYS) {
			b.putString(key, p.getString(reminderId + "." + key, null));
		}
		return b;
	}

	/**
	 * The id of the reminder kept for that item of that type, or 0 when it has none.
	 */
	public long getReminderId(String relativeId, String typeId) {
		SharedPreferences p = prefs();
		for (String key : p.getAll().keySet()) {
			String id = p.getString(key, null);
			if (key.endsWith(".reminder_id") && relativeId.equals(p.getString(id + ".relative_id", null))
					&& typeId.equals(p.getString(id + ".type_id", null))) {
				return Long.parseLong(id);
			}
		}
		return 0;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, 0);
	}

	private AlarmManager alarmManager() {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	private PendingIntent pendingIntent(long reminderId) {
		Intent intent = new Intent(context, ReminderReceiver.class);
		intent.putExtra("reminder_id", reminderId);
		return PendingIntent.getBroadcast(context, (int) reminderId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
