package com.ralrovia.pma.tasks;

import android.content.DialogInterface;

class DeleteConfirmListener implements android.content.DialogInterface.OnClickListener
{
	final ViewTasksActivity activity;
	DeleteConfirmListener(ViewTasksActivity activity){
		this.activity=activity;}

	@Override
	public void onClick(DialogInterface dialog, int which) {

    	// The button index is ignored, so attach this listener only to the confirm button.
    	new ViewTasksActivity.DeleteTask(activity).execute();
        	
		
	}
}
