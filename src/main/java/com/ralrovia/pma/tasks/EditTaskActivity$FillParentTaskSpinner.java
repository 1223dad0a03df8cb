/*
 * Runnable that installs a prepared adapter on the parent-task spinner and selects the item equal
 * to parent_task. It changes views, so it needs to run on the UI thread.
 */
package com.ralrovia.pma.tasks;

import android.widget.ArrayAdapter;

// Tarea Padre

class EditTaskActivity$FillParentTaskSpinner implements Runnable {
	EditTaskActivity$FillParentTaskSpinner(EditTaskActivity editTaskActivity, ArrayAdapter arrayAdapter, String parent_task) {
        activity = editTaskActivity;
        dataAdapter = arrayAdapter;
        this.parent_task = parent_task;
    }

    public void run() {
        activity.spinnerParentTask.setAdapter(dataAdapter);
        // getPosition looks the name up among the adapter's items and returns -1 when parent_task
        // is not there.
        activity.spinnerParentTask.setSelection(dataAdapter.getPosition(parent_task));
    }

    final EditTaskActivity activity;
    private final ArrayAdapter dataAdapter;
    private final String parent_task;
}
