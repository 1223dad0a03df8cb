package com.ralrovia.pma.teams;

import android.view.View;

/**
 * Tapping the header closes the screen the same way Back does.
 */
class NewTeamActivity$HeaderClick implements View.OnClickListener { 
	final NewTeamActivity val$activity;

	NewTeamActivity$HeaderClick(NewTeamActivity activity) { 
		val$activity = activity;
	}
	
	@Override
	public void onClick(View v) 
	{ 
		val$activity.onBackPressed();	
	}
	
}
