/*
 * Reports a message as delivered to the server and, when the server confirms, marks it delivered
 * in the local database. doInBackground posts args[0] as id_mensaje to
 * Constants.url_delivered_message.
 */
package com.ralrovia.pma.utils;

import java.util.ArrayList;
import java.util.List;

import android.os.AsyncTask;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class messageRead extends AsyncTask<String, String, String> {
	final SyncDB syncDB;
	
	public messageRead(SyncDB syncDB) {
		super();
		this.syncDB = syncDB;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... args) {

		String	id_mensaje  = args[0];
		
		syncDB.unlockDatabase();
		
	    List params			= new ArrayList();

		params.add(new BasicNameValuePair("id_mensaje"	, id_mensaje));     

		JSONObject json = syncDB.jsonParserSSL.makeHttpRequest(Constants.url_delivered_message, "POST", params, SyncDB.context);                      	

		if (json != null) {

			int success = 0;
			try {

				// A missing or non-integer success key leaves success at 0. Only a reply of 1
				// leads to the local mark, and a null reply skips it entirely.
				success = json.getInt("success") ;          
			} catch (JSONException e) {
				e.printStackTrace();	  
			}

			if (success == 1)
				SyncDB.db.markDeliveredMessage(Integer.parseInt(id_mensaje));

		}
		return null;
	}

	protected void onPostExecute(String file_url) {
	}
}
