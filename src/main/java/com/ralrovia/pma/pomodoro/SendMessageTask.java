/*
 * Background task that sends an upstream GCM message. params[0] is the message text and params[1]
 * picks the action name. Each send takes a fresh id from the activity's shared counter.
 */
package com.ralrovia.pma.pomodoro;

import android.os.Bundle;

import com.ralrovia.pma.utils.AsyncTask;

import java.io.IOException;

//send a message
class SendMessageTask extends AsyncTask<String, Void, String> {

	private final PomodoroActivity pomodoroActivity;
	
	SendMessageTask(PomodoroActivity pomodoroActivity) {
		this.pomodoroActivity = pomodoroActivity;
	}

	@Override
	protected String doInBackground(String... params) {
		String msg = "";
		try {
			Bundle data = new Bundle();
			data.putString("message", params[0]);

			// Only "Echo", "Broadcast" and "Notification" set an action. Any other value sends the
			// message with no action key, and fewer than two params throws
			// ArrayIndexOutOfBoundsException.
			if(params[1].equals("Echo")){
				data.putString("action", "com.ralrovia.pma.ECHO");
			}else if(params[1].equals("Broadcast")){
				data.putString("action", "com.ralrovia.pma.BROADCAST");
			}else if(params[1].equals("Notification")){
				data.putString("action", "com.ralrovia.pma.NOTIFICATION");
			}
			String id = Integer.toString(this.pomodoroActivity.msgId.incrementAndGet());
			
			// 2419200 is passed as the time-to-live in seconds, which is 28 days.
			this.pomodoroActivity.gcm.send("YOUR_GCM_SENDER_ID@gcm.googleapis.com", id,2419200L, data);
			
			msg = "Sent message";
			
		} catch (IOException ex) {
			msg = "Error :" + ex.getMessage();
		}
		return msg;
	}

	@Override
	protected void onPostExecute(String msg) {
	}
}
