/*
 * Reads the permission count from the server into the shared SyncDB's permissions_items field.
 * doInBackground returns null, so the field is the only output.
 */
package com.ralrovia.pma.utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SyncDB$CountPermissions extends AsyncTask<String, String, String> {
	final SyncDB syncDB;

	SyncDB$CountPermissions(SyncDB paramSyncDB) {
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
		
		// With lastOnly set, the version of the local "permissions" table goes out as "version";
		// otherwise no parameters are sent.
		if (syncDB.lastOnly){				
 	        result = syncDB.dbUpdate.getVersionTable("permissions");
 	        String s = String.valueOf(result);
 	        params.add(new BasicNameValuePair("version",s));    
		}
		
		JSONObject json = syncDB.jsonParserSSL.makeHttpRequest(Constants.url_get_permissions_size, "GET", params, SyncDB.context);
		
		int success; 
		if (json != null) {
		try {
			success = json.getInt("success");
			if (success == 1){ 							
				int permissionItems = 0;
				// The count is read from the "permission" array, which is a different key from the
				// "permissions" table name used above.
				JSONArray permissions = json.getJSONArray("permission");
				if (permissions != null && permissions.length() > 0){
					JSONObject task = permissions.getJSONObject(0);
					if (task != null){
						// Example: {"success":1,"permission":[{"size":4}]} yields
						// permissions_items 4. A success other than 1, or an empty array, leaves
						// it unchanged.
						permissionItems = permissions.getJSONObject(0).getInt("size");
					}
					syncDB.permissions_items = permissionItems;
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
