/*
 * Handles the delete dialog's confirm button by starting a new DeleteTask for the activity with no
 * parameters.
 */
package com.ralrovia.pma.tasks;

import android.content.DialogInterface;

class ViewTasksMessagesActivity$DeleteConfirmClick implements DialogInterface.OnClickListener {
    final ViewTasksMessagesActivity activity;

    ViewTasksMessagesActivity$DeleteConfirmClick(ViewTasksMessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Each click makes a new task object, since an AsyncTask instance can be executed only
        // once.
        new ViewTasksMessagesActivity$DeleteTask(this.activity).execute(new String[0]);
    }
}
