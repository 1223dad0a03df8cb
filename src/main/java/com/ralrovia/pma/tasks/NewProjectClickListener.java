/*
 * Click handler that opens the new-project screen while this activity stays open. It passes the
 * server status as text and "tasks" as the last activity.
 */
package com.ralrovia.pma.tasks;

import android.content.Intent;
import android.view.View;

import com.ralrovia.pma.projects.NewProjectActivity;

class NewProjectClickListener implements View.OnClickListener {

	final ViewTasksMessagesActivity activity;

	NewProjectClickListener(ViewTasksMessagesActivity viewTasksMessagesActivity) {
		activity = viewTasksMessagesActivity;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(activity, NewProjectActivity.class);
		// String.valueOf turns the boolean into "true" or "false".
		i.putExtra("internet_status", String.valueOf(activity.isServerOk));
		i.putExtra("last_activity", "tasks");
		activity.startActivity(i);
		
	}
}
