package com.ralrovia.pma.pomodoro;

import android.view.View;

class PomodoroSaveClickListener implements View.OnClickListener {

	private final PomodoroActivity pomodoroActivity;
	
	PomodoroSaveClickListener(PomodoroActivity pomodoroActivity) {
		this.pomodoroActivity = pomodoroActivity;
	}

	@Override
	public void onClick(View view) {
		// Saving always runs validateTodo first, then setPomodoro, with no alarm check, unlike the
		// toggle button.
		this.pomodoroActivity.validateTodo();
		this.pomodoroActivity.setPomodoro();
	}
}
