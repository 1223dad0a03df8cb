/*
 * Forwards every click on the view it is attached to into the owning activity's addItem method.
 */
package com.ralrovia.pma.tasks;

import android.view.View;

class AddItemButtonClickListener implements View.OnClickListener {

	final ViewTasksMessagesActivity activity;

	AddItemButtonClickListener(ViewTasksMessagesActivity viewTasksMessagesActivity) {
		activity = viewTasksMessagesActivity;
	}

	@Override
	public void onClick(View v) {
		activity.addItem();
	}
}
