/*
 * Deletes the selected paths off the UI thread while a progress dialog is shown. onPreExecute
 * copies the activity's outputStrArr and shows the dialog. doInBackground calls deleteTarget for
 * each copied path. onPostExecute dismisses the dialog, shows a toast and refills the list.
 */
package com.ralrovia.pma.tasks;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.widget.Toast;

import com.ralrovia.pma.R;
import com.ralrovia.pma.utils.AsyncTask;

class DeleteFilesTask extends AsyncTask<String, String, String> {
	final CsvFileChooser activity;
	private String[] paths;

	 DeleteFilesTask(CsvFileChooser csvFileChooser) {
		activity = csvFileChooser;

	}

	/**
	 * Before starting background thread Show Progress Bar Dialog
	 * */

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Cloned on the UI thread, so a later button press that rewrites outputStrArr cannot
		// change the list this run deletes.
		paths = activity.outputStrArr.clone();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			activity.pDialog = new ProgressDialog(activity, AlertDialog.THEME_HOLO_LIGHT);
		}else{
			activity.pDialog = new ProgressDialog(activity);
		}


		activity.pDialog.setMessage(activity.getResources().getString(R.string.deleting_file_msg));
		activity.pDialog.setIndeterminate(false);
		activity.pDialog.setCancelable(true);
		activity.pDialog.show();
	}

	/**
	 * Deletes every selected file or folder
	 * */

	@Override
	protected String doInBackground(final String... arg0) {
		for(int i=0; i < paths.length;i++){

			String itemPath = paths[i];
			activity.deleteTarget(itemPath);

		}

		return null;
	}

	/**
	 * After completing background task Dismiss the progress dialog
	 * **/

	@Override
	protected void onPostExecute(String file_url) {

		// pDialog is the dialog created in onPreExecute and stored on the activity.
		activity.pDialog.dismiss();

		Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.file_deleted_msg), Toast.LENGTH_SHORT).show();

		activity.fill(activity.currentDir);

	}

}
