/*
 * Background task that registers the device with Google Cloud Messaging and passes the resulting
 * registration id on. It stores the id on the activity, triggers the backend send and saves the id
 * locally. It then registers the user name, email and id with the server and finally sends a
 * greeting message. An IOException at any step skips the remaining steps and turns the result into
 * an error text.
 */
package com.ralrovia.pma.pomodoro;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ralrovia.pma.pushnotifications.ServerUtilities;
import com.ralrovia.pma.utils.AsyncTask;

import java.io.IOException;

//register with GCM and send the user's name and email to our Backend
class RegisterGcmTask extends AsyncTask<Void, Void, String> {

	private final PomodoroActivity pomodoroActivity;
	
	RegisterGcmTask(PomodoroActivity pomodoroActivity) {
		this.pomodoroActivity = pomodoroActivity;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		String msg = "";
		try {
			// The GCM instance is created lazily and kept on the activity, so the send tasks,
			// which call gcm.send, reuse it.
			if (this.pomodoroActivity.gcm == null) {
				this.pomodoroActivity.gcm = GoogleCloudMessaging.getInstance(this.pomodoroActivity.context);
			}
			this.pomodoroActivity.regid = this.pomodoroActivity.gcm.register("YOUR_GCM_SENDER_ID");
			msg = "Device registered, registration ID=" + this.pomodoroActivity.regid;

			// Send the registration ID to the backend
			this.pomodoroActivity.sendRegistrationIdToBackend();

			this.pomodoroActivity.storeRegistrationId(this.pomodoroActivity.context,this.pomodoroActivity.regid);
			
			ServerUtilities.register(this.pomodoroActivity.context, this.pomodoroActivity.USER_NAME, this.pomodoroActivity.USER_MAIL, this.pomodoroActivity.regid);
			
			this.pomodoroActivity.sendMessage("HELLO WORD FROM WORKBOX");

		} catch (IOException ex) {
			msg = "Error :" + ex.getMessage();
		}
		return msg;
	}
	
	@Override
	protected void onPostExecute(String msg) {
		String s = this.pomodoroActivity.regid;
	}
	
}
