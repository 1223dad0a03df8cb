/*
 * Loads one progress record by id and copies its values, plus the names of its task, project,
 * team, customer and assigned user, into fields of the owning activity. The loading runs on a
 * background thread. The record comes from the temporary table when the activity's status is
 * "Offline", and from the main table otherwise. onPostExecute then runs on the UI thread and
 * pushes those fields into the spinners, date display, text inputs and seek bar. The activity must
 * have set db, progressid and itemStatus before this task is executed.
 */
package com.ralrovia.pma.tasks;

import android.database.Cursor;
import android.os.AsyncTask;

import java.util.List;

// Loads all data for edit note
	class EditProgressActivity$LoadNoteDetails extends AsyncTask<String, String, String> {
		
		final EditProgressActivity activity;

		EditProgressActivity$LoadNoteDetails(EditProgressActivity activity) {
			this.activity = activity;
		}

		/*
		 * Before starting to gain data
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/*
		 * Getting note details in background thread
		 */
		@Override
		protected String doInBackground(String... params) {
			
			Cursor item = null;
			
			String moduleStatus = activity.itemStatus;
			
			// The status match ignores case, and any other status, such as "Sync", reads the main
			// table. itemStatus must not be null here.
			if (activity.itemStatus.equalsIgnoreCase("Offline")) {
				// get note from offline db
				item = activity.db.getProgressTemp(Integer.parseInt(activity.progressid));
			} else {
				
				// get note from main db
				item = activity.db.getProgress(Integer.parseInt(activity.progressid));
			}
			
			// Only the first row is read, so the id is expected to match exactly one stored
			// record.
			item.moveToPosition(0);
			
			// Get assigned to
			activity.act_assignedID = item.getString(item.getColumnIndex("id_correo"));
			
			// Get assigned team
			activity.act_teamID = item.getString(item.getColumnIndex("id_equipo"));
			
			// Get task id
			activity.act_TaskID = item.getString(item.getColumnIndex("id_tarea"));
			
			// Get task name
			List<String> titulo_actividad_array = activity.db.getTaskName(Integer.parseInt(activity.act_TaskID));
           // Only the first name returned is kept, and an empty list would throw
           // IndexOutOfBoundsException.
           activity.titulo_actividad = titulo_actividad_array.get(0);
           
           // Get Description
           activity.descripcion = item.getString(item.getColumnIndex("descripcion"));
           
           // Get working hours
           activity.working_hours = item.getInt(item.getColumnIndex("tiempo_horas"));
           
           // Get working minutes
           activity.working_minutes = item.getInt(item.getColumnIndex("tiempo_minutos"));
           
           // Get progress date
           activity.currentDay = item.getInt(item.getColumnIndex("avance_dia"));
           activity.currentMonth = item.getInt(item.getColumnIndex("avance_mes"));
           activity.currentYear = item.getInt(item.getColumnIndex("avance_ano"));
           
           // Get progress percentage
           activity.porcentaje = item.getInt(item.getColumnIndex("porcentaje"));
           
           // Get created by
           activity.created_by = item.getString(item.getColumnIndex("created_by"));
           
           // get current project id
           List<String> task_project = activity.db.getTaskProjectID(Integer.valueOf(activity.act_TaskID));
           activity.act_projectID = task_project.get(0);
           
           // using team id
           List<String> team_info = activity.db.getTeamName(activity.act_teamID);
           
           // using task id
           List<String> customer_details = activity.db.getTaskCustomerID(Integer.valueOf(activity.act_TaskID));
           
           Cursor user_info = activity.db.getUser(activity.act_assignedID);
           activity.user_name = user_info.getString(user_info.getColumnIndex("nombre_completo"));

           // cliente first holds the customer id taken from the task, then is overwritten with
           // that customer's name.
           activity.cliente = customer_details.get(0);
           List<String> customer_name = activity.db.getCustomerName(Integer.parseInt(activity.cliente));
           activity.cliente = customer_name.get(0);

           //Find current project name
           activity.proyecto = activity.db.getProjectName(Integer.parseInt(activity.act_projectID)).get(0);
     
           // responsable receives the team name looked up by the team id, not a person's name.
           activity.responsable = team_info.get(0);
     
           user_info.close();
			item.close();
			// The result is carried in activity fields rather than the return value, so null is
			// returned.
			return null;
		}
		
		/*
		 * After completing background task fill the form with the loaded values
		 */
		@Override
		protected void onPostExecute(String args) {
			
			EditProgressActivity.selected_task = activity.titulo_actividad;
	       
			// Resetting init_note to 0 makes the project-filtered task loader reselect
			// titulo_actividad when it rebuilds the list.
			activity.init_note = 0;
			
	       activity.loadTaskSpinnerData(EditProgressActivity.selected_task);
	       
	       activity.loadProjectSpinnerData(activity.proyecto);
	       
	       activity.updateDateDisplay();
	       
	       activity.inputDescription.setText(activity.descripcion);
	       
	       activity.inputWorkedHours.setText(String.valueOf(activity.working_hours));
	       activity.inputWorkedMinutes.setText(String.valueOf(activity.working_minutes));
	       activity.inputCompleted.setProgress(activity.porcentaje);
	       // progressPercentage is set here as well because the save tasks read it, not the seek
	       // bar. The seek bar listener only updates it for user drags.
	       activity.progressPercentage = activity.porcentaje;
	       activity.progressIndicator.setText(Integer.toString(activity.porcentaje) + "%");
		}
	}
