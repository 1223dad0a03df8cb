/*
 * Cancel button of the colour dialog: it only closes the dialog and leaves the stored colour
 * selection untouched.
 */
package com.ralrovia.pma.notes;

import android.app.Dialog;
import android.view.View;

class EditNoteActivity$ColorDialogCancel implements View.OnClickListener{
	
	final EditNoteActivity activity;
	
	EditNoteActivity$ColorDialogCancel(EditNoteActivity activity, Dialog colorDialog){
		
		this.activity = activity;
		this.dialog = colorDialog;
	}
	
	private final Dialog dialog;

	@Override
    public void onClick(View v) {

				dialog.dismiss();
    }
}
