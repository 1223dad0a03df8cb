/*
 * Runs the action mode for deleting projects. Creating the mode shows the delete menu under a "1
 * selected" title. The delete item opens the activity's delete dialog only if at least one project
 * is checked. Leaving the mode resets the adapter's checked state and the list's choice marks, and
 * clears mMode.
 */
package com.ralrovia.pma.projects;

import android.os.Build;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.ralrovia.pma.R;

class ViewProjectsActivity$DeleteModeCallback implements ActionMode.Callback {
	final ViewProjectsActivity activity;

	ViewProjectsActivity$DeleteModeCallback(ViewProjectsActivity viewprojectsactivity) {
		this.activity = viewprojectsactivity;
	}

	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Each prepare call gives a 100 ms vibration. Returning false tells the framework the menu
		// was not changed.
		this.activity.vibrator.vibrate(100L);
		return false;
	}

	public void onDestroyActionMode(ActionMode mode) {
		this.activity.adapter.generateChecked();

		if (Build.VERSION.SDK_INT >= 17) {
			this.activity.list.clearChoices();
			this.activity.list.invalidateViews();
		}

		this.activity.mMode = null;
	}

	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		mode.setTitle("1 "
				+ this.activity.getResources().getString(
						R.string.selected));
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.delete_menu, menu);
		return true;
	}

	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.delete_option:
			// With nothing checked, only a toast is shown and the mode stays open. Otherwise the
			// mode is finished after the dialog is shown, which runs onDestroyActionMode.
			if (this.activity.adapter.getCheckedItems().size() > 0) {
				this.activity.showDeleteDialog();
				mode.finish();
			} else {
				Toast.makeText(
						this.activity,
						this.activity
								.getResources()
								.getString(
										R.string.no_project_selected),
						Toast.LENGTH_SHORT).show();
			}

			break;
		}
		return false;
	}
}
