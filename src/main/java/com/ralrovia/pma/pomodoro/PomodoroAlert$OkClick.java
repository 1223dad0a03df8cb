/*
 * Continues the cycle: after a tomato (type 1) it starts the rest, and otherwise a new tomato,
 * then it closes the alert.
 */
package com.ralrovia.pma.pomodoro;

import android.view.View;

class PomodoroAlert$OkClick implements View.OnClickListener {
	private final int alarmType;
	final PomodoroAlert alert;
	
	PomodoroAlert$OkClick(PomodoroAlert alert, int alarmType) {
		this.alert = alert;
		this.alarmType = alarmType;
	}
	
	public void onClick(View v) {
        if (alarmType == 1) { //hemos terminado de trabajar
        	Pomodoro.startRest(alert, null);
        } else {	//hemos terminado el descanso
        	Pomodoro.startTomato(alert, null);
            // startTomato has just added 1, so this -1 keeps the count unchanged.
            Pomodoro.setTomatoCount(alert, -1);
        }
        alert.finish();
    }
}
