package com.ralrovia.pma.main;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ralrovia.pma.pushnotifications.ServerUtilities;
import com.ralrovia.pma.utils.AsyncTask;

import android.util.Log;

import java.io.IOException;

/**
 * Registrar la aplicacion Android con el servicio Google Cloud Service Messaging (GCM) de workbox a traves de AsyncTask
 *
 */
class SummaryActivity$RegisterOnGcm extends AsyncTask<Void, Void, String> 
{
	final SummaryActivity activity;
	
	SummaryActivity$RegisterOnGcm(SummaryActivity activity)
	{
	  this.activity = activity;
	}
	
	/**
	 * Registers with GCM, sends and stores the id, registers the user on the server, then sends a
	 * first message. The return value is only a status text.
	 */
	protected String doInBackground(Void... params) 
	{
		String msg = "";
		try {
			// The client is created only when the activity does not hold one yet.
			if (activity.gcm == null) 
			{
				activity.gcm = GoogleCloudMessaging.getInstance(activity.context);
			}
			// An IOException here skips every later step, so no id is stored or sent.
			activity.regid = activity.gcm.register("YOUR_GCM_SENDER_ID");
			msg = "Device registered, registration ID=" + activity.regid;
			
			// Send registration to your application server.
			activity.sendRegistrationIdToBackend();
			
			// Store the registration ID
			activity.storeRegistrationId(activity.context, activity.regid);
			
			// Register the user and the registration id on the server
			ServerUtilities.register(activity.context, activity.USER_NAME, activity.USER_MAIL, activity.regid);
			
			activity.sendMessage("HELLO WORD FROM WORKBOX");
		
		} catch (IOException ex) {
			msg = "Error :" + ex.getMessage();
			Log.e("SummaryActivity", "GCM registration failed", ex);
		}
		return msg;
	}
	
	@Override
	protected void onPostExecute(String msg) 
	{
		String id = activity.regid;
	}
	
}; //AsyncTask
