/*
 * Broadcast receiver that discards the owning activity's current pomodoro on every intent it
 * receives, whatever the intent's "message" extra holds.
 */
package com.ralrovia.pma.pomodoro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DiscardReceiver extends BroadcastReceiver {

	private final PomodoroActivity pomodoroActivity;
	
	DiscardReceiver(PomodoroActivity pomodoroActivity) {
		this.pomodoroActivity = pomodoroActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String newMessage = intent.getStringExtra("message");
		String msg = "Got message: " + newMessage;

		this.pomodoroActivity.discardPomodoro();
	}
}
