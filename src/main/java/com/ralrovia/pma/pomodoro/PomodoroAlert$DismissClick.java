/*
 * Only disables the clicked button, leaving the alarm, the alert and the stored tomato state as
 * they are.
 */
package com.ralrovia.pma.pomodoro;

import android.view.View;

class PomodoroAlert$DismissClick implements View.OnClickListener {
	final PomodoroAlert alert;
	
	PomodoroAlert$DismissClick(PomodoroAlert alert) {
		this.alert = alert;
	}
	
	public void onClick(View v) {
    	v.setEnabled(false);
    }
}
