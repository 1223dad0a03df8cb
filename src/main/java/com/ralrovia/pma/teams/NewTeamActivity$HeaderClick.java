/*
 * Makes a tap on the header act like the back button by calling onBackPressed.
 */
package com.ralrovia.pma.teams;

import android.view.View;

class NewTeamActivity$HeaderClick implements View.OnClickListener { 
	final NewTeamActivity activity;

	NewTeamActivity$HeaderClick(NewTeamActivity activity) { 
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) 
	{ 
		activity.onBackPressed();	
	}
	
}
