/*
 * Save button of the start-date dialog: it turns the begin fields, as the pickers left them, into
 * beginDateMillis, refreshes the form's start display, then closes the dialog.
 */
package com.ralrovia.pma.tasks;

import android.view.View;

class EditTaskActivity$StartDateSave implements View.OnClickListener {
	EditTaskActivity$StartDateSave(EditTaskActivity$StartDateClick outer) {
        this.outer = outer;
    }

    public void onClick(View view) {
    	// One is subtracted from beginMonth before set, so beginMonth 12 goes in as month index
    	// 11.
    	outer.activity.selectedBeginDate.set(outer.activity.beginYear, outer.activity.beginMonth - 1, outer.activity.beginDay, outer.activity.beginHour, outer.activity.beginMin);
        outer.activity.beginDateMillis = outer.activity.selectedBeginDate.getTimeInMillis();
        outer.activity.updateBeginDisplay();
        outer.activity.custom.dismiss();
    }
    final EditTaskActivity$StartDateClick outer;
}
