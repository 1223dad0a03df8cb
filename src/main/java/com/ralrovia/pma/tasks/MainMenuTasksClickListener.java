/*
 * Click handler that closes this activity and opens the main menu on tab "3", with the priority
 * and customer filters reset to their "all" values.
 */
package com.ralrovia.pma.tasks;

import android.content.Intent;
import android.view.View;

import com.ralrovia.pma.main.MainMenu;

class MainMenuTasksClickListener implements View.OnClickListener {

	final ViewTasksMessagesActivity activity;

	MainMenuTasksClickListener(ViewTasksMessagesActivity viewTasksMessagesActivity) {
		activity = viewTasksMessagesActivity;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(activity, MainMenu.class);
		i.putExtra("selected_tab", "3");
		i.putExtra("priority_filter", "Todos");
		i.putExtra("customer_filter", "Todos");
		i.putExtra("priority_selected", "All");
		i.putExtra("customer_selected", "All");
		// CLEAR_TOP removes the activities stacked above an existing MainMenu instead of adding
		// another copy of it.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.finish();
		activity.startActivity(i);
		
	}
}
