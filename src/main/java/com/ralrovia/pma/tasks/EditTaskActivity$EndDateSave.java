/*
 * Save button of the end-date dialog: it turns the end fields, as the pickers left them, into
 * dueDateMillis, refreshes the form's end display and closes the dialog.
 */
package com.ralrovia.pma.tasks;

import android.view.View;

class EditTaskActivity$EndDateSave implements View.OnClickListener {
	EditTaskActivity$EndDateSave(EditTaskActivity$EndDateClick outer) {
        this.outer = outer;
    }

    public void onClick(View view) {
    	// One is subtracted from endMonth before set, so endMonth 3 goes in as month index 2.
    	outer.activity.selectedEndDate.set(outer.activity.endYear, outer.activity.endMonth - 1, outer.activity.endDay, outer.activity.endHour, outer.activity.endMin);
    	outer.activity.dueDateMillis = outer.activity.selectedEndDate.getTimeInMillis();
    	outer.activity.updateEndDisplay();
    	outer.activity.custom.dismiss();
    }
    final EditTaskActivity$EndDateClick outer;
}
