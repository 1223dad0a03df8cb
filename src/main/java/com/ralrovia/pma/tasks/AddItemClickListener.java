/*
 * Relays a click on its view to addItem of the activity given at construction.
 */
package com.ralrovia.pma.tasks;

import android.view.View;

class AddItemClickListener implements View.OnClickListener {

	final ViewTasksMessagesActivity activity;

	AddItemClickListener(ViewTasksMessagesActivity viewTasksMessagesActivity) {
		activity = viewTasksMessagesActivity;
	}

	@Override
	public void onClick(View v) {
		activity.addItem();
		
	}
}
