/*
 * Runnable that installs a prepared adapter on the assignee spinner and selects the item equal to
 * id_correo. It changes views, so it has to run on the UI thread.
 */
package com.ralrovia.pma.tasks;

import android.widget.ArrayAdapter;

// Assigned

class EditTaskActivity$FillAssignedSpinner implements Runnable {
	EditTaskActivity$FillAssignedSpinner(EditTaskActivity activity2, ArrayAdapter arrayAdapter, String id_correo) {
        activity = activity2;
        dataAdapter = arrayAdapter;
        this.id_correo = id_correo;
    }

    public void run() {
        activity.spinnerAssigned.setAdapter(dataAdapter);
        // ArrayAdapter.getPosition gives -1 when id_correo is not among the adapter's items.
        activity.spinnerAssigned.setSelection(dataAdapter.getPosition(id_correo));
    }

    final EditTaskActivity activity;
    private final ArrayAdapter dataAdapter;
    private final String id_correo;
}
