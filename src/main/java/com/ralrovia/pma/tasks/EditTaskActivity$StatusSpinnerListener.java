/*
 * Stores the display text of the status picked in the status spinner in act_taskStatus.
 */
package com.ralrovia.pma.tasks;

import android.view.View;
import android.widget.AdapterView;

//Estado

class EditTaskActivity$StatusSpinnerListener implements AdapterView.OnItemSelectedListener {
    
	EditTaskActivity$StatusSpinnerListener(EditTaskActivity editTaskActivity2) {
		this.activity = editTaskActivity2;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The text is read from spinnerTaskStatus at the given position, not from parent.
        String estado = activity.spinnerTaskStatus.getItemAtPosition(position).toString();
        activity.act_taskStatus = estado;
    }

    /**
     * When nothing is selected, act_taskStatus keeps its last value.
     */
    public void onNothingSelected(AdapterView<?> adapterview) {}
    final EditTaskActivity activity;
}
