/*
 * Puts the server's user count into the shared SyncDB's users_items field. doInBackground returns
 * null, so the count is visible only through that field.
 */
package com.ralrovia.pma.utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SyncDB$CountUsers extends AsyncTask<String, String, String> {
	final SyncDB syncDB;

	SyncDB$CountUsers(SyncDB paramSyncDB) {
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
		
		// When lastOnly holds, the local version of the "usuario" table is sent as "version";
		// otherwise no parameters are added.
		if (syncDB.lastOnly){				
 	        result = syncDB.dbUpdate.getVersionTable("usuario");
 	        String s = String.valueOf(result);
 	        params.add(new BasicNameValuePair("version",s));    
		}
		
		JSONObject json = syncDB.jsonParserSSL.makeHttpRequest(Constants.url_get_users_size, "GET", params, SyncDB.context);
		
		int success; 
		if (json != null) {
		try {
			success = json.getInt("success");
			if (success == 1){ 						
				int userItems = 0;
				// getJSONArray throws JSONException when "usuario" is missing. The catch below
				// prints it, and users_items stays unchanged.
				JSONArray users = json.getJSONArray("usuario");
				if (users != null && users.length() > 0){
					JSONObject task = users.getJSONObject(0);
					if (task != null){
						// Example: {"success":1,"usuario":[{"size":9}]} sets users_items to 9.
						userItems = users.getJSONObject(0).getInt("size");
					}
					syncDB.users_items = userItems;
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
