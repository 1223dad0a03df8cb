/*
 * Closes the help dialog and opens the sample CSV as plain text in a viewer app, but only after
 * ExampleFileListener has set file_ok. Otherwise it shows the copy-failed toast. If no viewer app
 * is found, a toast appears instead of an error.
 */
package com.ralrovia.pma.tasks;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.ralrovia.pma.R;

class ShowExampleListener implements View.OnClickListener {
	final CsvFileChooser activity;
	private final Dialog dialog;

	 ShowExampleListener(CsvFileChooser csvFileChooser, Dialog customDialog) {
		activity = csvFileChooser;
		dialog = customDialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if(activity.file_ok){
			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(activity.csvExampleFile), "text/plain");
			try{
				activity.startActivity(intent);
			}
			catch (ActivityNotFoundException e) {
				Toast.makeText(activity, "Sorry, couldn't find a CSV viewer", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(activity, activity.getResources().getString(R.string.CopyInternalFail), Toast.LENGTH_SHORT).show();

		}
	}
}
