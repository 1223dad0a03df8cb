/*
 * Downloads the user list from the server over an HTTP GET and writes each user into the local
 * 'usuario' table, using the database helpers, parser, context and flags held by the
 * SummaryActivity passed in. doInBackground fetches and parses the response, stores each user and
 * photo URL, and collects the user ids in the activity's userList. onPostExecute then validates
 * the table against those ids, but only after a successful full load. Failures are reported
 * through the activity's loadUsersError flag.
 */
package com.ralrovia.pma.main;

import com.ralrovia.pma.utils.AsyncTask;
import com.ralrovia.pma.utils.Constants;
import com.ralrovia.pma.utils.DBmanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carga en segundo plano los usuarios del servidor y los almacena en la BD local (tabla 'usuario')
 */
class LoadUsers extends AsyncTask<String, String, String> {
	/**
	 * Stays 0 unless the response carries a "success" value; onPostExecute reads it afterwards to
	 * decide on validation.
	 */
	int success = 0;
	final SummaryActivity summaryActivity;
	
	LoadUsers(SummaryActivity summaryActivity) {
		this.summaryActivity = summaryActivity;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... args) {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND
				+ android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
		List<NameValuePair> params = new ArrayList<>();

		// An incremental load sends the stored table version as the only parameter; a full load
		// sends no parameters.
		if(summaryActivity.lastOnly) {
			String version = String.valueOf(summaryActivity.dbUpdate.getVersionTable("usuario"));
			params.add(new BasicNameValuePair("version", version));
		}
		JSONObject json = summaryActivity.jsonParserSSL.makeHttpRequest(Constants.url_get_users,
				"GET", params, summaryActivity.context);
		if (json != null) {
			try {
				success = json.getInt("success");
				if (success == 1) {
					JSONArray result = json.getJSONArray("usuario");
					if(result != null) {
						for(int i = 0; i < result.length(); i++){
							JSONObject c = result.getJSONObject(i);
							String id = c.getString("id_correo");
							String team = c.getString("id_equipo");
							String name = c.getString("nombre_completo");
							String phone = c.getString("telefono");
							String password = c.getString("password");
							String img = c.getString("photo");
							String deleted = c.getString("deleted");
							//tags
							String tag = c.getString("permission");
							// An empty permission takes the same string resource that the Spanish
							// branch below uses for "viewer".
							if(tag.isEmpty()) {
								tag = summaryActivity.getResources().getString(2131231087);
							}
							boolean es = Locale.getDefault().getLanguage().equals("es");
							String langs = Locale.getDefault().getLanguage();
							// Tags are translated only when the device language is Spanish; tags
							// matching none of the five names are stored unchanged.
							if (es) {
								if (tag.equalsIgnoreCase("leader")) {
									tag = summaryActivity.getResources().getString(2131231085);
								}else if (tag.equalsIgnoreCase("administrator")) {
									tag = summaryActivity.getResources().getString(2131231084);
								}else if (tag.equalsIgnoreCase("member")) {
									tag = summaryActivity.getResources().getString(2131231086);
								}else if (tag.equalsIgnoreCase("viewer")) {
									tag = summaryActivity.getResources().getString(2131231087);
								}else if (tag.equalsIgnoreCase("custom")) {
									tag = summaryActivity.getResources().getString(2131231088);
								}
							}

							// Only the id is kept per user; validateTable uses this list after a
							// full load.
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("id_correo", id);
							summaryActivity.userList.add(map);

							//add/update user to database
							summaryActivity.db.insertUserWithPermission(id, team, name, phone, password, tag, deleted);

							//decide if the user has a photo or not and save it in the database
							if(img.contains(".png") || img.contains(".jpeg") || img.contains(".jpg")) {
								// The photo check is a substring test, so "u1.jpg" becomes
								// server_path + "u1.jpg"; any other value is stored as "none".
								String url = Constants.server_path+img;
								summaryActivity.db.insertUserPhoto(id, url);
							}else {
								//no photo
								summaryActivity.db.insertUserPhoto(id, "none");
							}

							// Cleared per stored row, so an empty array leaves the flag as it was.
							summaryActivity.loadUsersError = false;
						}
						// The new version is stored even when the array is empty; the sync time is
						// recorded only on a full load.
						summaryActivity.dbUpdate.storeVersion("usuario", SummaryActivity.GetTimeStampAsString());
						if(!summaryActivity.lastOnly) summaryActivity.dbUpdate.storeTime("usuario");
					}
				}
			} catch (JSONException e) {
				// Rows stored before a malformed entry stay in the database.
				summaryActivity.loadUsersError = true;
				e.printStackTrace();
			}
		}else {
			summaryActivity.loadUsersError = true;
		}

		return null;
	}

	@Override
	protected void onPostExecute(String file_url) {

		// An incremental load's userList holds only the users returned, so the table is validated
		// only after a full load that succeeded.
		if(!summaryActivity.lastOnly && success == 1) {
			DBmanager.validateTable(summaryActivity.context, "usuario", summaryActivity.userList);
		}
	}
}
