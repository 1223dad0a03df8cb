/*
 * Stores in the shared SyncDB's tasks_items the task count the server reports. doInBackground
 * returns null and onPostExecute does nothing, so that field is the only result.
 */
package com.ralrovia.pma.utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SyncDB$CountTasks extends AsyncTask<String, String, String> {
	final SyncDB syncDB;

	SyncDB$CountTasks(SyncDB paramSyncDB) {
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
		
		// If lastOnly is true, the local "tarea" table version goes out as "version"; if it is
		// false, the parameter list stays empty.
		if (syncDB.lastOnly){				
 	        result = syncDB.dbUpdate.getVersionTable("tarea");
 	        String s = String.valueOf(result);
 	        params.add(new BasicNameValuePair("version",s));    
		}
		
		JSONObject json = syncDB.jsonParserSSL.makeHttpRequest(Constants.url_get_tasks_size, "GET", params, SyncDB.context);
		
		int success; 
		if (json != null) {
		try {
			success = json.getInt("success");
			// Parsing proceeds only when "success" equals 1. Any other value, or a missing key,
			// leaves tasks_items unchanged.
			if (success == 1){ 						
				int taskItems = 0;
				JSONArray tasks = json.getJSONArray("tarea");
				if (tasks != null && tasks.length() > 0){
					JSONObject task = tasks.getJSONObject(0);
					if (task != null){
						// Example: {"success":1,"tarea":[{"size":25}]} sets tasks_items to 25.
						taskItems = tasks.getJSONObject(0).getInt("size");
					}
					syncDB.tasks_items = taskItems;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		
	}

}
