/*
 * Handles the delete dialog's cancel button by resetting the selection in the message list.
 */
package com.ralrovia.pma.tasks;

import android.content.DialogInterface;
import android.os.Build;

class ViewTasksMessagesActivity$DeleteCancelClick implements DialogInterface.OnClickListener {
    final ViewTasksMessagesActivity activity;

    ViewTasksMessagesActivity$DeleteCancelClick(ViewTasksMessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The adapter regenerates its checked state. On API 17 and above the list's checked
        // choices are also cleared and its rows redrawn.
        this.activity.adapter.generateChecked();
        if (Build.VERSION.SDK_INT >= 17) {
            this.activity.list.clearChoices();
            this.activity.list.invalidateViews();
        }
        // Clearing mMode drops the activity's reference to the current mode.
        this.activity.mMode = null;
    }
}
