/*
 * Saves an edited task to the local database on a background thread, reading every input from
 * fields of the owning EditTaskActivity and writing back its event_id and pDialog. onPreExecute
 * shows the activity's progress dialog. doInBackground always updates the temp task table, and for
 * items that are not "Offline" it also updates the main task table. When the assignee is the
 * current user, it records a calendar event row and may schedule a reminder, then recomputes the
 * project's average progress. onPostExecute dismisses the dialog, shows a toast chosen by
 * create_success, and hands control back through taskSaved().
 */
package com.ralrovia.pma.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.ralrovia.pma.R;
import com.ralrovia.pma.taskreminder.ReminderEditor;

import java.util.Calendar;

/**
 * Background Async Task to update the edited task in the local database
 * */
class EditTaskActivity$UpdateTaskOffline extends AsyncTask<String, String, String> {

	/**
	 * Owning activity, which supplies all form values, the db handle and the dialog. Its event_id
	 * is overwritten when a new id is generated.
	 */
	final EditTaskActivity activity;
	/**
	 * Written in doInBackground and read in onPostExecute. It stays false when the temp update
	 * reports no affected rows, so the failure toast is shown.
	 */
	boolean create_success = false;
	boolean no_permission = false;
	/**
	 * Captured in the background so the reminder below carries the same title and body text that
	 * was saved.
	 */
	String name;
	String description;

	EditTaskActivity$UpdateTaskOffline(EditTaskActivity activity) {
		this.activity = activity;
	}

	/**
	 * Before starting background thread Show Progress Dialog
	 * */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The Holo light dialog theme is only requested on API 11 and above; older devices get the
		// default ProgressDialog.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			activity.pDialog = new ProgressDialog(activity, android.app.AlertDialog.THEME_HOLO_LIGHT);
		} else {
			activity.pDialog = new ProgressDialog(activity);
		}
		activity.pDialog.setMessage(activity.getResources().getString(R.string.task_updating_progress_state));
		activity.pDialog.setIndeterminate(false);
		activity.pDialog.setCancelable(true);
		activity.pDialog.show();
	}

	/**
	 * Updating task
	 * */
	protected String doInBackground(String... args) {
		// Holds the cast result of updateTaskTemp. Any value above zero is treated as a successful
		// update on both paths.
		int task_result;

		String teamID = activity.act_teamID;
		String projectID = activity.act_projectID;
		String customerID = activity.act_customerID;
		String assignedID = activity.act_assignedID;
		name = activity.inputTitle.getText().toString();
		description = activity.inputDescription.getText().toString();
		// Date parts are turned into Strings here and parsed back with Integer.valueOf below, so
		// each must be plain decimal text.
		String beginDay = String.valueOf(activity.beginDay);
		String beginMonth = String.valueOf(activity.beginMonth);
		String beginYear = String.valueOf(activity.beginYear);
		String dueDay = String.valueOf(activity.endDay);
		String dueMonth = String.valueOf(activity.endMonth);
		String dueYear = String.valueOf(activity.endYear);
		String check = String.valueOf(activity.progressPercentage);
		String priorityID = activity.act_priority;
		String statusID = activity.act_taskStatus;
		// The milestone argument comes from the estimated-time field and goes through
		// Integer.valueOf. An empty or non-numeric entry throws NumberFormatException.
		String milestoneID = activity.inputEstimatedTime.getText().toString();
		
		String task_parentID = activity.act_parentTaskID;
		String user_id = activity.USER_MAIL;
		String wimageS = activity.created_by;
		String deleted_id = activity.deleted;
		
		// Offline items are flagged "yes" in the temp table
		String status = activity.itemStatus.equalsIgnoreCase("Offline") ? "yes" : "no";
		// The temp table is written for every item. Its status column is "yes" only when
		// itemStatus equals "Offline", ignoring case, and "no" otherwise.
		task_result = (int) activity.db.updateTaskTemp(Integer.parseInt(activity.taskid), activity.relative_id, assignedID, teamID, Integer.valueOf(projectID), Integer.valueOf(customerID), name, description, Integer.valueOf(beginDay), Integer.valueOf(beginMonth), Integer.valueOf(beginYear), Integer.valueOf(dueDay), Integer.valueOf(dueMonth), Integer.valueOf(dueYear), Integer.valueOf(check), priorityID, statusID, Integer.valueOf(milestoneID), Integer.valueOf(task_parentID), user_id, wimageS, deleted_id, status);
		// Online item -- update the task table and both event tables as well
		if (!activity.itemStatus.equalsIgnoreCase("Offline") ){
			// Success! The task row was updated
			if (task_result > 0){
				create_success = true;
				// The main task table is written only after the temp update reports affected rows.
				// The return value of this call does not affect create_success.
				activity.db.updateTask(Integer.parseInt(activity.taskid), activity.relative_id, assignedID, teamID, Integer.valueOf(projectID), Integer.valueOf(customerID), name, description, Integer.valueOf(beginDay), Integer.valueOf(beginMonth), Integer.valueOf(beginYear), Integer.valueOf(dueDay), Integer.valueOf(dueMonth), Integer.valueOf(dueYear), Integer.valueOf(check), priorityID, statusID, Integer.valueOf(milestoneID), Integer.valueOf(task_parentID), user_id, wimageS, deleted_id);
				
				String tag = "Calendar Assigned id " + assignedID;

				String tag1 = " Local User id " + activity.USER_MAIL;
				// Only the assignee gets a calendar event and reminder
				if (assignedID.equalsIgnoreCase(activity.USER_MAIL)){
					
					// An existing event id is reused only if it is not "0" and has at least 9
					// characters. Ids generated below are the task id plus 8 digits, so they
					// always pass this check on the next save.
					if (!activity.event_id.equalsIgnoreCase("0") && activity.event_id.length() >= 9){
						// calendar_id must parse as an int whenever an existing event id is
						// reused.
						int calendarQuery = Integer.parseInt(activity.calendar_id);
						String local_event_begin = String.valueOf(activity.beginDateMillis);
						String local_event_due = String.valueOf(activity.dueDateMillis);
						
						long event_id_temp = Long.parseLong(activity.event_id);
						// For online items, the same event data goes to both the main and the temp
						// event tables with the flag "yes".
						long rowID = activity.db.insertTaskEvent(Integer.parseInt(activity.taskid), local_event_begin, local_event_due, event_id_temp, calendarQuery, "yes", 0);
						long rowID_temp = activity.db.insertTaskEventTemp(Integer.parseInt(activity.taskid), local_event_begin, local_event_due, event_id_temp, calendarQuery, "yes", 0);
						String w_rowID = String.valueOf(rowID);
					}
					else{
						// ===============================================================================
						// Solution for unique ID to apply to all new rows in events
						// ===============================================================================
						long currentTime = System.currentTimeMillis();
						String stringTime = String.valueOf(currentTime);
						// Keeps the last 8 digits of the millisecond clock. For example,
						// 1234567890123 gives "67890123", and task id "42" then yields event_id
						// "4267890123".
						String output = stringTime.substring(stringTime.length() - 8, stringTime.length());
						// Written back to the activity so that the reminder below uses this id as
						// its reminder_id.
						activity.event_id = activity.taskid + output;
						// Generated events are stored with calendar id 0.
						int calendarQuery = 0;
						String local_event_begin = String.valueOf(activity.beginDateMillis);
						String local_event_due = String.valueOf(activity.dueDateMillis);
						
						long event_id_temp = Long.parseLong(activity.event_id);
						long rowID = activity.db.insertTaskEvent(Integer.parseInt(activity.taskid), local_event_begin, local_event_due, event_id_temp, calendarQuery, "yes", 0);
						long rowID_temp = activity.db.insertTaskEventTemp(Integer.parseInt(activity.taskid), local_event_begin, local_event_due, event_id_temp, calendarQuery, "yes", 0);
						String w_rowID = String.valueOf(rowID);
					}
					
					
					// Create a Task Reminder / Alarm
					long time= Calendar.getInstance().getTimeInMillis();
					// The result is negative when the begin date is still ahead. For example, a
					// begin time 5000 ms in the future gives -5000, so a reminder is scheduled.
					long timeleft = time - activity.beginDateMillis;
					// Whole days, using integer division by 86,400,000 ms, which truncates toward
					// zero.
					long days=timeleft/(1000*60*60*24);
					
					String thisTimeursQueryVal = String.valueOf(activity.beginDateMillis);
					String thisTimeleft = String.valueOf(timeleft);
					String thisdays = String.valueOf(days);
					
					// Schedule a reminder only when the begin date is still ahead
					if(timeleft < 0){					
						// These keys are read by ReminderEditor.setReminder. The reminder id
						// equals the event id, which links the alarm to its event row.
						Bundle editExtras = new Bundle();
						editExtras.putString("reminder_id", activity.event_id);
						editExtras.putString("relative_id", String.valueOf(activity.taskid) );
						editExtras.putString("title_text", name);
						editExtras.putString("body_text", description);
						editExtras.putString("item_status", activity.itemStatus);
						editExtras.putString("type_id", "tarea");
                        editExtras.putString("time_millis", String.valueOf(activity.beginDateMillis));
						Context editActivityContext = this.activity;
						ReminderEditor editReminder = new ReminderEditor(editActivityContext);
						editReminder.setReminder(editExtras);
					}
					
				}
				
			}
			else {
				// Failed to update the Task
				create_success = false;
				
			}
		}else if (task_result > 0 ){
			
			// Offline items reach here only after a successful temp update. Only temp tables are
			// touched on this path.
			create_success = true;
			
			String tag = "Calendar Assigned id " + assignedID;

			String tag1 = " Local User id " + activity.USER_MAIL;
			// Only the assignee gets a calendar event and reminder
			if (assignedID.equalsIgnoreCase(activity.USER_MAIL)){
				
				if (!activity.event_id.equalsIgnoreCase("0") && activity.event_id.length() >= 9){
					int calendarQuery = Integer.parseInt(activity.calendar_id);
					String local_event_begin = String.valueOf(activity.beginDateMillis);
					String local_event_due = String.valueOf(activity.dueDateMillis);
					
					long event_id_temp = Long.parseLong(activity.event_id);
					// The offline path writes the event row to the temp event table only.
					long rowID_temp = activity.db.insertTaskEventTemp(Integer.parseInt(activity.taskid), local_event_begin, local_event_due, event_id_temp, calendarQuery, "yes", 0);
					String w_rowID = String.valueOf(rowID_temp);
				}
				else{
					// ===============================================================================
					// Solution for unique ID to apply to all new rows in events
					// ===============================================================================
					long currentTime = System.currentTimeMillis();
					String stringTime = String.valueOf(currentTime);
					String output = stringTime.substring(stringTime.length() - 8, stringTime.length());
					activity.event_id = activity.taskid + output;
					int calendarQuery = 0;
					String local_event_begin = String.valueOf(activity.beginDateMillis);
					String local_event_due = String.valueOf(activity.dueDateMillis);
					
					long event_id_temp = Long.parseLong(activity.event_id);
					long rowID_temp = activity.db.insertTaskEventTemp(Integer.parseInt(activity.taskid), local_event_begin, local_event_due, event_id_temp, calendarQuery, "yes", 0);
					String w_rowID = String.valueOf(rowID_temp);
				}
				
				// Create a Task Reminder / Alarm
				long time= Calendar.getInstance().getTimeInMillis();
				long timeleft = time - activity.beginDateMillis;
				long days=timeleft/(1000*60*60*24);
				
				String thisTimeursQueryVal = String.valueOf(activity.beginDateMillis);
				String thisTimeleft = String.valueOf(timeleft);
				String thisdays = String.valueOf(days);
				
				// Schedule a reminder only when the begin date is still ahead
				if(timeleft < 0){					
					Bundle editExtras = new Bundle();
					editExtras.putString("reminder_id", activity.event_id);
					editExtras.putString("relative_id", String.valueOf(activity.taskid) );
					editExtras.putString("title_text", name);
					editExtras.putString("body_text", description);
					editExtras.putString("item_status", activity.itemStatus);
					editExtras.putString("type_id", "tarea");
                    editExtras.putString("time_millis", String.valueOf(activity.beginDateMillis));
					Context editActivityContext = this.activity;
					ReminderEditor editReminder = new ReminderEditor(editActivityContext);
					editReminder.setReminder(editExtras);
				}
			}
		}
		
		// Update PROJECT Progress Percentage
		// Only update the project progress if the task progress has changed
		if(activity.avance != Integer.parseInt(check)){
				
			// Lets get all tasks for that project and check for task avance then get average
			Cursor cursor = activity.db.getAllTasksByProject(Integer.valueOf(projectID).intValue());
			// Progress is recomputed only when the saved percentage differs from the activity's
			// avance value. The average is taken over every task the db returns for the project.
			int cursor_count = cursor.getCount();
			int total_avance = 0;
			for(int m = 0; m < cursor_count; m++){
				// Moves to each row in turn. The "avance" column index is looked up again on every
				// row.
				cursor.moveToPosition(m);
				total_avance = total_avance + cursor.getInt(cursor.getColumnIndex("avance"));
			}
			int w_ave_project_progress = 0;
			// This guard prevents division by zero when the project has no tasks; the average then
			// stays 0.
			if( cursor_count > 0 ){
				 // Integer division truncates the result. For example, tasks at 10, 10 and 15 give
				 // 35 / 3 = 11.
				 w_ave_project_progress = total_avance / cursor_count;
			}
			
			// The same average is written to the main project table and to the temp project table.
			activity.db.updateProjectProgress(Integer.valueOf(projectID), w_ave_project_progress);
			
			// ApUpdate din ang temp
			activity.db.updateProjectProgressTemp(Integer.valueOf(projectID), w_ave_project_progress);
			
			// The cursor is opened only inside this branch, so it is closed here.
			cursor.close();
		}

		// The result is unused; onPostExecute receives null.
		return null;
	}

	/**
	 * After completing background task Dismiss the progress dialog
	 * **/
	protected void onPostExecute(String file_url) {
		// dismiss the dialog once done
		activity.pDialog.dismiss();
		// Check to see if the update was successful, otherwise shows an error
		if ( create_success ){
			// onPostExecute runs on the UI thread, and AsyncTask makes the create_success value
			// written in doInBackground visible here.
			Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.task_update_success), Toast.LENGTH_SHORT).show();
		} 
		else 	
		{
			Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.task_update_fail), Toast.LENGTH_SHORT).show();
        }
		
		// Called after both the success toast and the failure toast.
		activity.taskSaved();
		
	}

}
