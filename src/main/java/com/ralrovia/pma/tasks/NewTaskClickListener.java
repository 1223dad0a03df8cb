/*
 * Click handler that opens the new-task screen while this activity stays open. It passes the
 * server status as "true" or "false" text and "messages" as the last activity.
 */
package com.ralrovia.pma.tasks;

import android.content.Intent;
import android.view.View;

class NewTaskClickListener implements View.OnClickListener {

	final ViewTasksMessagesActivity activity;

	NewTaskClickListener(ViewTasksMessagesActivity viewTasksMessagesActivity) {
		activity = viewTasksMessagesActivity;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(activity, NewTaskActivity.class);
		i.putExtra("internet_status", String.valueOf(activity.isServerOk));
		i.putExtra("last_activity", "messages");
		activity.startActivity(i);

		
	}
}
