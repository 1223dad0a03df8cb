package com.ralrovia.pma.notes;

/**
 * When run, gives the title field input focus.
 */
class EditNoteActivity$23 implements Runnable{
	
		final EditNoteActivity activity;
		
		EditNoteActivity$23(EditNoteActivity activity){
			
			this.activity = activity;
			
		}
		
		@Override
		public void run() {
			
			activity.inputNoteTitle.requestFocus();
		}
};
