/*
 * Listens for "user_edit" broadcasts and reloads the user list by resetting the fragment's lists
 * and flags, then starting a new LoadUsersOffline task.
 */
package com.ralrovia.pma.users;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;

class UserEditReceiver extends BroadcastReceiver{
	final ViewUsersActivity activity;
	
	UserEditReceiver(ViewUsersActivity viewUsers) {
		activity = viewUsers;
	}
	
    @Override
   public void onReceive(Context context, Intent intent) {
    	// Reload the user list after a user was edited
    	if(intent.getAction().equals("user_edit")){
        	// The lists are replaced and init set to 0 before execute, so onPreExecute builds a
        	// new adapter over the new updatingList instead of appending to the old rows.
        	activity.usersList = new ArrayList<HashMap<String, String>>();
    		activity.updatingList = new ArrayList<HashMap<String, String>>();
    		activity.teamList = new ArrayList<HashMap<String, String>>();
    		activity.showDialog = false;
    		activity.lastOnly = true;
    		activity.init = 0;
    		new LoadUsersOffline(activity).execute();
       }
    }
}
