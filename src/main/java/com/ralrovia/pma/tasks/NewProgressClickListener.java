/*
 * Click handler that opens the new-progress screen while this activity stays open. It passes the
 * server status as text and "messages" as the screen it came from.
 */
package com.ralrovia.pma.tasks;

import android.content.Intent;
import android.view.View;

class NewProgressClickListener implements View.OnClickListener {

	final ViewTasksMessagesActivity activity;

	NewProgressClickListener(ViewTasksMessagesActivity viewTasksMessagesActivity) {
		activity = viewTasksMessagesActivity;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(activity, NewProgressActivity.class);
		i.putExtra("internet_status", String.valueOf(activity.isServerOk));
		i.putExtra("last_activity", "messages");
		activity.startActivity(i);
		
	}
}
