/*
 * Handles the delete dialog's cancel button. It does nothing, so the dialog closes and
 * outputStrArr keeps its paths.
 */
package com.ralrovia.pma.tasks;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
	final CsvFileChooser activity;

	 DeleteCancelListener(CsvFileChooser csvFileChooser) {
		activity = csvFileChooser;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
