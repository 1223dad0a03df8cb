/*
 * Saves the edited progress into the local temporary table on a background thread while a wait
 * dialog is shown. It marks the row "yes" in one column and tags it offline according to the
 * record's status. If the write reports a positive count and the record is not an offline-only
 * one, it also writes the main table. It then asks the sync helper to update the task when its
 * stored progress changed. onPostExecute shows a success or failure toast and closes the screen
 * with RESULT_OK only on success, so a failed save leaves the form open for another try.
 */
package com.ralrovia.pma.tasks;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.ralrovia.pma.R;

import java.util.List;

/*
  * Update the progress temp table
  * */
 class EditProgressActivity$UpdateProgressOffline extends AsyncTask<String, String, String> {

     final EditProgressActivity activity;

     /**
      * True once the temporary write succeeded, and for synced records after the main-table update
      * has also run.
      */
     boolean create_success = false;
     boolean no_permission = false;
     
     EditProgressActivity$UpdateProgressOffline(EditProgressActivity activity) {
         this.activity = activity;
     }
     
     /**
      * Before starting background thread Show Progress Dialog
      * */
     @Override
     protected void onPreExecute() {
         super.onPreExecute();
         
         // Define dialog theme for new SDK version
         if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
         
	            // Showing progress dialog
         	activity.pDialog = new ProgressDialog(activity, AlertDialog.THEME_HOLO_LIGHT);
         }
         else {
         	
         	// Showing progress dialog
         	activity.pDialog = new ProgressDialog(activity);
         }
         activity.pDialog.setMessage(activity.getResources().getString(R.string.progress_please_wait));
         activity.pDialog.setIndeterminate(false);
         activity.pDialog.setCancelable(true);
         activity.pDialog.show();
     }

     /**
      * Updating progress
      * */
     @Override
     protected String doInBackground(String... args) {
    
 		String id_correo = activity.act_assignedID;
 		String id_equipo = String.valueOf(activity.act_teamID);
 		String descripcion = activity.inputDescription.getText().toString();
 		
 		String hora = "0";
			
			// Empty fields become "0" so that Integer.valueOf below can parse them. Any other
			// non-numeric text still throws NumberFormatException.
			if (activity.inputWorkedHours.getText().toString().isEmpty()) {
				
				hora = "0";
			} else {
				
				hora = activity.inputWorkedHours.getText().toString();
			}
			
 		String minuto = "0";
			if (activity.inputWorkedMinutes.getText().toString().isEmpty()) {
				
				minuto = "0";
			} else {
				
				minuto = activity.inputWorkedMinutes.getText().toString();
			}
			
 		String dia = String.valueOf(activity.currentDay);
 		String mes = String.valueOf(activity.currentMonth);
 		String ano = String.valueOf(activity.currentYear);
 		String porcentaje = String.valueOf(activity.progressPercentage);
 		String id_tarea = String.valueOf(activity.act_TaskID);
 		String modified_by = activity.USER_MAIL;
 		//offline
 		String offline = "no";
 		
 		// offline is "yes" only for records that were opened from the temporary table, matching
 		// the table LoadNoteDetails read them from.
 		if (activity.itemStatus.equalsIgnoreCase("Offline")) {
 			
 			offline = "yes";
 		}
         
         // A positive return from the temporary-table update is taken as success. Zero or a
         // negative value leaves create_success false.
         int response = (int) activity.db.updateProgressTemp(
         		Integer.valueOf(activity.progressid), activity.relative_id, id_correo,
 				id_equipo, Integer.valueOf(id_tarea), descripcion,
 				Integer.valueOf(hora), Integer.valueOf(minuto),
 				Integer.valueOf(dia), Integer.valueOf(mes),
 				Integer.valueOf(ano), Integer.valueOf(porcentaje),
 				"yes", modified_by, activity.created_by, activity.deleted, offline);
         
         if (response > 0) {
         	
         	// Synced records also exist in the main table, so that copy is updated too. The task's
         	// progress is then compared in the same way as after a server save.
         	if (!activity.itemStatus.equalsIgnoreCase("Offline")) {
         		
					create_success = true;

					// update local db
					activity.db.updateProgress(Integer.valueOf(activity.progressid),
							activity.relative_id, id_correo, id_equipo,
							Integer.valueOf(id_tarea), descripcion,
							Integer.valueOf(hora), Integer.valueOf(minuto),
							Integer.valueOf(dia), Integer.valueOf(mes),
							Integer.valueOf(ano), Integer.valueOf(porcentaje),
							activity.USER_MAIL, activity.created_by, activity.deleted);

					/**
					 * validate if last progress value of related task is
					 * different to current progress update task progress
					 */

					List<String> last_progress = activity.db.getTaskProgress(Integer
							.parseInt(activity.act_TaskID));
					String old_progress = last_progress.get(0);

					if (old_progress != null) {

						if (!old_progress.equalsIgnoreCase(porcentaje)) {

							// Server update time stamp
							activity.dbSync.mUpdateTask(activity.act_TaskID, porcentaje);
						}
					}
         	} else {
         		
         		// Offline-only records live only in the temporary table, so the temporary write
         		// alone counts as success.
         		create_success = true;
         	}
         }

         return null;
     }

     /**
      * After completing background task Dismiss the progress dialog
      * **/
     @Override
     protected void onPostExecute(String args) {
         // dismiss the dialog
     	activity.pDialog.dismiss();
         	 if (create_success) {
  	            
  	        	// Displaying message (success)
  	        	Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.progress_updated_success), Toast.LENGTH_SHORT).show();
  	        	
  	        } else {
  	        
  	            // Displaying message (general/not managed errors)
  	        	Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.progress_update_failed), Toast.LENGTH_SHORT).show();
  	        }
  	        
  	       // The screen closes with RESULT_OK only when the update succeeded.
  	       if (create_success) {
  	       	activity.savedProgress();
  	       }
     	
     }
 }
