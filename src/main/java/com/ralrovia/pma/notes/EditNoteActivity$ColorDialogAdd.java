/*
 * Add button of the colour dialog: calls setNoteColor with the colour last stored by a colour
 * click and true, then closes the dialog.
 */
package com.ralrovia.pma.notes;

import android.app.Dialog;
import android.view.View;

class EditNoteActivity$ColorDialogAdd implements View.OnClickListener{
	
	final EditNoteActivity activity;
	
	EditNoteActivity$ColorDialogAdd(EditNoteActivity activity, Dialog colorDialog){
		
		this.activity = activity;
		this.dialog = colorDialog;
	}
	
	private final Dialog dialog;
	
	@Override
    public void onClick(View v) {		
					
				activity.setNoteColor(activity.color_note_selected, true);
				dialog.dismiss();
    }
}
