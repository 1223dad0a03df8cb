package com.ralrovia.pma.tasks;

import android.os.Build;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.ralrovia.pma.R;

/**
 * Drives the multi-select bar; ending it clears all checks and the activity's mMode reference.
 */
class ActionModeCallback implements ActionMode.Callback {
	final ViewTasksActivity activity;
	ActionModeCallback(ViewTasksActivity activity){this.activity=activity;}

	// called when the action mode is created; startActionMode() was called
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		// Inflate a menu resource providing context menu items
		mode.setTitle("1 " +activity.getResources().getString(R.string.action_selected_tasks));
		mode.getMenuInflater().inflate(R.menu.menu_tasks, menu);
		
		return true;
	}

	// the following method is called each time
	// the action mode is shown. Always called after onCreateActionMode, but
	// may be called multiple times if the mode is invalidated.
	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		activity.vibrator.vibrate(100);
		
		
		return false; // Return false if nothing is done
	}

	// called when the user selects a contextual menu item
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_delete_tasks:
			if (activity.adapter.getCheckedItems().size()>0){
				activity.showDeleteDialog();
				// Finishing the mode runs onDestroyActionMode, which resets the adapter's checks.
				mode.finish();
			}else{Toast.makeText(activity,activity.getResources().getString(R.string.empty_selection), Toast.LENGTH_SHORT).show();}
			break;

		default:
			break;
		}
		return false;
	}

	// called when the user exits the action mode
	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// The adapter reset runs on every API level; the list choices are cleared only on API 17
		// and up.
		activity.adapter.generateChecked();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
    		{
    		activity.list.clearChoices();
    		activity.list.invalidateViews();
    		}
		// With mMode null, taps open tasks again and the next long press starts a new mode.
		activity.mMode = null;
	}
};
