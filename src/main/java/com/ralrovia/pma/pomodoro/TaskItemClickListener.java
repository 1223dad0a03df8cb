package com.ralrovia.pma.pomodoro;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralrovia.pma.R;
import com.ralrovia.pma.utils.StringUtils;

class TaskItemClickListener implements AdapterView.OnItemClickListener {

	private final PomodoroActivity pomodoroActivity;
	
	TaskItemClickListener(PomodoroActivity pomodoroActivity) {
		this.pomodoroActivity = pomodoroActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// real_id must hold a decimal integer, otherwise Integer.valueOf throws
		// NumberFormatException.
		int todo_id = Integer.valueOf(((TextView) view.findViewById(R.id.real_id)).getText().toString());
		
		String mode = ((TextView) view.findViewById(R.id.item_status)).getText().toString();

		Cursor todo = null;
		
    	if(mode.equalsIgnoreCase("Offline")){
    		todo = this.pomodoroActivity.db.getTaskTemp(todo_id);// para obtener aquellos registros que están en borrador
    	} else {
    		todo = this.pomodoroActivity.db.getTask(todo_id);
    	}

		if(todo!=null) {
			todo.moveToPosition(0);
			String email = todo.getString(todo.getColumnIndex("id_correo"));
			
			this.pomodoroActivity.todo_id = String.valueOf(todo_id);
			this.pomodoroActivity.todo_title = todo.getString(todo.getColumnIndex("titulo"));
			this.pomodoroActivity.todo_description = todo.getString(todo.getColumnIndex("descripcion"));
			
			int inicio_dia = todo.getInt(todo.getColumnIndex("inicio_dia"));
			int inicio_mes = todo.getInt(todo.getColumnIndex("inicio_mes"));
			int inicio_ano = todo.getInt(todo.getColumnIndex("inicio_ano"));
			
			int fin_dia = todo.getInt(todo.getColumnIndex("fin_dia"));
			int fin_mes = todo.getInt(todo.getColumnIndex("fin_mes"));
			int fin_ano = todo.getInt(todo.getColumnIndex("fin_ano"));
			
			String fecha_inicio = todo.getString(todo.getColumnIndex("fecha_inicio"));
			String fecha_fin = todo.getString(todo.getColumnIndex("fecha_fin"));
			
			String estado = todo.getString(todo.getColumnIndex("estado"));
			// Every value is copied into locals before the cursor is closed, since a closed cursor
			// can no longer be read.
			todo.close();
			
			// The stored estado is translated to the device language by StringUtils before it
			// becomes the status.
			this.pomodoroActivity.todo_status = StringUtils.stringToLocalLaguange(this.pomodoroActivity.context, estado);
			this.pomodoroActivity.todo_type = "task";

			if(this.pomodoroActivity.todo_status.equalsIgnoreCase("closed") || this.pomodoroActivity.todo_status.equalsIgnoreCase("cerrada")) {
				this.pomodoroActivity.todo_ended = "YES";
			} else {
				this.pomodoroActivity.todo_ended = "NO";
			}
			
			this.pomodoroActivity.textView_todo_title.setText(this.pomodoroActivity.todo_title);
			this.pomodoroActivity.textView_todo_description.setText(this.pomodoroActivity.todo_description);
			this.pomodoroActivity.textView_todo_id.setText(this.pomodoroActivity.todo_id);
			this.pomodoroActivity.textView_todo_type.setText(this.pomodoroActivity.todo_type);
			this.pomodoroActivity.textView_todo_ended.setText(this.pomodoroActivity.todo_ended);
			this.pomodoroActivity.textView_todo_status.setText(this.pomodoroActivity.todo_status);
			
			// fecha_inicio must be a numeric string, since Long.parseLong throws on null or
			// non-digits. It is passed together with the start day, month and year.
			this.pomodoroActivity.updateBeginDisplay(Long.parseLong(fecha_inicio),inicio_dia,inicio_mes,inicio_ano);
			this.pomodoroActivity.todo_date = this.pomodoroActivity.textView_todo_date.getText().toString();
		}
	}
}
