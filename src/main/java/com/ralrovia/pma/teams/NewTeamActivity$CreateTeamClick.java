package com.ralrovia.pma.teams;

import android.view.View;

/**
 * Submit handler. Starts the online task or the local-only task, depending on the server check.
 */
class NewTeamActivity$CreateTeamClick implements View.OnClickListener { 

	final NewTeamActivity val$activity;
	
	NewTeamActivity$CreateTeamClick(NewTeamActivity activity) { 
		val$activity = activity;
	}
	
	@Override
	public void onClick(View v) { 
		// execute only if team is valid
		if (val$activity.checkValidation()) {
			// disable button to avoid double click
			val$activity.btnCreateTeam.setEnabled(false);
			val$activity.btnCreateTeam.setClickable(false);

			val$activity.getServerStatus();
			if (val$activity.isServerOk) {
				// online
				new NewTeamActivity$CreateNewTeam(val$activity).execute();
			} else { 
				// offline
				new NewTeamActivity$CreateNewTeamOffline(val$activity).execute();
			}
		}				
	}
}
