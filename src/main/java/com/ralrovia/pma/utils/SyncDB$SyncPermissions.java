/*
 * Uploads queued permission rows from a local temporary table on a background thread. Each row's
 * id, id_correo and twelve view/edit/create/delete flags are posted to the create URL when new_one
 * is "yes" and to the update URL when it is "no"; any other value sends nothing. The temp row is
 * deleted only when the server answers success 1. onPreExecute clears syncDB.sync_finished and
 * onPostExecute sets it back to true once the loop is done.
 */
package com.ralrovia.pma.utils;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class SyncDB$SyncPermissions extends AsyncTask<String, String, String> {

		final SyncDB syncDB;

		SyncDB$SyncPermissions(SyncDB syncDB) {
			this.syncDB = syncDB;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			syncDB.sync_finished = false;
		}

		@Override
		protected String doInBackground(String... args) {
			 
	 			// Cursor over every queued permission row, closed after the loop.
	 			Cursor databasePermissionsSync2 = SyncDB.db.getAllPermissionsTemp();
	 			
	 			// The loop below positions the cursor by index on every pass anyway.
	 			databasePermissionsSync2.moveToPosition(0);
			
				int z = databasePermissionsSync2.getCount();
				  
				if(String.valueOf(databasePermissionsSync2.getCount()).equals("0"))
				{
				   
					  
				}
				else
				{
					
					 // Each row is handled independently; a failed row stays queued without
					 // stopping the others.
					 for(int i = 0; i < z ;i++)
					 {	
						 
							databasePermissionsSync2.moveToPosition(i);
							
						     String id_permissions = databasePermissionsSync2.getString(databasePermissionsSync2.getColumnIndex("id_permissions"));
						     	 
							 String id_correo = databasePermissionsSync2.getString(databasePermissionsSync2.getColumnIndex("id_correo"));
							 
							 String viewOwn = databasePermissionsSync2.getString(databasePermissionsSync2.getColumnIndex("viewOwn"));
							 String viewTeam = databasePermissionsSync2.getString(databasePermissionsSync2.getColumnIndex("viewTeam"));  
							 String viewOthers = databasePermissionsSync2.getString(databasePermissionsSync2.getColumnIndex("viewOthers"));
							 
							 String editOwn = databasePermissionsSync2.getString(databasePermissionsSync2.getColumnIndex("editOwn"));
							 
							 String editTeam = databasePermissionsSync2.getString(databasePermissionsSync2.getColumnIndex("editTeam"));
							 
							 String editOthers = databasePermissionsSync2.getString(databasePermissionsSync2.getColumnIndex("editOthers"));
							 
							 String createOwn = databasePermissionsSync2.getString(databasePermissionsSync2.getColumnIndex("createOwn"));
							 String createTeam = databasePermissionsSync2.getString(databasePermissionsSync2.getColumnIndex("createTeam"));
							 
							 String createOthers = databasePermissionsSync2.getString(databasePermissionsSync2.getColumnIndex("createOthers"));
							 
							 String deleteOwn = databasePermissionsSync2.getString(databasePermissionsSync2.getColumnIndex("deleteOwn"));
							 
							 String deleteTeam = databasePermissionsSync2.getString(databasePermissionsSync2.getColumnIndex("deleteTeam"));
							 String deleteOthers = databasePermissionsSync2.getString(databasePermissionsSync2.getColumnIndex("deleteOthers"));
							 
							 // Three-way switch: "yes" creates, "no" updates, anything else skips
							 // the request.
							 String new_one = databasePermissionsSync2.getString(databasePermissionsSync2.getColumnIndex("new_one"));
							 
							 // Building Parameters
					         List<NameValuePair> params2 = new ArrayList<NameValuePair>();
							
							 params2.add(new BasicNameValuePair("id_permissions", id_permissions));
							 params2.add(new BasicNameValuePair("id_correo", id_correo));
							 
							 params2.add(new BasicNameValuePair("editOwn", editOwn));
							 params2.add(new BasicNameValuePair("editTeam", editTeam));
							 params2.add(new BasicNameValuePair("editOthers", editOthers));
							 
							 params2.add(new BasicNameValuePair("viewOwn", viewOwn));
							 params2.add(new BasicNameValuePair("viewTeam", viewTeam));
							 params2.add(new BasicNameValuePair("viewOthers", viewOthers));
							 
							 params2.add(new BasicNameValuePair("createOwn", createOwn));
							 params2.add(new BasicNameValuePair("createTeam", createTeam));
							 params2.add(new BasicNameValuePair("createOthers", createOthers));
							 
							 params2.add(new BasicNameValuePair("deleteOwn", deleteOwn));
							 params2.add(new BasicNameValuePair("deleteTeam", deleteTeam));
							 params2.add(new BasicNameValuePair("deleteOthers", deleteOthers));
							 
							 
							 JSONObject json2;
							 
							
						     if(new_one.equalsIgnoreCase("yes"))
						     {	
									
						        json2 = syncDB.jsonParserSSL.makeHttpRequest(Constants.url_create_permissions,
							          "POST", params2, SyncDB.context);
										   	                    
							 }
							 else if(new_one.equalsIgnoreCase("no"))
							 {
								
								params2.add(new BasicNameValuePair("id_permissions", id_permissions));
								 
								json2 = syncDB.jsonParserSSL.makeHttpRequest(Constants.url_update_permissions,
						        	  "POST", params2, SyncDB.context);
										             
							 }
							 else
							 {
							   // With no request made, json2 stays null and the temp row is kept
							   // for a later run.
							   json2 = null;
							 }
							 
							 if(json2 != null)
							 {
								
							     
							     int success;
							     
							     try 
							     {
							    	// A missing "success" key is treated as 0, so the row is not
							    	// removed.
							    	success = json2.getInt("success");
							     }
							     catch (JSONException e) 
							     {
								   e.printStackTrace();
								   success = 0;
							     }
							     
						        // JSON Response Code: Success
						        if(success == 1)
						        {
						        	// The stored id must parse as an int; the temp row is removed
						        	// only after a confirmed success.
						        	SyncDB.db.deletePermissionTemp(Integer.parseInt(id_permissions));
						        }
							 }
					 }
				}
				
				// Closed on both the empty and non-empty paths before returning.
				databasePermissionsSync2.close();
			
				return null;
		}

		@Override
		protected void onPostExecute(String result) {
			
			// Runs on the UI thread after the loop, regardless of how many rows succeeded.
			syncDB.sync_finished = true;
		}
	}
