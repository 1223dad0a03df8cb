/*
 * Click handler that only calls showTypeButtonClick on the messages activity and keeps no state of
 * its own.
 */
package com.ralrovia.pma.tasks;

import android.view.View;

class ShowTypeClickListener implements View.OnClickListener {

	final ViewTasksMessagesActivity activity;

	ShowTypeClickListener(ViewTasksMessagesActivity viewTasksMessagesActivity) {
		activity = viewTasksMessagesActivity;
	}

	@Override
	public void onClick(View v) {
		activity.showTypeButtonClick();
	}
}
