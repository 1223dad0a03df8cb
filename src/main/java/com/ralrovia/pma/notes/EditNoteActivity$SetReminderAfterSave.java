package com.ralrovia.pma.notes;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralrovia.pma.taskreminder.ReminderEditor;

/**
 * An empty task queued after the note's save: the reminder is set on the UI thread once that save
 * has given a new note its id and status.
 */
class EditNoteActivity$SetReminderAfterSave extends AsyncTask<Void, Void, Void> {

  final EditNoteActivity$DueDateDialogAdd parent;

  EditNoteActivity$SetReminderAfterSave(EditNoteActivity$DueDateDialogAdd parent, Bundle args){
			this.parent = parent;
			this.args = args;
		}

  private final Bundle args;

  protected Void doInBackground(Void... none) {
			return null;
		}

  protected void onPostExecute(Void none) {
			args.putString("relative_id", parent.activity.note_id);
			args.putString("item_status", parent.activity.itemStatus);
			new ReminderEditor(parent.activity).setReminder(args);
		}
}
