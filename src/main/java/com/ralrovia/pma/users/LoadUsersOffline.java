/*
 * Loads the user list from the local encrypted database on a background thread and streams each
 * row to the fragment's list view. Rows from the synced user table come first and are tagged
 * "Sync", except deleted ones and those that also have a row in the offline table. Rows from the
 * offline table follow and are tagged "Offline". Each published map is copied into the fragment's
 * updatingList on the UI thread, and the first one attaches the adapter. The task shares the
 * fragment's init flag, adapter, list and mySynced map, so init must be 0 before execute for a
 * fresh adapter to be built.
 */
package com.ralrovia.pma.users;

import android.database.Cursor;
import android.view.View;

import com.ralrovia.pma.adapters.UsersActivityAdapter;
import com.ralrovia.pma.utils.AsyncTask;

import java.util.HashMap;

class LoadUsersOffline extends AsyncTask<String, HashMap<String,String>, String>{
	final ViewUsersActivity activity;
	
	LoadUsersOffline(ViewUsersActivity viewUsers) {
		activity = viewUsers;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The adapter wraps updatingList by reference, so rows added later in onProgressUpdate
		// appear once it is notified; it is only rebuilt when a reload has reset init to 0.
		if(activity.init == 0)
			activity.adapter = new UsersActivityAdapter(activity.getActivity(),activity.updatingList);
	}
	
	@Override
	protected String doInBackground(String... value) {
		// Positive values lower the thread priority on Android's scale, keeping this database scan
		// behind UI work.
		android.os.Process.setThreadPriority(9);
		
		Cursor diffCtmp = activity.db.getAllUsers();
        Cursor diffC = null;
        Cursor photoC = null;

        if(diffCtmp != null){
            for(int j=0; j< diffCtmp.getCount(); j++){
                diffCtmp.moveToPosition(j);

    			HashMap<String, String> map = new HashMap<String, String>();
                String idCorreo = diffCtmp.getString(diffCtmp.getColumnIndex("id_correo"));
                String idEquipo = diffCtmp.getString(diffCtmp.getColumnIndex("id_equipo"));
                String nombre = diffCtmp.getString(diffCtmp.getColumnIndex("nombre_completo"));
                String telefono = diffCtmp.getString(diffCtmp.getColumnIndex("telefono"));
                
                // The photo comes from a separate query keyed by the user's id_correo and is read
                // from that cursor's current position.
                photoC = activity.db.getUserPhoto(idCorreo);
                String userPhoto = photoC.getString(photoC.getColumnIndex("photo"));
				photoC.close();

		        String toDelete = diffCtmp.getString(diffCtmp.getColumnIndex("deleted"));

		        // The offline lookup runs only when the usuario_offline table is present;
		        // otherwise diffC stays null, userIn stays empty and no synced user is skipped for
		        // that reason.
		        if(activity.dbUpdate.isValidTable("usuario_offline")){
		            diffC = activity.db.getUserTemp(idCorreo);
		        }else{
		        	diffC = null;
		        }

                // userIn becomes the offline row's id when one exists and "0" when the lookup
                // found none; for example, id "a" with an offline row gives userIn "a", difFlag
                // true, and the user is left for the second pass.
                String userIn = "";
                if(diffC != null){
                	if(diffC.moveToPosition(0)){
                		userIn = diffC.getString(diffC.getColumnIndex("id_correo"));
                	}
                	else
                		userIn = "0";
                	diffC.close();
                }
                
		        // Users with a pending offline edit are listed from the offline table instead
		        boolean difFlag = userIn.equalsIgnoreCase(String.valueOf(idCorreo));
		        
		        // Only rows whose deleted column reads "no" in any case are shown, and mySynced
		        // records true for each so synced users can be told apart later.
		        if(!difFlag && toDelete.equalsIgnoreCase("no")){
                    map.put("id_correo", idCorreo);
                    map.put("nombre_completo", nombre);
                    map.put("telefono", telefono);
                    map.put("photo", userPhoto);
		        	map.put("item_status", "Sync");
                    activity.mySynced.put(idCorreo,true);
                    
            	    // The list shows the team name from the first entry getTeamName returns, not
            	    // the raw id_equipo.
            	    String teamName =activity.db.getTeamName(idEquipo).get(0);
                	map.put("id_equipo", teamName);
                    publishProgress(map);
		        }
            }
        }
        diffCtmp.close();
        // Second pass: pending offline users, marked false in mySynced and tagged "Offline", with
        // the photo defaulting to "none" when getUserPhotoTemp returns null.
        if(activity.dbUpdate.isValidTable("usuario_offline")){
            diffCtmp = activity.db.getAllUsersTemp();
        }else{
        	diffCtmp = null;
        }
        
        if(diffCtmp != null){
        	for(int j=0; j< diffCtmp.getCount(); j++){
	        	diffCtmp.moveToPosition(j);
	
		    	HashMap<String, String> map = new HashMap<String, String>();
	            String idCorreo = diffCtmp.getString(diffCtmp.getColumnIndex("id_correo"));
	            String idEquipo = diffCtmp.getString(diffCtmp.getColumnIndex("id_equipo"));
	            String nombre = diffCtmp.getString(diffCtmp.getColumnIndex("nombre_completo"));
	            String telefono = diffCtmp.getString(diffCtmp.getColumnIndex("telefono"));
	            String userPhoto = "none";
	            
                photoC = activity.db.getUserPhotoTemp(idCorreo);
                if(photoC != null)
                	userPhoto = photoC.getString(photoC.getColumnIndex("photo"));
				photoC.close();
	            
	            String toDelete = diffCtmp.getString(diffCtmp.getColumnIndex("deleted"));
	            if(toDelete.equalsIgnoreCase("no")){
		            map.put("id_correo", idCorreo);
		            map.put("nombre_completo", nombre);
		            map.put("telefono", telefono);
		            map.put("photo", userPhoto);
		        	map.put("item_status", "Offline");
		            activity.mySynced.put(idCorreo,false);
		            
		            String teamName =activity.db.getTeamName(idEquipo).get(0);
		            
			    	map.put("id_equipo", teamName);
	                publishProgress(map);
	            }
        	}
        }
        if(diffCtmp != null)
        	diffCtmp.close();
		return null;
	}

	@Override
    protected void onProgressUpdate(HashMap<String,String>... values) {
		// Each row is copied into a new map with the same six keys before being added, so the map
		// built in doInBackground is not itself stored in the list.
		HashMap<String, String> map = new HashMap<String, String>();
		 
		String value = values[0].get("nombre_completo");
		
	    map.put("id_correo", values[0].get("id_correo"));
		map.put("nombre_completo", values[0].get("nombre_completo"));
		map.put("id_equipo", values[0].get("id_equipo"));
		map.put("telefono", values[0].get("telefono"));
		map.put("photo", values[0].get("photo"));
		
		map.put("item_status", values[0].get("item_status"));
		
		activity.updatingList.add(map);
		
	    // The first published row attaches the adapter and flips init to 1; later rows only notify
	    // it, since updatingList already holds them.
	    if (activity.init == 0) {
            activity.list.setAdapter(activity.adapter);
	    	activity.init = 1;
	    }
	    else {
	    	activity.adapter.notifyDataSetChanged();
	    }
	    
        // The progress bar hides on the first row; onPostExecute hides it as well for the case
        // where nothing was published.
        activity.progressBar.setVisibility(View.GONE);
    }
	
	@Override
	protected void onPostExecute(String file_url) {
		activity.progressBar.setVisibility(View.GONE);
	}

	
}
