package com.ralrovia.pma.tasks;

import android.content.DialogInterface;

class ViewProgressActivity$DeleteDialogYes implements DialogInterface.OnClickListener {
    final ViewProgressActivity activity;
    
    ViewProgressActivity$DeleteDialogYes(final ViewProgressActivity activity) {
        this.activity = activity;
    }
    
    /**
     * The confirm button starts DeleteTask, which takes its targets from deleteList rather than
     * from arguments.
     */
    public void onClick(final DialogInterface dialogInterface, final int n) {
        new ViewProgressActivity$DeleteTask(this.activity).execute(new String[0]);
    }
}
