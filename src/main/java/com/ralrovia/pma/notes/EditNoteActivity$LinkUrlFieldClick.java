package com.ralrovia.pma.notes;

import android.view.View;
import android.widget.EditText;

class EditNoteActivity$LinkUrlFieldClick implements View.OnClickListener {
	
	final EditNoteActivity activity;
	
	EditNoteActivity$LinkUrlFieldClick(EditNoteActivity activity, EditText linkURLET){
		
		this.activity = activity;
		this.linkURLET = linkURLET;
	}
	
	private final EditText linkURLET;
	
	@Override
	public void onClick(View v) {
		
		// Prefills only an empty field, so a URL already typed is left alone.
		if (linkURLET.getText().toString().equals("")){
			
			linkURLET.setText("http://");
		    linkURLET.setSelection(7);
		}
 	}
};
