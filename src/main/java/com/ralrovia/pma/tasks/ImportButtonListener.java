/*
 * Handles the import button. It copies the checked paths into the activity's outputStrArr and
 * starts an ImportDatabaseCsvTask only when exactly one path is checked and its name ends in
 * ".csv", ignoring case. One checked path with another extension does nothing. More than one shows
 * the not-implemented toast, and none shows the "no files selected" toast.
 */
package com.ralrovia.pma.tasks;

import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.ralrovia.pma.R;
import com.ralrovia.pma.utils.pathFromUri;

import java.io.File;
import java.util.List;

class ImportButtonListener implements View.OnClickListener {
	final CsvFileChooser activity;

	 ImportButtonListener(CsvFileChooser csvFileChooser) {
		activity = csvFileChooser;
	}

	@Override
	public void onClick(View arg0) {
		String sltFile="";
		List<String> items = activity.adapter.getCheckedItems();
		activity.outputStrArr = new String[items.size()];

		for(int i=0;i<items.size();i++){
			sltFile += items.get(i)+"\n";
			activity.outputStrArr[i] = items.get(i);
		}

		String testmgs = activity.adapter.getCheckedItemPositions().toString();

		if(activity.outputStrArr != null){
			if(activity.outputStrArr.length == 1){

				File file = new File(activity.outputStrArr[0]);

				File f = new File(file.getPath());

				boolean hasExt = false;
				String fileExt = null;
				String fileName = file.getName();
				// The extension runs from the last dot, so "tasks.backup.CSV" gives ".CSV", which
				// matches.
				if(fileName.contains(".")){
					fileExt = fileName.substring(fileName.lastIndexOf("."));
					hasExt = true;
				}
				if(hasExt && fileExt.equalsIgnoreCase(".csv")){

					// The path is turned into a file Uri and resolved back to a path through
					// pathFromUri before it is handed to the task.
					Uri fileUri =  Uri.fromFile(f);

					String filePath = null;

					filePath = pathFromUri.getPath(activity, fileUri);

					new ImportDatabaseCsvTask(activity).execute(filePath);



				}

			}else if (activity.outputStrArr.length > 1){
				Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.ActionNotImplemented), Toast.LENGTH_SHORT).show();

			}else if (activity.outputStrArr.length == 0){
				Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.NoFilesSelec), Toast.LENGTH_SHORT).show();

			}
		}else{
			Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.NoFilesSelec), Toast.LENGTH_SHORT).show();
		}


	}
}
