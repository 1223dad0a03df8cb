/*
 * Closes the sample-CSV help dialog it was given when its close control is tapped.
 */
package com.ralrovia.pma.tasks;

import android.app.Dialog;
import android.view.View;

class DismissListener implements View.OnClickListener {
	final CsvFileChooser activity;
	private final Dialog dialog;

	 DismissListener(CsvFileChooser csvFileChooser, Dialog customDialog) {
		activity = csvFileChooser;
		dialog = customDialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
