/*
 * Sends the edited progress to the server as a POST of name/value pairs, while a wait dialog is
 * shown. On a "success" value of 1 it mirrors the edit into the local main table. When the task's
 * stored progress differs from the new percentage, it also asks the sync helper to update the
 * task. onPostExecute chooses a toast from the flags. With a server response it closes the screen
 * with RESULT_OK through savedProgress. With no usable response it falls back to
 * UpdateProgressOffline to keep the edit locally.
 */
package com.ralrovia.pma.tasks;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.ralrovia.pma.R;
import com.ralrovia.pma.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/*
  * Update the progress
  * */
 class EditProgressActivity$UpdateProgress extends AsyncTask<String, String, String> {

     final EditProgressActivity activity;

     /**
      * Becomes true only when the server replies with success equal to 1.
      */
     boolean create_success = false;
     boolean no_permission = false;
     
     /**
      * Set when makeHttpRequest returns null. It routes onPostExecute to the offline save instead
      * of closing the screen.
      */
     boolean connection_problem = false;
     
     private EditProgressActivity$UpdateProgress(EditProgressActivity activity) {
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
      * updating Task
      * */
     @Override
     protected String doInBackground(String... args) {
    
 		String id_correo = activity.act_assignedID;
 		String id_equipo = String.valueOf(activity.act_teamID);
 		String descripcion = activity.inputDescription.getText().toString();
 		
 		// Empty hour or minute fields are sent as "0". This is because both values are later
 		// parsed with Integer.valueOf for the local update, which throws NumberFormatException on
 		// "" or any non-numeric text.
 		String hora = "0";
			
			if (activity.inputWorkedHours.getText().toString().length() == 0 ) {
				
				hora = "0";
			} else {
				
				hora = activity.inputWorkedHours.getText().toString();
			}
			
 		String minuto = "0";
			if (activity.inputWorkedMinutes.getText().toString().length() == 0 ) {
				
				minuto = "0";
			} else {
				
				minuto = activity.inputWorkedMinutes.getText().toString();
			}
			
 		String dia = String.valueOf(activity.currentDay);
 		String mes = String.valueOf(activity.currentMonth);
 		String ano = String.valueOf(activity.currentYear);
 		// The percentage comes from progressPercentage, which the seek bar listener and the loader
 		// keep current, not from reading the seek bar directly.
 		String porcentaje = String.valueOf(activity.progressPercentage);
 		String id_tarea = String.valueOf(activity.act_TaskID);
 		String modified_by = activity.USER_MAIL;
         
     	// Building Parameters
         List<NameValuePair> params = new ArrayList<NameValuePair>();
         // The server identifies which record to overwrite by id_avance. The remaining pairs carry
         // the full new state of the record.
         params.add(new BasicNameValuePair("id_avance", activity.progressid));
         params.add(new BasicNameValuePair("id_correo", id_correo));
         params.add(new BasicNameValuePair("id_equipo", id_equipo));
         params.add(new BasicNameValuePair("id_tarea", id_tarea));
         params.add(new BasicNameValuePair("descripcion", descripcion));
         params.add(new BasicNameValuePair("tiempo_horas", hora));
         params.add(new BasicNameValuePair("tiempo_minutos", minuto));
         params.add(new BasicNameValuePair("avance_dia", dia));
         params.add(new BasicNameValuePair("avance_mes", mes));
         params.add(new BasicNameValuePair("avance_ano", ano));
         params.add(new BasicNameValuePair("porcentaje", porcentaje));
         // Who is doing modification
         params.add(new BasicNameValuePair("modified_by", modified_by));
         // Who is the note owner
         params.add(new BasicNameValuePair("created_by", activity.created_by));
         // Note deletion flag
         params.add(new BasicNameValuePair("deleted", activity.deleted));
         
         
         // Posting user data to script
         JSONObject json = activity.jsonParser.makeHttpRequest(Constants.url_update_progress,
                 "POST", params, activity.getApplicationContext());

         // Checking for success TAG
         int success = 0;

         if (json != null) {
         	

				try {
					success = json.getInt("success");
				} catch (JSONException e) {
					e.printStackTrace();
					
				}
				
				if (success == 1) {
					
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
					// Only the first stored progress value for the task is compared, as text. For
					// example, a stored "40" against a new "60" triggers mUpdateTask, while a
					// stored null skips the task update.
					String old_progress = last_progress.get(0);

					if (old_progress != null) {

						if (!old_progress.equalsIgnoreCase(porcentaje)) {

							// Server update time stamp
							activity.dbSync.mUpdateTask(activity.act_TaskID, porcentaje);
						}
					}
				}
				
         } else {
         	
				connection_problem = true;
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
     	
     	// With a response, exactly one toast appears: success, permission, or a generic failure
     	// when neither flag is set. savedProgress then closes with RESULT_OK and refresh "yes"
     	// even after a failed update.
     	if (!connection_problem) {
     		
         	 if (create_success) {
  	            
  	        	// Displaying message (success)
  	        	Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.progress_updated_success), Toast.LENGTH_SHORT).show();
  	        	
  	        	
  	        }
  	        
  	        if (no_permission) {
  	        	
  	            // Displaying message (incorrect user operation)
  	        	Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.insufficient_permissions_message), Toast.LENGTH_SHORT).show();
  	        }
  	        
  	        if (!create_success && !no_permission) {
  	        	
  	            // Displaying message (general/not managed errors)
  	        	Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.progress_update_failed), Toast.LENGTH_SHORT).show();
  	        }
  	        
  	       activity.savedProgress();
			}
     	else {
				// Try save in local db
         	new EditProgressActivity$UpdateProgressOffline(activity).execute();
			}
     }
 }
