package com.ralrovia.pma.tasks;

import android.content.DialogInterface;

class ViewProgressActivity$DeleteDialogYes implements DialogInterface.OnClickListener {
    final ViewProgressActivity this$0;
    
    ViewProgressActivity$DeleteDialogYes(final ViewProgressActivity this$0) {
        this.this$0 = this$0;
    }
    
    /**
     * The confirm button starts DeleteTask, which takes its targets from deleteList rather than
     * from arguments.
     */
    public void onClick(final DialogInterface dialogInterface, final int n) {
        new ViewProgressActivity$DeleteTask(this.this$0).execute(new String[0]);
    }
}
