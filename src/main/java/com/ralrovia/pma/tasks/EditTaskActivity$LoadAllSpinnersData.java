/*
 * Background task that fills the task form's spinners. doInBackground calls each load*SpinnerData
 * method of the activity in turn and passes the value that spinner should start on. It reports
 * nothing back: onPreExecute and onPostExecute are empty and the result is always true.
 */
package com.ralrovia.pma.tasks;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

// Async Task
class EditTaskActivity$LoadAllSpinnersData extends AsyncTask<String, Integer, Boolean>
{
	
	EditTaskActivity$LoadAllSpinnersData(EditTaskActivity activity2) {
		this.activity = activity2;
	}
	@SuppressLint("NewApi") @Override protected void onPreExecute () {}

	@Override protected Boolean doInBackground(String... arg0) 
	{
		// Runs off the UI thread, so any view change these loaders make has to be passed to the UI
		// thread. Each loader is called once, in this order.
		activity.loadPrioritySpinnerData(activity.priority);
		activity.loadTeamSpinnerData(activity.responsable);
		activity.loadAssignedSpinnerData(activity.user_name);
		activity.loadProjectSpinnerData(activity.proyecto);
		activity.loadStatusSpinnerData(activity.estado);
		activity.loadParentTaskSpinnerData(activity.tarea_padre_nombre);
		activity.loadCustomerSpinnerData(activity.cliente);
		return true;
	}

	@Override protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
	}

	@Override protected void onPostExecute (final Boolean success) {}
	final EditTaskActivity activity;
}
