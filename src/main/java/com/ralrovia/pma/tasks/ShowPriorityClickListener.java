/*
 * Click handler that only calls showPriorityButtonClick on the messages activity and keeps no
 * state of its own.
 */
package com.ralrovia.pma.tasks;

import android.view.View;

class ShowPriorityClickListener implements View.OnClickListener {

	final ViewTasksMessagesActivity activity;

	ShowPriorityClickListener(ViewTasksMessagesActivity viewTasksMessagesActivity) {
		activity = viewTasksMessagesActivity;
	}

	@Override
	public void onClick(View v) {
		activity.showPriorityButtonClick();
		
	}
}
