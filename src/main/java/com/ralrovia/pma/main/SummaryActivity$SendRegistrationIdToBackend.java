package com.ralrovia.pma.main;

import android.os.Bundle;
import android.util.Log;

import com.ralrovia.pma.utils.AsyncTask;

import java.io.IOException;

/**
 * Enviar informacion de registro al servidor GCM de workbox a traves de  AsyncTask
 *
 */
class SummaryActivity$SendRegistrationIdToBackend extends AsyncTask<String, Void, String> 
{
	final SummaryActivity activity;
	
	SummaryActivity$SendRegistrationIdToBackend(SummaryActivity activity)
	{
	  this.activity = activity;
	}
	
	@Override
	protected String doInBackground(String... regData) {
		// regData must hold at least a name and an email; fewer elements throw, and only
		// IOException is caught.
		String msg = "";
		
		try {
			Bundle data = new Bundle();
			data.putString("name", regData[0]);
			data.putString("email", regData[1]);
			data.putString("action", "com.ralrovia.pma.gcm.REGISTER");
			
			// Each upstream message takes a new id from the counter shared with the other send
			// task.
			String id = Integer.toString(activity.msgId.incrementAndGet());
			// 2419200 seconds is 28 days, the time-to-live given for this message.
			activity.gcm.send("YOUR_GCM_SENDER_ID@gcm.googleapis.com", id, 2419200L, data);
			
			msg = "Sent registration";
		} catch (IOException ex) {
			msg = "Error :" + ex.getMessage();
			Log.e("SummaryActivity", "Registration send failed", ex);
		}
		return msg;
	}
	
	@Override
	protected void onPostExecute(String msg) {
		
	}
	
} //AsyncTask
