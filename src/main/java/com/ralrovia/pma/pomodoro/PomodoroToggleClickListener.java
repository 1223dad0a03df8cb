package com.ralrovia.pma.pomodoro;

import android.view.View;

class PomodoroToggleClickListener implements View.OnClickListener {

	private final PomodoroActivity pomodoroActivity;
	
	PomodoroToggleClickListener(PomodoroActivity pomodoroActivity) {
		this.pomodoroActivity = pomodoroActivity;
	}

	@Override
	public void onClick(View view) {
		this.pomodoroActivity.validateTodo();

		// While the alarm is ringing this button only stops it; otherwise it sets a pomodoro.
		// Validation runs either way.
		if(this.pomodoroActivity.alarm_triggered) {
			this.pomodoroActivity.stopAlarm();
		} else {
			this.pomodoroActivity.setPomodoro();
		}
	}
}
