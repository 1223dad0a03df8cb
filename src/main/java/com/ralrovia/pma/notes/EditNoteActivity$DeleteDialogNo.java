/*
 * Dismisses the dialog it is attached to when its button is clicked, leaving the activity's note
 * and its stored data unchanged.
 */
package com.ralrovia.pma.notes;

import android.content.DialogInterface;

class EditNoteActivity$DeleteDialogNo implements DialogInterface.OnClickListener{
	
		final EditNoteActivity activity;
		
		EditNoteActivity$DeleteDialogNo(EditNoteActivity activity){
			
			this.activity = activity;
			
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			 
			 dialog.dismiss(); 
		}
};
