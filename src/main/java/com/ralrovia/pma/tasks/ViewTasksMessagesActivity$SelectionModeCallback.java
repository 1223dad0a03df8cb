package com.ralrovia.pma.tasks;

import android.os.Build;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.ralrovia.pma.R;

class ViewTasksMessagesActivity$SelectionModeCallback implements ActionMode.Callback {
    final /* synthetic */ ViewTasksMessagesActivity this$0;

    ViewTasksMessagesActivity$SelectionModeCallback(ViewTasksMessagesActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        this.this$0.vibrator.vibrate(100);
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        this.this$0.adapter.generateChecked();
        if (Build.VERSION.SDK_INT >= 17) {
            this.this$0.list.clearChoices();
            this.this$0.list.invalidateViews();
        }
        this.this$0.mMode = null;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // The title always starts with a count of one.
        mode.setTitle("1 " + this.this$0.getResources().getString(2131231145));
        mode.getMenuInflater().inflate(2131755009, menu);
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delete:
                // Delete needs at least one checked item. Finishing the mode then triggers the
                // selection reset in onDestroyActionMode.
                if (this.this$0.adapter.getCheckedItems().size() > 0) {
                    this.this$0.showDeleteDialog();
                    mode.finish();
                    break;
                }
                Toast.makeText(this.this$0, this.this$0.getResources().getString(2131231587), 0).show();
                break;
        }
        return false;
    }
}
