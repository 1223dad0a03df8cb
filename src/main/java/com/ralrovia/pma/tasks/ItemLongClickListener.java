/*
 * Handles a long press on a row of the messages list: it starts the contextual action mode if none
 * is active, flips that row's checked state, copies the checked set into deleteList and shows the
 * count in the mode title.
 */
package com.ralrovia.pma.tasks;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralrovia.pma.R;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	
	final ViewTasksMessagesActivity activity;

	ItemLongClickListener(ViewTasksMessagesActivity viewTasksMessagesActivity) {
		activity = viewTasksMessagesActivity;
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (activity.mMode == null) {
			activity.mMode = activity.startActionMode(activity.modeCallBack);
		}
		
		// The row is identified by the number in its task_id text, not by list position; text that
		// isn't an integer throws NumberFormatException.
		int rowPosition = Integer.valueOf(((TextView) view
				.findViewById(R.id.task_id)).getText().toString());

		activity.adapter.toggleChecked(rowPosition);
		activity.adapter.toggleView(rowPosition, view);
		activity.adapter.getCheckedItems();
		activity.deleteList = activity.adapter.getCheckedItems();
		String counter = String.valueOf(activity.adapter.getCheckedItems().size());
		if (activity.mMode != null) {
			// For example three checked rows give the title "3 " followed by the select_items
			// string.
			activity.mMode.setTitle(new StringBuilder(String.valueOf(counter)).append(" ")
					.append(activity.getResources().getString(R.string.select_items))
					.toString());
		}
		
		
		// Returning true consumes the long press so it is not also handled as a normal click.
		return true;
	}

}
