package com.ralrovia.pma.pomodoro;

import android.view.View;
import android.widget.AdapterView;

import com.google.api.services.tasks.model.Task;

class GTaskItemClickListener implements AdapterView.OnItemClickListener {

	private final PomodoroActivity pomodoroActivity;
	
	GTaskItemClickListener(PomodoroActivity pomodoroActivity) {
		this.pomodoroActivity = pomodoroActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
		Task task = this.pomodoroActivity.tasksData.get(position);
		
		// obtenemos el titulo
		this.pomodoroActivity.todo_title = task.getTitle();
		
		// obtenemos el id
		this.pomodoroActivity.todo_id = task.getId();
		
		// obtenemos el contenido
		this.pomodoroActivity.todo_description = task.getNotes();
		
		// obtenemos el estado
		this.pomodoroActivity.todo_status = task.getStatus();
		
		//poner tipo de todo
		this.pomodoroActivity.todo_type = "gtask";
					
		if(this.pomodoroActivity.todo_status.equalsIgnoreCase("completed")){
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
		
		// usamos la fecha de vencimiento y, si no existe, la fecha de actualizacion
		String time = task.getUpdated().toStringRfc3339();
    
		// A due date wins over the update time when one exists. For example, a task updated
		// yesterday but due Friday shows Friday.
		if(task.getDue()!=null){
			time = task.getDue().toStringRfc3339();
		}

		long millis = this.pomodoroActivity.dateToMillis(time);
    
		// Passes zeros for the three trailing arguments, where the task-list listener passes a
		// stored day, month and year.
		this.pomodoroActivity.updateBeginDisplay(millis,0,0,0);
    
		this.pomodoroActivity.todo_date = this.pomodoroActivity.textView_todo_date.getText().toString();
	}
}
