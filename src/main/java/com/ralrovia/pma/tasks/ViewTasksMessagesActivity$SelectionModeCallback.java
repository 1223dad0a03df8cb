/*
 * Drives the contextual action bar shown while list items are selected. Creating the mode sets its
 * title and inflates its menu, each prepare vibrates the device, and the delete action opens the
 * activity's delete dialog. Destroying the mode regenerates the adapter's checked state, clears
 * the list's choices on newer platforms and sets the activity's mMode back to null.
 */
package com.ralrovia.pma.tasks;

import android.os.Build;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.ralrovia.pma.R;

class ViewTasksMessagesActivity$SelectionModeCallback implements ActionMode.Callback {
    final ViewTasksMessagesActivity activity;

    ViewTasksMessagesActivity$SelectionModeCallback(ViewTasksMessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // onPrepareActionMode can run each time the mode is invalidated, so the 100 ms vibration
        // repeats; false reports that the menu was not changed.
        this.activity.vibrator.vibrate(100);
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        this.activity.adapter.generateChecked();
        // On API levels below 17 only the adapter's checked state is regenerated; the list's own
        // choices and views are left as they are.
        if (Build.VERSION.SDK_INT >= 17) {
            this.activity.list.clearChoices();
            this.activity.list.invalidateViews();
        }
        this.activity.mMode = null;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // The title always starts with a count of one.
        mode.setTitle("1 " + this.activity.getResources().getString(2131231145));
        mode.getMenuInflater().inflate(2131755009, menu);
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delete:
                // Delete needs at least one checked item. Finishing the mode then triggers the
                // selection reset in onDestroyActionMode.
                if (this.activity.adapter.getCheckedItems().size() > 0) {
                    this.activity.showDeleteDialog();
                    mode.finish();
                    break;
                }
                // With nothing checked, a short toast is shown and the mode stays open.
                Toast.makeText(this.activity, this.activity.getResources().getString(2131231587), Toast.LENGTH_SHORT).show();
                break;
        }
        // The click is reported as not handled in every case, including after a delete.
        return false;
    }
}
