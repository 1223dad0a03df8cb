package com.ralrovia.pma.tasks;

import android.os.Build;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.ralrovia.pma.R;

class ViewProgressActivity$DeleteModeCallback implements ActionMode.Callback {
    final ViewProgressActivity activity;
    
    ViewProgressActivity$DeleteModeCallback(final ViewProgressActivity activity) {
        this.activity = activity;
    }
    
    public boolean onActionItemClicked(final ActionMode actionMode, final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            default: {
                return false;
            }
            // With no items checked a toast is shown and the bar stays open; with items checked
            // the dialog is shown and the bar is finished. Both paths return false.
            case R.id.popup_delete_prog: {
                if (this.activity.adapter.getCheckedItems().size() > 0) {
                    this.activity.showDeleteDialog();
                    // Finishing the bar calls onDestroyActionMode below, which sets mMode to null.
                    actionMode.finish();
                    return false;
                }
                Toast.makeText(this.activity, (CharSequence)this.activity.getResources().getString(2131231587), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
    }
    
    public boolean onCreateActionMode(final ActionMode actionMode, final Menu menu) {
        // The title starts at "1" because the bar opens from a long press on one row; the click
        // listeners then set it to the real count.
        actionMode.setTitle((CharSequence)new StringBuilder().append("1 ").append(this.activity.getResources().getString(2131231145)).toString());
        actionMode.getMenuInflater().inflate(2131755009, menu);
        return true;
    }
    
    public void onDestroyActionMode(final ActionMode actionMode) {
        this.activity.adapter.generateChecked();
        if (Build.VERSION.SDK_INT >= 17) {
            this.activity.list.clearChoices();
            this.activity.list.invalidateViews();
        }
        this.activity.mMode = null;
    }
    
    /**
     * The device vibrates for 100 ms each time the bar is prepared; returning false tells the
     * framework the menu was not changed.
     */
    public boolean onPrepareActionMode(final ActionMode actionMode, final Menu menu) {
        this.activity.vibrator.vibrate(100L);
        return false;
    }
}
