/*
 * Loads the last stored progress entry for the activity's task from the local database and shows
 * it in the activity's progress card. doInBackground first calls the activity's unlockDatabase. It
 * then reads the progress row and lookup lists for user name, task name, customer, status and
 * priority. It stages display strings in map, including the entry's relative_id, and keeps the
 * entry date in calendar. onPostExecute copies these into the activity's progress views on the UI
 * thread. If map is still empty, nothing was found and the activity's no_progress flag decides the
 * empty state. LoadMessagesOffline also writes updates_header and add_items_body, so their final
 * state depends on which task finishes last.
 */
package com.ralrovia.pma.tasks;

import android.database.Cursor;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.ralrovia.pma.R;
import com.ralrovia.pma.utils.AsyncTask;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

class LoadProgressOffline extends AsyncTask<String, String, String> {
	/**
	 * Source of taskid, db and the progress-card views; the task reads and writes them through
	 * this reference.
	 */
	final QuickTaskViewActivity activity;
	
	// Hashmap para mostrar el resultado de la consulta
	HashMap<String, String> map = new HashMap<String, String>();	
	/**
	 * Entry date built in doInBackground and read in onPostExecute. It stays null when no entry
	 * exists, but in that case map is empty and it is never read.
	 */
	Calendar calendar;
	
	
	

	LoadProgressOffline(final QuickTaskViewActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		// Hides the add-items panel during the load; onPostExecute shows it again only in the
		// empty state.
		activity.add_items_body.setVisibility(View.GONE);

	}

	

	@Override
	protected String doInBackground(final String... args) {
		// Background priority 10 plus the favourable step of -1 gives 9, slightly ahead of
		// ordinary background threads.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND+android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
		
		activity.unlockDatabase();
		// Skips all reads when the task has no progress rows; taskid must parse as an int or this
		// line throws.
		if (activity.db.validProgressByTask(Integer.parseInt(activity.taskid))) {

			Cursor cursorProgress = activity.db.getProgressTaskID(Integer.parseInt(activity.taskid));
			cursorProgress.moveToPosition(0);
			
			String.valueOf(cursorProgress.getCount());

			// Only the last row of the cursor is used.
			cursorProgress.moveToLast();

			String user_id = cursorProgress
					.getString(cursorProgress.getColumnIndex("id_correo"));
			String team_id = cursorProgress
					.getString(cursorProgress.getColumnIndex("id_equipo"));
			int progress_task_id = cursorProgress.getInt(cursorProgress
					.getColumnIndex("id_tarea"));
			String _progress_description = cursorProgress
					.getString(cursorProgress.getColumnIndex("descripcion"));
			String progress_id = cursorProgress
					.getString(cursorProgress.getColumnIndex("id_avance"));
			// Kept as an int and stored as a string for the "UID:" label in onPostExecute.
			int relative_id = cursorProgress
					.getInt(cursorProgress.getColumnIndex("relative_id"));
			List<String> data_status = activity.db.getProgressByStatus(progress_id);
			
			// Read status of this entry; an empty list makes get(0) throw.
			String status = data_status.get(0);
			String time_h = cursorProgress
					.getString(cursorProgress.getColumnIndex("tiempo_horas"));
			String time_m = cursorProgress
					.getString(cursorProgress.getColumnIndex("tiempo_minutos"));
			// A one-digit minute gets a leading zero: hours 14 and minutes 5 become "14:05".
			if (time_m.length() == 1) {
				time_m = "0" + time_m;
			}

			String new_date_day = cursorProgress
					.getString(cursorProgress.getColumnIndex("avance_dia"));

			// Zero-pads day and month so the stored fecha reads like "07-09-" plus the year.
			if (new_date_day.length() == 1) {
				new_date_day = "0" + new_date_day;
			}
			String new_date_month = cursorProgress
					.getString(cursorProgress.getColumnIndex("avance_mes"));

			if (new_date_month.length() == 1) {
				new_date_month = "0" + new_date_month;
			}
			String new_date_year = cursorProgress
					.getString(cursorProgress.getColumnIndex("avance_ano"));

			String _update_time = time_h + ":" + time_m;
			String new_date = new_date_day + "-" + new_date_month + "-"
					+ new_date_year;

			map.put("tiempo_horas", _update_time);
			// Fecha
			map.put("fecha", new_date);
			// Id Avance
			map.put("id_avance", progress_id);
			// Id relativo del avance
			map.put("relative_id", String.valueOf(relative_id));
			// Status Leido o no
			map.put("avance_leido", status);

			// c1 copies the current time of day, so the day count below compares whole days at the
			// same clock time.
			Calendar c = Calendar.getInstance();
			Calendar c1 = Calendar.getInstance();
			c1.set(c1.DAY_OF_MONTH, Integer.valueOf(new_date_day));
			// Subtracts one because Calendar months run from 0 to 11; stored month 12 becomes 11.
			c1.set(c1.MONTH, Integer.valueOf(new_date_month) - 1);
			c1.set(c1.YEAR, Integer.valueOf(new_date_year));
			
			calendar = c1;
			
			
			// Whole days between now and the entry date, truncated: 49 hours gives 2, and a future
			// date goes negative.
			long diff = (c.getTimeInMillis() - c1.getTimeInMillis())
					/ (86400 * 1000);

			String tag = String.valueOf(progress_task_id) + " "
					+ String.valueOf(diff);

			String progress_message = String.valueOf(DateFormat.format("dd MMMM yyyy", c1));
			map.put("TAG_UPDATE_DATE", progress_message);
			map.put("TAG_UPDATE_DAY", String.valueOf(diff));
			List<String> team_name = activity.db.getTeamName(team_id);

			List<String> user_name = activity.db.getUserNameByID(user_id);

			List<String> task_name_p = activity.db
					.getTaskPriority(Integer.valueOf(progress_task_id));

			List<String> task_name = activity.db
					.getTaskName(Integer.valueOf(progress_task_id));

			List<String> customer_id = activity.db
					.getTaskCustomerID(Integer.valueOf(progress_task_id));

			String _customer_id = customer_id.get(0);
			List<String> customer = activity.db
					.getCustomerName(Integer.valueOf(_customer_id));
			List<String> task_status = activity.db
					.getTaskStatus(Integer.valueOf(progress_task_id));
			List<String> customer_names = activity.db.getCustomerNames();

			String task_status_c = task_status.get(0);
			String team_name_c = team_name.get(0);
			String customer_name_c = customer.get(0);

			String user_mane_c = user_name.get(0);

			String task_priority = task_name_p.get(0);

			// Case-insensitive Spanish or English priority goes under alta, media or baja, with "
			// " in the other two keys; any other value sets none of them.
			if (task_priority.equalsIgnoreCase("alta")
					|| task_priority.equalsIgnoreCase("high")) {

				map.put("alta", task_priority);
				map.put("media", " ");
				map.put("baja", " ");
			}
			if (task_priority.equalsIgnoreCase("media")
					|| task_priority.equalsIgnoreCase("medium")) {

				map.put("alta", " ");
				map.put("media", task_priority);
				map.put("baja", " ");
			}
			if (task_priority.equalsIgnoreCase("baja")
					|| task_priority.equalsIgnoreCase("low")) {

				map.put("alta", " ");
				map.put("media", " ");
				map.put("baja", task_priority);
			}

			String _task_name = task_name.get(0);
			// Nombre del Usuario
			map.put("nombre_completo", user_mane_c);
			// User mail
			map.put("user_mail", user_id);
			// Descripcion del Avance
			map.put("descripcion", _progress_description);
			// Titulo de la tarea
			map.put("titulo", _task_name);
			// Nombre del cliente
			map.put("id_cliente", customer_name_c);
			// Estado
			map.put("estado", task_status_c);

			// Closed only here, after the last column is read.
			cursorProgress.close();
			

		}

		// Closes the adapter created by unlockDatabase on both paths.
		activity.db.close();
		return null;
	}

	@Override
	protected void onPostExecute(final String file_url) {
		        // map has entries only when a progress row was read.
		        if (!map.isEmpty()) {
					
					// Nombre del usuario
					String progress_title = map.get("nombre_completo");
					// Fills owner, description, task name, time header and time, then formats the
					// date from calendar through setDateDisplay.
					activity.owner.setText(progress_title);

					

					// Descripcion del Avance
					activity.description.setText(map
							.get("descripcion"));
					// Titulo de la tarea
					activity.task_name.setText(map
							.get("titulo"));					
					
					// Encabezado del tiempo
					activity.time_header.setText(activity
						.getResources().getString(R.string.time));
					// Tiempo del avance
					activity.time_text.setText(map
							.get("tiempo_horas"));			
					// Fecha del Ultimo Avance
		            activity.setDateDisplay(activity.progress_date, calendar);
					
					
					// Tamano del texto de la etiqueta lateral
					activity.lateral_label.setTextSize(2, (float) 11);
					
					// Color de fondo de la etiqueta lateral
					activity.lateralShape.setBackgroundColor(activity.getResources().getColor(
								R.color.prkndo_light_grey));	
					
					
					// The progress card shows the entry's relative_id, not its id_avance.
					activity.id_item_label.setText("UID:");
					
					activity.id_item.setText(map.get("relative_id"));
					
					
					
					// Header becomes visible once an entry is shown.
					activity.updates_header.setVisibility(View.VISIBLE);
					
					// Clearing the flag makes the check below show progress_body.
					activity.no_progress = false;
					
				}
		        
		        // Once cleared, this class never sets the flag back, so later reloads keep showing
		        // the progress layout.
		        if (activity.no_progress) {
		        	
		        	// Ocultar Layout Progress
		        	activity.progress_body.setVisibility(View.GONE);
		        	// Same header view as updates_header, looked up again by id to set the
		        	// empty-state text.
		        	TextView view=(TextView)activity.findViewById(R.id.updates_header);
		        	view.setText(activity.getResources().getString(R.string.no_updates_available));
		        	
		        	activity.updates_header.setVisibility(View.VISIBLE);
		        	
		        	activity.add_items_body.setVisibility(View.VISIBLE);
		        	  	
		        } else {
		        	
		        	// Mostrar Layout Progress
		        	activity.progress_body.setVisibility(View.VISIBLE);
		        	// Header text changes to the progress title when an entry exists.
		        	TextView view=(TextView)activity.findViewById(R.id.updates_header);
		        	view.setText(activity.getResources().getString(R.string.progress_title));		        	
		        	
		        	activity.updates_header.setVisibility(View.VISIBLE);
		        	
		        	activity.add_items_body.setVisibility(View.GONE);
		        	
		        }
	}
}
