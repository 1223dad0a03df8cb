/*
 * Background task that sends the user's name (params[0]) and email (params[1]) upstream through
 * GCM under a register action.
 */
package com.ralrovia.pma.pomodoro;

import android.os.Bundle;

import com.ralrovia.pma.utils.AsyncTask;

import java.io.IOException;

// send the registration info to the backend through GCM
class SendRegistrationTask extends AsyncTask<String, Void, String> {

	private final PomodoroActivity pomodoroActivity;
	
	SendRegistrationTask(PomodoroActivity pomodoroActivity) {
		this.pomodoroActivity = pomodoroActivity;
	}

	@Override
	protected String doInBackground(String... params) {
		String msg = "";
		try {
			Bundle data = new Bundle();
			data.putString("name", params[0]);
			data.putString("email", params[1]);
			data.putString("action", "com.ralrovia.pma.gcm.REGISTER");
			// Draws from the same incrementAndGet counter as SendMessageTask, so both tasks take
			// successive ids. It needs the activity's gcm to be set already.
			String id = Integer.toString(this.pomodoroActivity.msgId.incrementAndGet());
			this.pomodoroActivity.gcm.send("YOUR_GCM_SENDER_ID@gcm.googleapis.com", id, 2419200L, data);
			msg = "Sent registration";
		} catch (IOException ex) {
			msg = "Error :" + ex.getMessage();
		}
		return msg;

	}

	@Override
	protected void onPostExecute(String msg) {
	}
}
