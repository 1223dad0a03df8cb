package com.ralrovia.pma.tasks;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.TextView;

import com.ralrovia.pma.R;

class ItemLongClickListener  implements OnItemLongClickListener {
	
	final ViewTasksActivity activity;
	ItemLongClickListener(ViewTasksActivity activity){this.activity=activity;}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The contextual mode is started on the first long press only; later presses reuse it.
		if (activity.mMode == null)
			activity.mMode = activity.startActionMode(activity.modeCallBack);

		// Selection is keyed by the task id shown in the row, not by the list position.
		int item_id = Integer.valueOf(((TextView) view.findViewById(R.id.id_item)).getText().toString());
		activity.adapter.toggleChecked(item_id);
		activity.adapter.toggleView(item_id,view);
		activity.adapter.getCheckedItems();
		activity.deleteList=activity.adapter.getCheckedItems();
		String temp_counter=String.valueOf(activity.adapter.getCheckedItems().size());
		if (activity.mMode!=null)
		activity.mMode.setTitle(temp_counter + " " + activity.getResources().getString(R.string.action_selected_tasks));
		
		
		// Returning true consumes the press, so no ordinary item click follows it.
		return true;
	}

}
