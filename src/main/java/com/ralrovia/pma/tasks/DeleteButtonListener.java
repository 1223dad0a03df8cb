/*
 * Handles the delete button. It copies the adapter's checked paths into the activity's
 * outputStrArr, then calls showDeleteDialog for confirmation when at least one path is checked, or
 * shows the "no files selected" toast when none is. The deletion itself happens later in
 * DeleteFilesTask.
 */
package com.ralrovia.pma.tasks;

import android.view.View;
import android.widget.Toast;

import com.ralrovia.pma.R;

import java.util.List;

class DeleteButtonListener implements View.OnClickListener {
	final CsvFileChooser activity;

	 DeleteButtonListener(CsvFileChooser csvFileChooser) {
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
			if(activity.outputStrArr.length > 0){

				activity.showDeleteDialog();

			}else if (activity.outputStrArr.length == 0){
				Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.NoFilesSelec), Toast.LENGTH_SHORT).show();

			}
		}else{
			Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.NoFilesSelec), Toast.LENGTH_SHORT).show();
		}


	}
}
