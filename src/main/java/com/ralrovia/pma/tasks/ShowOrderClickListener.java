/*
 * Click handler that only calls showOrderButtonClick on the messages activity and keeps no state
 * of its own.
 */
package com.ralrovia.pma.tasks;

import android.view.View;

class ShowOrderClickListener implements View.OnClickListener {

	final ViewTasksMessagesActivity activity;

	ShowOrderClickListener(ViewTasksMessagesActivity viewTasksMessagesActivity) {
		activity = viewTasksMessagesActivity;
	}

	@Override
	public void onClick(View v) {
		activity.showOrderButtonClick();
	}
}
