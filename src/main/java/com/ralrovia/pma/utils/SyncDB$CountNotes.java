/*
 * Fetches the number of note rows to sync from the server into the shared SyncDB's notes_items
 * field. doInBackground returns null, so that field carries the result.
 */
package com.ralrovia.pma.utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SyncDB$CountNotes extends AsyncTask<String, String, String> {
	final SyncDB syncDB;

	SyncDB$CountNotes(SyncDB paramSyncDB) {
		this.syncDB = paramSyncDB;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... args) {
		int result = 0;
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// When lastOnly is set, the local version of the "nota" table is sent as the "version"
		// parameter; otherwise the request carries no parameters.
		if (syncDB.lastOnly){				
 	        result = syncDB.dbUpdate.getVersionTable("nota");
 	        String s = String.valueOf(result);
 	        params.add(new BasicNameValuePair("version",s));    
		}
		
		JSONObject json = syncDB.jsonParserSSL.makeHttpRequest(Constants.url_get_notes_size, "GET", params, SyncDB.context);
		
		int success; 
		if (json != null) {
		try {
			success = json.getInt("success");
			if (success == 1){ 						
				int noteItems = 0;
				JSONArray tasks = json.getJSONArray("nota");
				if (tasks != null && tasks.length() > 0){
					JSONObject task = tasks.getJSONObject(0);
					if (task != null){
						// Example: {"success":1,"nota":[{"size":12}]} sets notes_items to 12,
						// while an empty "nota" array leaves it unchanged.
						noteItems = tasks.getJSONObject(0).getInt("size");
					}
					syncDB.notes_items = noteItems;
				}
			}

		} catch (JSONException e) {
			// A missing key or a non-integer value ends up here, and notes_items keeps its
			// previous value.
			e.printStackTrace();
		}
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		
	}

}
