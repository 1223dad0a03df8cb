/*
 * Cancels the pending pomodoro alarm, takes one from the stored tomato count (never below 0) and
 * closes the alert.
 */
package com.ralrovia.pma.pomodoro;

import android.view.View;

class PomodoroAlert$CancelClick implements View.OnClickListener {
	final PomodoroAlert alert;
	
	PomodoroAlert$CancelClick(PomodoroAlert alert) {
		this.alert = alert;
	}
	
	public void onClick(View v) {
    	    Pomodoro.stopTomato(alert);
            Pomodoro.setTomatoCount(alert, -1);
        alert.finish();
    }

}
