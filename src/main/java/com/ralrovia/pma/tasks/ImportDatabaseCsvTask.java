/*
 * Runs readCsv for one CSV path on a worker thread while a progress dialog is shown, then reports
 * the result and closes the chooser. Success means at least one row was inserted, and the toast
 * then shows the count.
 */
package com.ralrovia.pma.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.ralrovia.pma.R;
import com.ralrovia.pma.utils.AsyncTask;

class ImportDatabaseCsvTask extends AsyncTask<String, Void, Boolean> {
	final CsvFileChooser activity;
	private final ProgressDialog dialog;
	int importedRows;

	 ImportDatabaseCsvTask(CsvFileChooser csvFileChooser) {
		activity = csvFileChooser;
		dialog = new ProgressDialog(activity);
		importedRows = 0;
	}

	// can use UI thread here
	protected void onPreExecute() {
		this.dialog.setMessage(activity.getResources().getString(R.string.importing_tasks_list));
		this.dialog.show();
	}

	// automatically done on worker thread (separate from UI thread)
	protected Boolean doInBackground(final String... args) {
		String filePath = args[0];

		// importedRows is read later by onPostExecute on the UI thread.
		importedRows = activity.readCsv(filePath);

		if(importedRows > 0)
			return true;
		else
			return false;
	}

	// can use UI thread here
	protected void onPostExecute(final Boolean success) {
		if (this.dialog.isShowing()) {
			this.dialog.dismiss();
		}
		if (success) {
			Toast.makeText(activity, activity.getResources().getString(R.string.import_successfull)+" "+ String.valueOf(importedRows), Toast.LENGTH_SHORT).show();

		} else {

			Toast.makeText(activity, activity.getResources().getString(R.string.import_failure), Toast.LENGTH_SHORT).show();
		}

		Intent intent_data = new Intent();

		// RESULT_OK is returned and the activity finished even when no row was imported, so the
		// caller sees the same result code in both cases.
		activity.setResult(Activity.RESULT_OK, intent_data);


		activity.finish();
	}
}
