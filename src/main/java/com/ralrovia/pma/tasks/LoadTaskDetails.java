package com.ralrovia.pma.tasks;

import android.database.Cursor;

import com.ralrovia.pma.R;
import com.ralrovia.pma.utils.AsyncTask;

import java.util.Calendar;
import java.util.List;

/**
 * Reads the task row, then the names of its team, user, project, customer and parent. It stores
 * them on activity fields, and onPostExecute copies them into the header views.
 */
class LoadTaskDetails extends AsyncTask<String, String, String> {
	
	final QuickTaskViewActivity activity;
	
	Calendar calendar;
	
	
	
	

	LoadTaskDetails(final QuickTaskViewActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	

	@Override
	protected String doInBackground(final String... args) {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND+android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
		
		activity.unlockDatabase();
		String _source = activity.itemStatus; 
		String id_task = activity.taskid;
		
		Cursor cursor;

		// "Offline" items live in the temporary task table, and every other status reads the main
		// table.
		if (activity.itemStatus.equalsIgnoreCase("Offline")) {
			// Obtenemos los datos de la tarea temporal cuando el Item tiene
			// como source Offline
			cursor = activity.db.getTaskTemp(Integer.parseInt(activity.taskid));
		} 
		else {
			// Obtener informacion de la tarea cuando no es taskTemp
			cursor = activity.db.getTask(Integer.parseInt(activity.taskid));
		}
	
		// Only the first row is read. The reads below expect the cursor to hold at least one row.
		cursor.moveToPosition(0);
		int num_rows = cursor.getCount();

		activity.act_assignedID = cursor.getString(cursor
				.getColumnIndex("id_correo"));
		String assigned = activity.act_assignedID;
		String num_rows_s = String.valueOf(num_rows);
		String user_id = cursor.getString(cursor.getColumnIndex("id_correo"));
		String team_id = cursor.getString(cursor.getColumnIndex("id_equipo"));
		int project_id = cursor.getInt(cursor.getColumnIndex("id_proyecto"));
		int customer_id = cursor.getInt(cursor.getColumnIndex("id_cliente"));
		activity.tarea_nombre = cursor.getString(cursor.getColumnIndex("titulo"));
		activity.descripcion = cursor.getString(cursor.getColumnIndex("descripcion"));
		int inicio_Day = cursor.getInt(cursor.getColumnIndex("inicio_dia"));
		int inicio_Month = cursor.getInt(cursor.getColumnIndex("inicio_mes"));
		int inicio_Year = cursor.getInt(cursor.getColumnIndex("inicio_ano"));
		int fin_Day = cursor.getInt(cursor.getColumnIndex("fin_dia"));
		int fin_Month = cursor.getInt(cursor.getColumnIndex("fin_mes"));
		int fin_Year = cursor.getInt(cursor.getColumnIndex("fin_ano"));
		activity.avance = cursor.getInt(cursor.getColumnIndex("avance"));
		activity.priority = cursor.getString(cursor.getColumnIndex("prioridad"));
		activity.estado = cursor.getString(cursor.getColumnIndex("estado"));
		activity.estimado_horas = cursor.getInt(cursor.getColumnIndex("estimado_horas"));
		int parent_id = cursor.getInt(cursor.getColumnIndex("tarea_padre"));
		// projectid stays "0" until this line runs, and the new-progress and new-message screens
		// receive that value.
		activity.projectid = String.valueOf(project_id);
		
		cursor.close();
		String task_id = activity.taskid;
		String str = activity.priority;

		List<String> team_name = activity.db.getTeamName(team_id);
		team_name.toString();
		List<String> customer_names = activity.db.getCustomerName(customer_id);
		// Consulta para extraer los datos del item seleccionado
		Cursor c = activity.db.getUser(user_id);
		// Columna y Fila para obtener informacion el User assigned
		activity.user_name = c.getString(c.getColumnIndex("nombre_completo"));
		String user_assigned = activity.user_name;

		// Consulta para extraer los datos del Proyecto perteneciente a
		// esta tarea
		List<String> project_name = activity.db.getProjectName(project_id);
		project_name.toString();

		c.close();
		// Consulta del Padre de la tarea para obtener el nombre
		if (parent_id != 0) {
			// Consulta para extraer el nombre de la tarea
			Cursor pt = activity.db.getTask(parent_id);

			// Columna y Fila donde se obtine el nombre de la tarea
			// padre
			activity.tarea_padre_nombre = pt.getString(pt
					.getColumnIndex("titulo"));
			pt.close();
		} 
		else {
			activity.tarea_padre_nombre = activity.getResources().getString(
					R.string.no_parent).toString();
			String no_parent = activity.tarea_padre_nombre;
		}

		// Columna y Fila donde se obtiene el nombre del proyecto
		activity.proyecto_nombre = project_name.get(0);
		String project_title = activity.proyecto_nombre;
		// Columna y Fila donde se obtiene el nombre del cliente
		activity.cliente = customer_names.get(0);
		String customer_name = activity.cliente;
		// Nombre del equipo responsable
		activity.responsable = team_name.get(0);
		String responsible_name = activity.responsable;

		
		// Begin and end dates are kept as stored, with 1-based months, which is why 1 is
		// subtracted below.
		activity.beginYear = inicio_Year;
        activity.beginMonth = inicio_Month;
        activity.beginDay 	= inicio_Day;
        activity.endYear 	= fin_Year;
        activity.endMonth = fin_Month;
        activity.endDay 	= fin_Day; 
        
        Calendar c1 = Calendar.getInstance();
		// For example, an end month of 3 becomes Calendar.MONTH 2, and setDateDisplay adds 1 back
		// to show month 3.
		c1.set(c1.DAY_OF_MONTH, Integer.valueOf(activity.endDay));
        c1.set(c1.MONTH, Integer.valueOf(activity.endMonth)-1);  
        c1.set(c1.YEAR, Integer.valueOf(activity.endYear));     
			
		calendar = c1;
		
		String project_name_m 	= activity.proyecto_nombre;
		String tarea_name_m		= activity.tarea_nombre;
		String customer_s		= activity.cliente;
		String priority_s		= activity.priority;
		String responsable_s	= activity.responsable;
		String avance_s			= String.valueOf(activity.avance);				
		String padre			= activity.tarea_padre_nombre;

		activity.db.close();
		return null;
	}

	@Override
	protected void onPostExecute(final String file_url) {
				
				// Insertar en el TextView la prioridad de la tarea
				activity.loadPriorityData(activity.priority);
				// Insertar en el textView del Responsable la tarea actual
				activity.loadTeamNameData(activity.responsable);
				
				// Insertar en el textView del asignado la tarea actual
				activity.loadAssignedUserData(activity.user_name);
				
				activity.loadTaskStatusData(activity.estado);
				
				activity.setDateDisplay(activity.s_endDate, calendar);
				
				activity.s_taskTitle.setText(activity.tarea_nombre);	
				
				activity.s_taskDescription.setText(activity.descripcion);	
				
				// estimado_horas is shown as a bare integer, with 0 when the column holds 0.
				activity.s_estimatedTime.setText(String.valueOf(activity.estimado_horas));	
	}
}
