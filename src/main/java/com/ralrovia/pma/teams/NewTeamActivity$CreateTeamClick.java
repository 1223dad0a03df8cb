package com.ralrovia.pma.teams;

import android.view.View;

/**
 * Submit handler. Starts the online task or the local-only task, depending on the server check.
 */
class NewTeamActivity$CreateTeamClick implements View.OnClickListener { 

	final NewTeamActivity activity;
	
	NewTeamActivity$CreateTeamClick(NewTeamActivity activity) { 
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) { 
		// execute only if team is valid
		if (activity.checkValidation()) {
			// disable button to avoid double click
			activity.btnCreateTeam.setEnabled(false);
			activity.btnCreateTeam.setClickable(false);

			activity.getServerStatus();
			if (activity.isServerOk) {
				// online
				new NewTeamActivity$CreateNewTeam(activity).execute();
			} else { 
				// offline
				new NewTeamActivity$CreateNewTeamOffline(activity).execute();
			}
		}				
	}
}
