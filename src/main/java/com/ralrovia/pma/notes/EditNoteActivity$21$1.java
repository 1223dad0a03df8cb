package com.ralrovia.pma.notes;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralrovia.pma.taskreminder.ReminderEditor;

/**
 * An empty task queued after the note's save: the reminder is set on the UI thread once that save
 * has given a new note its id and status.
 */
class EditNoteActivity$21$1 extends AsyncTask<Void, Void, Void> {

  final EditNoteActivity$21 parent;

  EditNoteActivity$21$1(EditNoteActivity$21 parent, Bundle args){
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
