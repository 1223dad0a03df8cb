/*
 * Handles a click on the discard control by first silencing the alarm if it has fired, then
 * discarding the current pomodoro in the owning activity.
 */
package com.ralrovia.pma.pomodoro;

import android.view.View;

class DiscardClickListener implements View.OnClickListener {

	private final PomodoroActivity pomodoroActivity;
	
	DiscardClickListener(PomodoroActivity pomodoroActivity) {
		this.pomodoroActivity = pomodoroActivity;
	}

	@Override
	public void onClick(View view) {
		if(this.pomodoroActivity.alarm_triggered) {
			this.pomodoroActivity.stopAlarm();
		}
		
		this.pomodoroActivity.discardPomodoro();
	}
}
