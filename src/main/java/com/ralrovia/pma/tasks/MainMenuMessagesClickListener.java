/*
 * Click handler that closes this activity and opens the main menu on tab "1", passing along the
 * server status and the user name.
 */
package com.ralrovia.pma.tasks;

import android.content.Intent;
import android.view.View;

import com.ralrovia.pma.main.MainMenu;

class MainMenuMessagesClickListener implements View.OnClickListener {

	final ViewTasksMessagesActivity activity;

	MainMenuMessagesClickListener(ViewTasksMessagesActivity viewTasksMessagesActivity) {
		activity = viewTasksMessagesActivity;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(activity, MainMenu.class);
		i.putExtra("selected_tab", "1"); 
		i.putExtra("internet_status", activity.isServerOk);
		i.putExtra("user_name", activity.USER_NAME);
		// CLEAR_TOP reuses a MainMenu already in the back stack and removes the activities above
		// it, instead of stacking another copy.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.finish();
		activity.startActivity(i);
	}
}
