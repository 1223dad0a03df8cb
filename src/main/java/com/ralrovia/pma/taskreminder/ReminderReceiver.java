/*
 * Runs when a reminder alarm fires. It loads the reminder stored under the id in the alarm's
 * intent, builds an intent for the screen that matches the reminder's type, and posts a
 * notification that opens that screen. It then deletes the stored reminder, so each reminder is
 * shown once.
 */
package com.ralrovia.pma.taskreminder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.ralrovia.pma.R;
import com.ralrovia.pma.tasks.EditTaskActivity;

/**
 * Woken by the alarm ReminderEditor set: shows the reminder as a notification that opens the
 * task, note or Google task. The editors read relative_id with getLong, so it goes on as a long.
 */
public class ReminderReceiver extends BroadcastReceiver {

	static final String CHANNEL = "reminders";

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra gives 0, which normally matches no stored reminder, so nothing is shown.
		long reminderId = intent.getLongExtra("reminder_id", 0);
		Bundle reminder = new ReminderEditor(context).getReminder(reminderId);
		if (reminder == null) {
			return;
		}
		String type = reminder.getString("type_id");
		String target = EditTaskActivity.class.getName();
		// The type is compared ignoring case. Any type other than the two named here opens
		// EditTaskActivity.
		if ("nota".equalsIgnoreCase(type)) {
			target = "com.ralrovia.pma.notes.EditNoteActivity";
		} else if ("GTASK".equalsIgnoreCase(type)) {
			target = "com.ralrovia.pma.google_tasks.TaskDetailsActivity";
		}
		Intent open = new Intent().setClassName(context, target);
		// relative_id must hold digits; for example "42" becomes 42L.
		open.putExtra("relative_id", Long.parseLong(reminder.getString("relative_id")));
		open.putExtra("item_status", reminder.getString("item_status"));
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Using the reminder id as the request code gives each reminder its own PendingIntent, so
		// two reminders do not overwrite each other's extras.
		PendingIntent content = PendingIntent.getActivity(context, (int) reminderId, open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Notification channels are required from API 26. Creating a channel that already exists
		// does not change it.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.clock_icon_blue)
				.setContentTitle(reminder.getString("title_text"))
				.setContentText(reminder.getString("body_text"))
				.setContentIntent(content)
				.setAutoCancel(true);
		// The notification id matches the reminder id, so a later reminder with the same id
		// replaces this notification.
		nm.notify((int) reminderId, builder.build());
		new ReminderEditor(context).deleteReminder(reminderId);
	}
}
