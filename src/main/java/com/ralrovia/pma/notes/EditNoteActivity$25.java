package com.ralrovia.pma.notes;

import android.content.DialogInterface;

/**
 * Negative button: it only closes the dialog, with no other effect.
 */
class EditNoteActivity$25 implements DialogInterface.OnClickListener{
	
		final EditNoteActivity activity;
		
		EditNoteActivity$25(EditNoteActivity activity){
			
			this.activity = activity;
			
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			 
			 dialog.dismiss(); 
		}
};
