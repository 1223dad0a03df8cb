package com.ralrovia.pma.notes;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Marks the note changed when its title is edited. The title takes focus only while the note is
 * being edited, so a title set while loading the note does not count.
 */
class EditNoteActivity$TitleChangeWatcher implements TextWatcher {

	final EditNoteActivity activity;

	EditNoteActivity$TitleChangeWatcher(EditNoteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (activity.inputNoteTitle.hasFocus()) {
			activity.mNoteChanged = true;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
