package com.ralrovia.pma.tasks;

import android.view.View;
import android.widget.AdapterView;

import com.ralrovia.pma.box.Item;

import java.io.File;

/**
 * Moves into folders and the ".." entry. Every other item goes to onFileClick.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
	final CsvFileChooser activity;

	 ItemClickListener(CsvFileChooser csvFileChooser) {
		activity = csvFileChooser;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
		int x = activity.adapter.getCheckedItems().size();
		
		Item o = activity.adapter.getItem(position);
		if(o.getImage().equalsIgnoreCase("directory_icon")||o.getImage().equalsIgnoreCase("directory_up")){
			// A null path, which is ".." at the root, is ignored.
			if(o.getPath() != null){
				// Once the user leaves the starting folder, fill titles the action bar with the
				// folder name.
				activity.task_folder = false;

				activity.currentDir = new File(o.getPath());
				activity.fill(activity.currentDir);

			}
		}else{
			activity.onFileClick(o);
		}
	}
}
