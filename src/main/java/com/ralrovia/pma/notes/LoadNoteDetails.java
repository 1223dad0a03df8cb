/*
 * Loads one note's stored row on a background thread, copies its columns into fields of the owning
 * EditNoteActivity, and then fills the editor views on the UI thread. onPreExecute clears the
 * hints and saves the open note id through the activity's preferences editor. doInBackground reads
 * the temporary table when the item status is "Offline" and the main table otherwise, formats the
 * modified date and turns the HTML body into a Spanned. It hands "yes" or "no" to onPostExecute,
 * which either shows the note and sizes the body field or leaves the screen.
 */
package com.ralrovia.pma.notes;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Process;
import android.text.Html;
import android.text.Spanned;

//Carga la nota abierta de la base de datos y la muestra en el editor
class LoadNoteDetails extends AsyncTask<String, String, String> {
    /**
     * Shared both ways: the task reads the note id and status from it, writes the loaded columns
     * into its fields on the worker thread, and reads them back in onPostExecute.
     */
    final EditNoteActivity activity;

    LoadNoteDetails(EditNoteActivity activity) {
        this.activity = activity;
    }

    /**
     * Set only when the body is non-null and non-empty; while it stays null, onPostExecute leaves
     * the body text and plainBodyContent untouched.
     */
    Spanned fixed_spanned = null;
    String modified_date = null;
    /**
	 * Before starting background thread clears the hints and stores the id of the open note
	 * */
@Override
protected void onPreExecute() {
	super.onPreExecute();
	activity.inputNoteTitle.setHint("");
	activity.inputNoteBody.setHint("");
	// commit writes synchronously, so the id is saved before the background load starts.
	activity.editor.putString("note_id_open", activity.note_id);
	activity.editor.commit();
}

/**
* getting note details in background thread
* */
@Override
protected String doInBackground(String... args) {

	// THREAD_PRIORITY_BACKGROUND is 10 and MORE_FAVORABLE is -1, so the thread runs at 9, a step
	// above plain background priority.
	Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND + Process.THREAD_PRIORITY_MORE_FAVORABLE);

	String status = activity.itemStatus;

	final String id1 = activity.note_id;
	Cursor noteBook;
	// Any status other than "Offline", in any letter case, goes to getNote; note_id must parse as
	// an int or parseInt throws NumberFormatException.
	if(status.equalsIgnoreCase("Offline")){
		noteBook = activity.db.getNoteTemp(Integer.parseInt(id1));
		activity.newOne = noteBook.getString(noteBook.getColumnIndex("new_one"));
	}else{
		noteBook = activity.db.getNote(Integer.parseInt(id1));
	}

	if (noteBook != null) {
		// reads the first row into the activity's fields
		noteBook.moveToPosition(0);

		final String id_correo = noteBook
				.getString(noteBook
						.getColumnIndex("id_correo"));
		final String noteBookCount = String.valueOf(noteBook.getCount());
		activity.id_relative = noteBook.getInt(noteBook
				.getColumnIndex("relative_id"));
		activity.id_correo = id_correo;
			activity.titulo_nota = noteBook.getString(noteBook
					.getColumnIndex("nota_titulo"));
			activity.descripcion = noteBook.getString(noteBook
					.getColumnIndex("nota_cuerpo"));
			final long modified = noteBook.getLong(noteBook
					.getColumnIndex("modified"));
			activity.created = noteBook.getString(noteBook
					.getColumnIndex("created"));
			activity.source_id = noteBook.getString(noteBook
					.getColumnIndex("source_id"));
			activity.startDate = noteBook.getString(noteBook
					.getColumnIndex("fecha_inicio"));
			activity.dueDate = noteBook.getString(noteBook
					.getColumnIndex("fecha_fin"));
			activity.alarm_enable = noteBook.getString(noteBook
					.getColumnIndex("alarm_enable"));
			activity.alarm_time = noteBook.getString(noteBook
					.getColumnIndex("alarm_time"));
			activity.event_id = noteBook.getString(noteBook
					.getColumnIndex("event_id"));
			activity.calendar_id = noteBook.getString(noteBook
					.getColumnIndex("calendar_id"));
			activity.shared_enable = noteBook.getString(noteBook
					.getColumnIndex("shared_enable"));
			activity.shared_group = noteBook.getString(noteBook
					.getColumnIndex("shared_group"));
			activity.shared_perm = noteBook.getString(noteBook
					.getColumnIndex("shared_permission"));
			activity.modified_bid = noteBook.getString(noteBook
					.getColumnIndex("modified_by_id"));
			activity.modified_bname = noteBook.getString(noteBook
					.getColumnIndex("modified_by_name"));
			activity.created_bid = noteBook.getString(noteBook
					.getColumnIndex("created_by_id"));
			activity.created_bname = noteBook.getString(noteBook
					.getColumnIndex("created_by_name"));
			activity.color_note_selected = noteBook.getInt(noteBook
					.getColumnIndex("note_color"));

			// Formatted here so the UI thread only has to show a ready string.
			modified_date = activity.dateConverter.getDateShort(modified);

			final String title = activity.titulo_nota;
			final String event_idv = activity.event_id;
			final String calendar_id = activity.calendar_id;
			// All needed columns are copied out first, because the cursor cannot be read after
			// close.
			noteBook.close();
			if(activity.descripcion != null){
			// strips object replacement characters before parsing the HTML body
			if(!activity.descripcion.isEmpty())
				fixed_spanned = EditNoteActivity.fromHtml(activity.descripcion.replaceAll("\ufffc",""), null, null, activity, true);
			}

			// The "yes" and "no" strings are the only link to onPostExecute, which compares them
			// ignoring case.
			return "yes";
		}

return "no";
}

/**
* After completing background task shows the loaded note
* **/
@Override
protected void onPostExecute(String found) {
	String exit = found;
	if (exit.equalsIgnoreCase("yes")) {
	activity.setNoteColor(activity.color_note_selected, false);
	activity.inputNoteTitle.setText(activity.titulo_nota);
	if(activity.titulo_nota != null)activity.plainNoteTitle = Html.fromHtml(activity.titulo_nota).toString();
	if(fixed_spanned != null){
		// The Spanned's text is parsed again as HTML, so plainBodyContent holds plain text with no
		// markup.
		activity.plainBodyContent = Html.fromHtml(fixed_spanned.toString()).toString();
			
		activity.inputNoteBody.setText(fixed_spanned);
	}
	activity.mNoteDate.setText(modified_date);
	activity.actionBar.setTitle(" " + activity.getString(2131231057));
	if(activity.titulo_nota != null)activity.titulo_nota.isEmpty();
		// dueDate must hold a number string here; parseLong throws NumberFormatException on null
		// or any other text.
		activity.updateEndDisplay(Long.parseLong(activity.dueDate), false);
	
	final int lineCount = activity.inputNoteBody.getLineCount();
	// The body always gets spare lines below its text: with minLines 10, a 3-line body gets 3+10 =
	// 13 minimum lines, while a 15-line body gets 15+4 = 19.
	if (lineCount < (activity.minLines+1))
		activity.inputNoteBody.setMinLines(lineCount + (activity.minLines));
	else
		activity.inputNoteBody.setMinLines(lineCount + 4);
	} else {
		// "no" means no cursor came back, so the editor is closed instead of showing empty fields.
		activity.onBackPressed();
	}

}

}
