package com.ralrovia.pma.tasks;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.ralrovia.pma.R;

class ItemClickListener implements OnItemClickListener {
	final ViewTasksActivity activity;
	ItemClickListener(ViewTasksActivity activity){this.activity=activity;}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int arg2,
			long arg3) {
		
	// With nothing checked and no action mode, a tap opens the task; otherwise the tap toggles its
	// selection.
	if (activity.adapter.getCheckedItems().size() == 0 && activity.mMode == null ){
			// The id_item view must hold a decimal integer, or Integer.valueOf throws
			// NumberFormatException.
			int item_id = Integer.valueOf(((TextView) view.findViewById(R.id.id_item)).getText().toString());
			String item_status = ((TextView) view.findViewById(R.id.task_status)).getText().toString();
			Intent in = new Intent(activity, QuickTaskViewActivity.class);
			in.putExtra("id_tarea", String.valueOf(item_id));
			in.putExtra("item_status",item_status);
			in.putExtra("internet_status", "true"); // always reported as online
			in.putExtra("last_activity", "tasks");
			activity.startActivityForResult(in,1040);
		}else{
			int item_id = Integer.valueOf(((TextView) view.findViewById(R.id.id_item)).getText().toString());
			activity.adapter.toggleChecked(item_id);
			activity.adapter.toggleView(item_id, view);
			activity.adapter.getCheckedItems();
			// deleteList is reassigned to the adapter's checked set after every toggle.
			activity.deleteList=activity.adapter.getCheckedItems();
			String temp_counter =  String.valueOf(activity.adapter.getCheckedItems().size());
			// The counter title is only updated while an action mode exists.
			if (activity.mMode!=null)
			activity.mMode.setTitle(temp_counter + " " + activity.getResources().getString(R.string.action_selected_tasks));
		}
	}

}
