/*
 * Saves the message only in the local database. It is the path the activity's save button takes,
 * and it is also the fallback when the online task gets no reply. It reads the same activity
 * fields as the online task and inserts a temporary message row in doInBackground. In
 * onPostExecute it dismisses the dialog, broadcasts to SyncOnBootReceiver on success, shows a
 * toast, and finishes the activity with RESULT_OK either way.
 */
package com.ralrovia.pma.tasks;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.ralrovia.pma.R;
import com.ralrovia.pma.utils.SyncOnBootReceiver;

import java.util.List;

class CreateNewMessageOffline extends AsyncTask<String, String, String> {
	
	final NewMessageActivity task;
	/**
	 * Set on the worker thread and read in onPostExecute; stays false unless the insert returns a
	 * positive value.
	 */
	boolean create_success = false;
	
	  CreateNewMessageOffline(NewMessageActivity task) {
		super();
		this.task = task;
	}
	
	@Override
	
	protected void onPreExecute() {
		super.onPreExecute();		
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.pDialog = new ProgressDialog(task, AlertDialog.THEME_HOLO_LIGHT);
		 } else {
			 task.pDialog = new ProgressDialog(task);
		 }			
	    	task.pDialog.setMessage(task.getResources().getString(R.string.creating_task));
	    	task.pDialog.setIndeterminate(false);
	    	task.pDialog.setCancelable(true);
	    	task.pDialog.show();
	}
	
	@Override
	protected String doInBackground(String... args) {
				String USER_MAIL = task.USER_MAIL;
				List<String> temp = task.db.getUserTeam(task.USER_MAIL);
				// Expects the user to belong to at least one team; an empty list makes get(0)
				// throw.
				String USER_TEAM = temp.get(0);
				String taskid_selection = task.act_TaskID;
				String descripcion = task.inputDescription.getText().toString();
				String message_time_hours = String.valueOf(task.currentHour);
				String message_time_minutes = String.valueOf(task.currentMinute);
				String message_date_day = String.valueOf(task.currentDay);
				String message_date_month = String.valueOf(task.currentMonth);
				String message_date_year = String.valueOf(task.currentYear);				
				
				// The returned long is narrowed to int. Only a positive value counts as saved, so
				// zero or a negative value leaves create_success false.
				int inserted_messages = (int) task.db.insertNewMessageTemp(USER_MAIL, task.USER_NAME, USER_TEAM, Integer.valueOf(taskid_selection), descripcion, Integer.valueOf(message_time_hours), Integer.valueOf(message_time_minutes), 
						Integer.valueOf(message_date_day), Integer.valueOf(message_date_month), Integer.valueOf(message_date_year), "yes", "no", "no");	
				
				if (inserted_messages > 0){
					create_success = true;
				}	
								
		return null;
	}



	@Override
	protected void onPostExecute(String file_url) {
		// dismiss the dialog once done
			 task.pDialog.dismiss();			 
			 if (create_success == true){

					//START SYNC ON BOOT RECEIVER
					Intent newIntent = new Intent(task, SyncOnBootReceiver.class);	    	    
		    	    // Explicit broadcast addressed to SyncOnBootReceiver, sent only after a
		    	    // successful local insert.
		    	    task.sendBroadcast(newIntent);
					
					
					
					Toast toast = Toast.makeText(task.getBaseContext(), task.getResources().getString(R.string.message_saved), Toast.LENGTH_SHORT); 
		 	      	toast.show();
					
		 	      	
		 	                             	      	
				}else{
					Toast toast = Toast.makeText(task.getBaseContext(), task.getResources().getString(R.string.message_not_sent), Toast.LENGTH_SHORT); 
		 	      	toast.show();
				}
			 
			 // The activity is finished with RESULT_OK even when the insert failed; only the
			 // quick-tasks caller receives the task id and the update flag.
			 if(task.last_activity.equalsIgnoreCase("quick_tasks") == true){
					Intent returnIntent = new Intent();
			    	returnIntent.putExtra("id_tarea", task.taskid);	
			    	returnIntent.putExtra("last_activity", "tasks");
			    	returnIntent.putExtra("task_updated", true);
	    			task.setResult(task.RESULT_OK, returnIntent);	    					
					task.finish();
				}else{
					Intent returnIntent = new Intent();
	    			task.setResult(task.RESULT_OK, returnIntent);	    					
					task.finish();
				}
			 
			 
			  }
	
	}
