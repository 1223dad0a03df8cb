/*
 * Handles taps in the task list of ViewTasksMessagesActivity. With nothing checked and no action
 * mode active, a tap resets the row's text to black and regular weight and opens
 * MessagesViewActivity for that task. Otherwise the tap toggles the row's checked state and
 * updates the selection count.
 */
package com.ralrovia.pma.tasks;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralrovia.pma.R;

class ItemClickListener implements AdapterView.OnItemClickListener {

	final ViewTasksMessagesActivity activity;

	ItemClickListener(ViewTasksMessagesActivity viewTasksMessagesActivity) {
		activity = viewTasksMessagesActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(activity.adapter.getCheckedItems().size()==0&&activity.mMode==null){
			String task_id = ((TextView) view.findViewById(R.id.task_id)).getText().toString();
			
			// Reach the parent, then the child and change the colour
			TextView textItem = (TextView) view.findViewById(R.id.task_text);
			textItem.setTextColor(activity.getResources().getColor(R.color.black));
			
			// Reach the parent, then the child and set text not-bold
			textItem.setTypeface(Typeface.DEFAULT);
			
			// Start another activity
			Intent i = new Intent(activity, MessagesViewActivity.class);
			i.putExtra("id_tarea", task_id);
			// internet_status is passed as the text "true" or "false", taken from the activity's
			// isServerOk.
			i.putExtra("internet_status", String.valueOf(activity.isServerOk));
			i.putExtra("last_activity", "tasks_msgs");
			activity.startActivityForResult(i, 1075);
		}else{
			// The row's task_id text must be numeric, because it is the key for toggling. The
			// updated checked list is stored in deleteList.
			int m = Integer.valueOf(((TextView) view.findViewById(R.id.task_id))
					.getText().toString());
			activity.adapter.toggleChecked(m);
			activity.adapter.toggleView(m, view);
			activity.adapter.getCheckedItems();
			activity.deleteList = activity.adapter.getCheckedItems();
			String counter = String.valueOf(activity.adapter.getCheckedItems().size());
			if (activity.mMode != null) {
				// The title reads the count, a space and the select_items label, for example "3 "
				// followed by that label.
				activity.mMode.setTitle(new StringBuilder(String.valueOf(counter)).append(" ")
						.append(activity.getResources().getString(R.string.select_items))
						.toString());
			}

		}		
	}
}
