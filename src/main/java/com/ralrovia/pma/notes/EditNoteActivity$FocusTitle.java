/*
 * Gives the note title field input focus when run. TitleChangeWatcher counts title edits only
 * while that field has focus.
 */
package com.ralrovia.pma.notes;

class EditNoteActivity$FocusTitle implements Runnable{
	
		final EditNoteActivity activity;
		
		EditNoteActivity$FocusTitle(EditNoteActivity activity){
			
			this.activity = activity;
			
		}
		
		@Override
		public void run() {
			
			activity.inputNoteTitle.requestFocus();
		}
};
