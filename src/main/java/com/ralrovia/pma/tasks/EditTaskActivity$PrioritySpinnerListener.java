/*
 * Stores the display text of the priority picked in the priority spinner in act_priority.
 */
package com.ralrovia.pma.tasks;

import android.view.View;
import android.widget.AdapterView;

//Priority

class EditTaskActivity$PrioritySpinnerListener implements AdapterView.OnItemSelectedListener {
    
	EditTaskActivity$PrioritySpinnerListener(EditTaskActivity editTaskActivity2) {
		this.activity = editTaskActivity2;
	}
	
	/// PRIORITY LISTENER ///
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The text is read from spinnerPriority at the given position, not from parent.
        String priority = activity.spinnerPriority.getItemAtPosition(position).toString();
        activity.act_priority = priority;
       
    }

    /**
     * When nothing is selected, act_priority keeps its last value.
     */
    public void onNothingSelected(AdapterView<?> adapterview) {}
    final EditTaskActivity activity;
}
