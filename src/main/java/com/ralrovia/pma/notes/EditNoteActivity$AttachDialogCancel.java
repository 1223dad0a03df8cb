/*
 * Negative button listener for the attach dialog; it closes the dialog and changes nothing in the
 * activity.
 */
package com.ralrovia.pma.notes;

import android.content.DialogInterface;

class EditNoteActivity$AttachDialogCancel implements DialogInterface.OnClickListener{
	
		final EditNoteActivity activity;
		
		EditNoteActivity$AttachDialogCancel(EditNoteActivity activity){
			
			this.activity = activity;
			
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			 
			 dialog.dismiss(); 
		}
};
