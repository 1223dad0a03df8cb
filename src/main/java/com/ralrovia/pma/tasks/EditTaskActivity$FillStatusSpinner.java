/*
 * Runnable that installs a prepared adapter on the task-status spinner and selects the item equal
 * to task_status. It touches views, so it must be run on the UI thread.
 */
package com.ralrovia.pma.tasks;

import android.widget.ArrayAdapter;

// Estado

class EditTaskActivity$FillStatusSpinner implements Runnable {
	EditTaskActivity$FillStatusSpinner(EditTaskActivity editTaskActivity, ArrayAdapter arrayAdapter, String task_status) {
        activity = editTaskActivity;
        dataAdapter = arrayAdapter;
        this.task_status = task_status;
    }

    public void run() {
        activity.spinnerTaskStatus.setAdapter(dataAdapter);
        // getPosition compares task_status with the adapter's items and yields -1 when there is no
        // match.
        activity.spinnerTaskStatus.setSelection(dataAdapter.getPosition(task_status));
    }

    final EditTaskActivity activity;
    private final ArrayAdapter dataAdapter;
    private final String task_status;
}
