package com.ralrovia.pma.notes;

import android.content.DialogInterface;
import android.widget.Toast;

class EditNoteActivity$DeleteDialogYes implements DialogInterface.OnClickListener {

			
			 final EditNoteActivity activity;
			 	
			 EditNoteActivity$DeleteDialogYes(EditNoteActivity activity){
				 
				 this.activity = activity;
			 }
			 
			 @Override
			 public void onClick(DialogInterface dialog,int which) {
				
				 	// Notes made offline (new_one "yes") are removed outright. Others, synced ones
				 	// with or without a queued edit, are marked deleted and passed to mUpdateNoteToTemp.
				 	if(activity.itemStatus.equalsIgnoreCase("Offline") && activity.newOne.equalsIgnoreCase("yes")){
				 		
				 		// note_id must parse as an integer, or parseInt throws
				 		// NumberFormatException.
				 		activity.db.deleteNoteTemp(Integer.parseInt(activity.note_id));
	    		 		
	    		 	}else{
	    		 		
	    		 		activity.db.markDeleteNote(Integer.parseInt(activity.note_id));
	    		 		activity.dbSync.mUpdateNoteToTemp(activity.note_id);
	    		 	}
	    		 	
	    		 	final Toast toast = Toast.makeText(activity.getBaseContext(), activity.getResources()
	        			.getString(2131231535),
	    		 				Toast.LENGTH_SHORT);
	    		 	toast.show();
	    		 	 
	    		 	// Runs after the delete in both branches.
	    		 	activity.saveNoteAndExit();
	    		 	
			}
	};
