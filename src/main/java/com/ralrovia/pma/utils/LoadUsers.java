/*
 * Downloads the user list from the server and writes each user into the local database through
 * SyncDB.db. When syncDB.lastOnly is set, doInBackground sends the stored "usuario" table version
 * with the request; a full sync sends no parameters. After storing the users it stamps a new table
 * version. onPostExecute then passes the received ids to DBmanager.validateTable, but only after a
 * full sync that stored at least one user.
 */
package com.ralrovia.pma.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoadUsers extends AsyncTask<String, String, String> {
	int success = 0;
	/**
	 * One map per received user, holding only its id_correo; rebuilt on every doInBackground run
	 * and read by onPostExecute.
	 */
	ArrayList<HashMap<String, String>> userList;
	/**
	 * Set once a user row is stored; a JSONException resets it to false, so a partly stored batch
	 * is never validated.
	 */
	boolean items_found = false;
	
	final SyncDB syncDB;
	LoadUsers(SyncDB myActivity) {
		 
       this.syncDB = myActivity;
   }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(syncDB.lastOnly) {String LOG1  = String.valueOf(syncDB.lastOnly);
        }
        
    }
    
	protected String doInBackground(String... args) {

		userList = new ArrayList<HashMap<String, String>>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// A fresh DBupdate for this run; the version lookup and both version writes below go
		// through it.
		syncDB.dbUpdate = new DBupdate(SyncDB.context);
			
			// With lastOnly set, the stored "usuario" table version is sent as the "version"
			// parameter; a full sync sends an empty parameter list.
			if(syncDB.lastOnly) {
				 
			  //GETTING LATEST VERSION FOR TABLE
				String version = String.valueOf(syncDB.dbUpdate.getVersionTable("usuario"));
			    // Params		             
		        params.add(new BasicNameValuePair("version", version));
			 
			}
			//requesting users from the server
			JSONObject json = syncDB.jsonParserSSL.makeHttpRequest(Constants.url_get_users, "GET", params, SyncDB.context);	
			
			// check json success tag
			try {
				
				// A null response skips all storage: no version is recorded and items_found stays
				// false.
				if(json != null){
				success = json.getInt("success");
				if (success == 1) {
					String TAG_USERS = "usuario";
					String TAG_IDEMAIL = "id_correo";
					String TAG_IDTEAM = "id_equipo";
					String TAG_NAME = "nombre_completo";
					String TAG_PHONE = "telefono";
					String TAG_PASS = "password";
					String TAG_PERMISSION = "permission";
					String TAG_PHOTO = "photo";
					String TAG_DELETED = "deleted";
					 // users JSONArray
				    JSONArray users = json.getJSONArray(TAG_USERS);
				    if(users != null) {
				    	 for (int i = 0; i < users.length(); i++) {
				    	        JSONObject c = users.getJSONObject(i);
				    	        //Storing each json item in variable
				    	        String id_email = c.getString(TAG_IDEMAIL);
				    	        String id_team = c.getString(TAG_IDTEAM);
				    	        String name = c.getString(TAG_NAME);	        
				    	        String phone = c.getString(TAG_PHONE);
				    	        String password = c.getString(TAG_PASS);
				    	        String permission = c.getString(TAG_PERMISSION);
				    	        String photo = c.getString(TAG_PHOTO);
				    	        String deleted = c.getString(TAG_DELETED);
				    	        // An empty permission falls back to a fixed string resource, the
				    	        // same id the Spanish branch uses for "viewer".
				    	        if(permission.isEmpty()) {
				    	        	permission = SyncDB.context.getResources().getString(2131231087);
				    	        }
				    	      //setting permission to localized for local storage and viewing
				    	        boolean spanish = Locale.getDefault().getLanguage().equals("es");
								String languageToLoad  = Locale.getDefault().getLanguage();
								// The five permission names, matched case-insensitively, are
								// swapped for string resources only on a Spanish default locale;
								// other values, and all values on other locales, are stored as
								// received.
								if(spanish) {
									if(permission.equalsIgnoreCase("leader"))
										permission = SyncDB.context.getResources().getString(2131231085);
									else if(permission.equalsIgnoreCase("administrator"))
										permission = SyncDB.context.getResources().getString(2131231084);
									else if(permission.equalsIgnoreCase("member"))
										permission = SyncDB.context.getResources().getString(2131231086);
									else if(permission.equalsIgnoreCase("viewer"))
										permission = SyncDB.context.getResources().getString(2131231087);
									else if(permission.equalsIgnoreCase("custom"))
										permission = SyncDB.context.getResources().getString(2131231088);	
								}
								
								HashMap<String, String> mapUser = new HashMap<String, String>();
				    	        mapUser.put(TAG_IDEMAIL, id_email);
					            userList.add(mapUser);
				    	        SyncDB.db.insertUserWithPermission(id_email, id_team, name, phone, password, permission, deleted);
				    	        // This is a substring test: "img/7.jpg" is stored as
				    	        // Constants.server_path + "img/7.jpg", while "img/7.gif" or an
				    	        // empty value is stored as "none".
				    	        if(photo.contains(".png") || photo.contains(".jpeg") || photo.contains(".jpg")) {
				    	        	//store user photo URL
				    	        	String customerPhotoPath =  Constants.server_path + photo;
				    	        	SyncDB.db.insertUserPhoto(id_email, customerPhotoPath);
								} else {
									SyncDB.db.insertUserPhoto(id_email, "none");
								}
				    	        items_found = true;
				    	      
				    	        }
				    	        // Runs once after the loop, even for an empty array; storeTime is
				    	        // recorded only on a full sync.
				    	        syncDB.dbUpdate.storeVersion("usuario", SyncDB.GetTimeStampAsString());
				    	        if(!syncDB.lastOnly) {
				    			syncDB.dbUpdate.storeTime("usuario");
				    			}
				    	 }
						
					}
				 
				} 	      	 
				return null;
		        } catch (JSONException e) {
			        items_found = false;
			        e.printStackTrace();
		        }
			return null;
    }

	protected void onPostExecute(String file_url) {
		
		// Skipped for lastOnly runs and for runs that stored no user.
		if(!syncDB.lastOnly ) {
		if(items_found) {
		//called to validate local storage with data obtained from the server
		DBmanager.validateTable(SyncDB.context, "usuario", userList);
		}
		}
		
	}
	
}
