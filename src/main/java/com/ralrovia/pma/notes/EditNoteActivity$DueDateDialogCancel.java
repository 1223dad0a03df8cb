/*
 * Closes the due-date dialog it was given without computing or storing a due date, so
 * dueDateMillis and the note's date flags keep their values.
 */
package com.ralrovia.pma.notes;

import android.app.Dialog;
import android.view.View;

class EditNoteActivity$DueDateDialogCancel implements View.OnClickListener{
	
	final EditNoteActivity activity;
	
	EditNoteActivity$DueDateDialogCancel(EditNoteActivity activity, Dialog dueDialog){
		
		this.activity = activity;
		this.dialog = dueDialog;
	}
	
	private final Dialog dialog;
	
	public void onClick(View v){
		
		dialog.dismiss();
	}
};
