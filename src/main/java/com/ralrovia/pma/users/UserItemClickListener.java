/*
 * Opens the edit screen for a tapped user, reading the user id, team id and sync status from the
 * row's views and passing them as intent extras, together with the fragment's tab and server
 * state.
 */
package com.ralrovia.pma.users;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralrovia.pma.R;

import java.util.ArrayList;
import java.util.HashMap;

class UserItemClickListener implements AdapterView.OnItemClickListener {
	final ViewUsersActivity activity;

	UserItemClickListener(ViewUsersActivity viewUsers) {
		activity = viewUsers;
	}
	
	@Override
    public void onItemClick(AdapterView<?> a, View v, int position, long id) 
    {
		// Values come from the tapped row's text views, not from updatingList, so they match
		// whatever the adapter bound to that row.
		String userID = ((TextView) v.findViewById(R.id.user_id_correo)).getText().toString();  
		String teamID = ((TextView) v.findViewById(R.id.user_id_equipo)).getText().toString(); 
		String itemStatus = ((TextView) v.findViewById(R.id.item_status)).getText().toString(); 
		
		System.out.println("USERID Found "+userID);
		System.out.println("TEAMID Found "+teamID);
		activity.usersList = new ArrayList<HashMap<String, String>>();
		Intent i = new Intent(activity.context, EditUserAcivity.class);
		i.putExtra("id_correo", userID);
		i.putExtra("id_equipo", teamID);
		i.putExtra("item_status", itemStatus);
		i.putExtra("selected_tab", activity.selectedTab);
		// isServerOk travels as the string "true" or "false".
		i.putExtra("internet_status", String.valueOf(activity.isServerOk));
		i.putExtra("last_activity", "users");
		// Started from the host activity with request code 1095, so the result is delivered to
		// that activity's onActivityResult.
		activity.getActivity().startActivityForResult(i, 1095);
    }
}
