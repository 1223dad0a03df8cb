/*
 * Click handler that only calls showCustomerFilterClick on the messages activity and keeps no
 * state of its own.
 */
package com.ralrovia.pma.tasks;

import android.view.View;

class ShowCustomerFilterClickListener implements View.OnClickListener {

	final ViewTasksMessagesActivity activity;

	ShowCustomerFilterClickListener(ViewTasksMessagesActivity viewTasksMessagesActivity) {
		activity = viewTasksMessagesActivity;
	}

	@Override
	public void onClick(View v) {
		activity.showCustomerFilterClick();
		
	}
}
