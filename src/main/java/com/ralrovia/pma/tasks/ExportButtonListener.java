/*
 * Starts a new ExportDatabaseCsvTask for each tap on the export button.
 */
package com.ralrovia.pma.tasks;

import android.view.View;

class ExportButtonListener implements View.OnClickListener {
	final CsvFileChooser activity;

	 ExportButtonListener(CsvFileChooser csvFileChooser) {
		activity = csvFileChooser;
	}

	@Override
	public void onClick(View v) {
		new ExportDatabaseCsvTask(activity).execute();
	}
}
