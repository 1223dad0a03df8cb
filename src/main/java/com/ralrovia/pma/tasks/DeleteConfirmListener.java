/*
 * Starts DeleteFilesTask when the user confirms the delete dialog. From API 11 it runs on
 * AsyncTask.THREAD_POOL_EXECUTOR; older versions use plain execute().
 */
package com.ralrovia.pma.tasks;

import android.content.DialogInterface;
import android.os.Build;

import com.ralrovia.pma.utils.AsyncTask;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final CsvFileChooser activity;

	 DeleteConfirmListener(CsvFileChooser csvFileChooser) {
		activity = csvFileChooser;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		if (Build.VERSION.SDK_INT >= 11){
			new DeleteFilesTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else
			new DeleteFilesTask(activity).execute();
	}
}
