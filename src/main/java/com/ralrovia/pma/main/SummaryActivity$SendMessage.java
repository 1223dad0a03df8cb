package com.ralrovia.pma.main;

import android.os.Bundle;
import android.widget.Toast;

import com.ralrovia.pma.utils.AsyncTask;

import java.io.IOException;

/**
 * Envia  mensajes al servidor GCM de workbox a traves de AsyncTask
 *
 */
class SummaryActivity$SendMessage extends AsyncTask<String, Void, String> 
{
	final SummaryActivity activity;
	
	SummaryActivity$SendMessage(SummaryActivity activity)
	{
	  this.activity = activity;
	}
	
	@Override
	protected String doInBackground(String... tipoCMS) 
	{
		String msg = "";
		// tipoCMS[0] is the message text and tipoCMS[1] picks the action; both must be present or
		// the array access throws outside the IOException catch.
		try {
			Bundle data = new Bundle();
			data.putString("message", tipoCMS[0]);
			
			// Any value other than Echo, Broadcast or Notification leaves the bundle without an
			// action, and it is still sent.
			if(tipoCMS[1].equals("Echo")) data.putString("action", "com.ralrovia.pma.ECHO");
			else if(tipoCMS[1].equals("Broadcast")) data.putString("action", "com.ralrovia.pma.BROADCAST");
			else if(tipoCMS[1].equals("Notification")) data.putString("action", "com.ralrovia.pma.NOTIFICATION");			
			
			String id = Integer.toString(activity.msgId.incrementAndGet());
			// Same 28-day time-to-live (2419200 seconds) and shared id counter as the registration
			// send.
			activity.gcm.send("YOUR_GCM_SENDER_ID@gcm.googleapis.com", id, 2419200L, data);
			msg = "Sent message";
		} catch (IOException ex) {
			msg = "Error :" + ex.getMessage();
		}
		return msg;
	}
	
	@Override
	protected void onPostExecute(String msg) {
		if (msg.startsWith("Error")) {
			Toast.makeText(activity.getActivity(), msg, Toast.LENGTH_LONG).show();
		}
	}
	
}; //AsyncTask
