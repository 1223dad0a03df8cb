package com.ralrovia.pma.pomodoro;

import android.database.Cursor;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralrovia.pma.R;
import com.ralrovia.pma.notes.EditNoteActivity;

class NoteItemClickListener implements AdapterView.OnItemClickListener {

	private final PomodoroActivity pomodoroActivity;
	
	NoteItemClickListener(PomodoroActivity pomodoroActivity) {
		this.pomodoroActivity = pomodoroActivity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The id comes from the row's hidden view, not from the position or id arguments. It must
		// parse as an int, or parseInt throws.
		String note_id = ((TextView) view.findViewById(R.id.hiddenItemID)).getText().toString();
		String note_account = ((TextView) view.findViewById(R.id.item_status)).getText().toString();
		String mode = note_account;
		
		Cursor note = null;
		
		if(note_account.equalsIgnoreCase("Offline")){
			note = this.pomodoroActivity.db.getNoteTemp(Integer.parseInt(note_id));// para obtener aquellos registros que están en borrador
			
		} else {
			note = this.pomodoroActivity.db.getNote(Integer.parseInt(note_id));
		}
		
		if(note!=null) {
			// Only the first row of the cursor is read.
			note.moveToPosition(0);
			
			String email = note.getString(note.getColumnIndex("id_correo"));
			
			// obtenemos titulo
			this.pomodoroActivity.todo_title = note.getString(note.getColumnIndex("nota_titulo"));
			
			// obtenemos contenido
			this.pomodoroActivity.todo_description = note.getString(note.getColumnIndex("nota_cuerpo"));
			
			// obtenemos fecha de modificación
			long modifiedTime = note.getLong(note.getColumnIndex("modified"));
			// The cursor is closed once the three columns are read, and every later step uses the
			// copied values.
			note.close();
			
			this.pomodoroActivity.todo_id = note_id;
			this.pomodoroActivity.todo_ended = "NO";
			this.pomodoroActivity.todo_type = "note";
			this.pomodoroActivity.todo_status = mode;
			
			this.pomodoroActivity.textView_todo_title.setText(this.pomodoroActivity.todo_title);
			Spanned sp = EditNoteActivity.fromHtml(this.pomodoroActivity.todo_description.replaceAll("\ufffc", ""), null, null,this.pomodoroActivity.context, false);
			this.pomodoroActivity.textView_todo_description.setText(sp);
			this.pomodoroActivity.textView_todo_id.setText(this.pomodoroActivity.todo_id);
			this.pomodoroActivity.textView_todo_type.setText(this.pomodoroActivity.todo_type);
			this.pomodoroActivity.textView_todo_ended.setText(this.pomodoroActivity.todo_ended);
			this.pomodoroActivity.textView_todo_status.setText(this.pomodoroActivity.todo_status);
			// The note's modified timestamp serves as the date, with zeros for day, month and
			// year.
			this.pomodoroActivity.updateBeginDisplay(modifiedTime,0,0,0);
			
			this.pomodoroActivity.todo_date = this.pomodoroActivity.textView_todo_date.getText().toString();
		}
	}
}
