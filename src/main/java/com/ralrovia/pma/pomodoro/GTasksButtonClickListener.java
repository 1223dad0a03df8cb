/*
 * Handles the Google Tasks menu button. It logs a "PomodoroTasks" click event to Analytics, hides
 * the menu, then reloads the Google Tasks list through the activity.
 */
package com.ralrovia.pma.pomodoro;

import android.view.View;

import com.google.analytics.tracking.android.MapBuilder;

class GTasksButtonClickListener implements View.OnClickListener {

	private final PomodoroActivity pomodoroActivity;
	
	GTasksButtonClickListener(PomodoroActivity pomodoroActivity) {
		this.pomodoroActivity = pomodoroActivity;
	}

	@Override
	public void onClick(View view) {
		this.pomodoroActivity.easyTracker.send(MapBuilder.createEvent("PomodoroTasks","Click","view_gtasks_button",null).build());
		this.pomodoroActivity.hideMenu();
		this.pomodoroActivity.refreshGTasks();
	}
}
