/*
 * Maps the row chosen in the attach dialog to a launcher method of the activity.
 */
package com.ralrovia.pma.notes;

import android.content.DialogInterface;

class EditNoteActivity$AttachOptionClick implements DialogInterface.OnClickListener {
	
			final EditNoteActivity activity;
			
			EditNoteActivity$AttachOptionClick(EditNoteActivity activity){
				
				this.activity = activity;
				
			}
			
 @Override
 public void onClick(DialogInterface dialog, int item) {	
	 
	 // Row 0 opens the picture library, 1 the camera and 2 the video library; other indexes match
	 // no case and do nothing.
	 switch (item) {
	 	case 0: 	activity.launchPictureLibrary(); break;
	 	case 1: 	activity.launchCamera(); break;
	 	case 2: 	activity.launchVideoLibrary(); break;
		}
   }
};
