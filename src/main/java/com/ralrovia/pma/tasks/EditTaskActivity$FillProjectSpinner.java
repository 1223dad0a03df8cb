/*
 * Runnable that installs a prepared adapter on the project spinner and selects the item equal to
 * project. It changes views, so it must run on the UI thread.
 */
package com.ralrovia.pma.tasks;

import android.widget.ArrayAdapter;

// Project

class EditTaskActivity$FillProjectSpinner implements Runnable {
	EditTaskActivity$FillProjectSpinner(EditTaskActivity editTaskActivity, ArrayAdapter arrayAdapter, String project) {
        activity = editTaskActivity;
        dataAdapter = arrayAdapter;
        this.project = project;
    }

	/**
	 * The adapter is a raw ArrayAdapter, which is why getPosition needs the unchecked suppression.
	 */
	@SuppressWarnings("unchecked")
	public void run() {
        activity.spinnerProject.setAdapter(dataAdapter);
        String.valueOf(dataAdapter.getPosition(project));
        // getPosition gives -1 when project is not among the adapter's items.
        activity.spinnerProject.setSelection(dataAdapter.getPosition(project));
    }

    final EditTaskActivity activity;
    private final ArrayAdapter dataAdapter;
    private final String project;
}
