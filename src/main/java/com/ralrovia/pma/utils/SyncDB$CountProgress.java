/*
 * Gets the number of progress rows to sync from the server and keeps it in the shared SyncDB's
 * progress_items field. That field is the task's only output, since doInBackground returns null.
 */
package com.ralrovia.pma.utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SyncDB$CountProgress extends AsyncTask<String, String, String> {
	final SyncDB syncDB;

	SyncDB$CountProgress(SyncDB paramSyncDB) {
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
		
		// lastOnly adds the local version of the "avance" table as the "version" parameter;
		// without it the GET has no parameters.
		if (syncDB.lastOnly){				
 	        result = syncDB.dbUpdate.getVersionTable("avance");
 	        String s = String.valueOf(result);
 	        params.add(new BasicNameValuePair("version",s));    
		}
		
		JSONObject json = syncDB.jsonParserSSL.makeHttpRequest(Constants.url_get_progress_size, "GET", params, SyncDB.context);
		
		int success; 
		if (json != null) {
		try {
			success = json.getInt("success");
			if (success == 1){ 						
				int progressItems = 0;
				JSONArray progressJSON = json.getJSONArray("avance");
				// Only the first element's "size" counts, so
				// {"success":1,"avance":[{"size":30},{"size":5}]} gives 30. An empty array keeps
				// the old value.
				if (progressJSON != null && progressJSON.length() > 0){
					JSONObject task = progressJSON.getJSONObject(0);
					if (task != null){
						progressItems = progressJSON.getJSONObject(0).getInt("size");
					}
					syncDB.progress_items = progressItems;
				}
			}

		} catch (JSONException e) {
			// JSON errors are only printed, and progress_items stays as it was.
			e.printStackTrace();
		}
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		
	}

}
