/*
 * Handles the notes menu button. It logs a "PomodoroNotes" click event to Analytics, hides the
 * menu, then reloads the notes list through the activity.
 */
package com.ralrovia.pma.pomodoro;

import android.view.View;

import com.google.analytics.tracking.android.MapBuilder;

class NotesButtonClickListener implements View.OnClickListener {

	private final PomodoroActivity pomodoroActivity;
	
	NotesButtonClickListener(PomodoroActivity pomodoroActivity) {
		this.pomodoroActivity = pomodoroActivity;
	}

	@Override
	public void onClick(View view) {
		this.pomodoroActivity.easyTracker.send(MapBuilder.createEvent("PomodoroNotes","Click","view_notes_button",null).build());
		this.pomodoroActivity.hideMenu();
		this.pomodoroActivity.refreshNotes();
	}
}
