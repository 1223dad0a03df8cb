package com.ralrovia.pma.main;

import com.ralrovia.pma.utils.AsyncTask;
import com.ralrovia.pma.utils.Constants;
import com.ralrovia.pma.utils.DBmanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase "LoadAllPermissions"
 * Obtiene desde el servidor mediante "php" y actualiza la lista de permisos
 * en la base de datos SQLite y lo almacena en una matriz local
 * .
 */
class SummaryActivity$LoadAllPermissions extends AsyncTask<String, HashMap<String, String>, String> {
	final SummaryActivity activity;
	/**
	 * Set by doInBackground and read by onPostExecute. It stays 0 when the request returns
	 * nothing, so the table check is skipped.
	 */
	int success = 0;
	
	SummaryActivity$LoadAllPermissions(SummaryActivity activity)
	{
	  this.activity = activity;
	}
	 
    @Override
    protected void onPreExecute() {
          super.onPreExecute();
    }
     
       
    /**
     * get all permissions from url
     * */
    protected String doInBackground(String... args) {
    	//set priority to this thread 
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
		
		// Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        
        //check to see if the app has been used before
		if (activity.lastOnly)
		{
			// get the stored version of the table
    		String version = String.valueOf(activity.dbUpdate.getVersionTable("permissions"));
    		// On later runs the stored version of the permissions table is sent as a parameter. On
    		// first use the request carries no parameters.
    		params.add(new BasicNameValuePair("version", version));
		} 
        
        // getting JSON string from URL
        JSONObject json = activity.jsonParserSSL.makeHttpRequest(Constants.url_get_permissions, "GET", params, activity.context);
 
        // A null response leaves success at 0, so no row is written and onPostExecute does
        // nothing.
        if (json != null) {
        
        	// stop if loading the users failed
            if (activity.loadUsersError) {
                // If loading users failed, the response is dropped before success is read or any
                // row is written.
                return null;               
            }

            try {
                // Checking for SUCCESS TAG
            	success = json.getInt("success");

                // Any value other than 1 counts as failure and nothing is stored.
                if (success == 1) 
                {
                    JSONArray permissions_list = json.getJSONArray("permission");
                    
                    if (permissions_list != null) {                    
                    	
                    	int last_row = permissions_list.length();
                    	HashMap<String, String> users_map = null;
                    	
                        // Each row is written to SQLite and its id added to permissionsList. A
                        // missing key throws JSONException: the loop stops, the version is not
                        // stored, but rows already inserted stay and success is still 1.
                        for (int i = 0; i < last_row; i++) {
                        	
                            JSONObject permissions_table = permissions_list.getJSONObject(i);

                            // Guardamos cada elemento de la respuesta Json en un String
                            String id_permissions = permissions_table.getString("id_permissions");
                            // The id_correo field is stored as the user name.
                            String user_name = permissions_table.getString("id_correo");
                            String viewOwn = permissions_table.getString("viewOwn");
                            String viewTeam = permissions_table.getString("viewTeam");
                            String viewOthers = permissions_table.getString("viewOthers");
                            String editOwn = permissions_table.getString("editOwn");
                            String editTeam = permissions_table.getString("editTeam");
                            String editOthers = permissions_table.getString("editOthers");
                            String createOwn = permissions_table.getString("createOwn");
                            String createTeam = permissions_table.getString("createTeam");
                            String createOthers = permissions_table.getString("createOthers");
                            String deleteOwn = permissions_table.getString("deleteOwn");
                            String deleteTeam = permissions_table.getString("deleteTeam");
                            String deleteOthers = permissions_table.getString("deleteOthers");
                            // Arguments follow insertPermission's order, not the read order: the
                            // edit flags come before the view flags.
                            activity.db.insertPermission(Integer.valueOf(id_permissions), user_name, editOwn, editTeam, editOthers, 
                            		viewOwn, viewTeam, viewOthers, createOwn, createTeam, createOthers,deleteOwn, deleteTeam, deleteOthers);
                            
                            // creating new HashMap
                            users_map = new HashMap<String, String>();
                         
                            // adding each child node to HashMap key => value
                            users_map.put("id_permissions", id_permissions);

                            // adding HashList to ArrayList
                            activity.permissionsList.add(users_map);                        
                        }
                        
                        //current time
                        String ver_number = SummaryActivity.GetTimeStampAsString();
                        
                        // Store the version of the table after filling it
                        activity.dbUpdate.storeVersion("permissions", ver_number);
               
                        //set flag to true as data was loaded for the first time
                        if (!activity.lastOnly)
                        {
                        	// Load time is recorded only on the first full load; incremental loads
                        	// update only the version above.
                        	activity.dbUpdate.storeTime("permissions");  
                        }	
                    }
                }             
                
            } catch (JSONException e) {
                // A parse error leaves the id list part-filled, so onPostExecute must not check
                // the table against it.
                success = 0;
                e.printStackTrace();
            }

        }    	
        return null;                
    }
          
    /**
     * The table check runs only after a successful first full load, using the ids gathered in
     * permissionsList.
     */
    protected void onPostExecute(String file_url) {
        // now when it first time using the app
        if (!activity.lastOnly && success == 1 && activity.permissionsList != null){
    			//check if the db table is empty
    			DBmanager.validateTable(activity.context,"permissions", activity.permissionsList);
       
        }    	
        
    }
}; // asynTask
