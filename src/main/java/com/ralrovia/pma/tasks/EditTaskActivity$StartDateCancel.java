package com.ralrovia.pma.tasks;

import android.view.View;

class EditTaskActivity$StartDateCancel implements View.OnClickListener {
    EditTaskActivity$StartDateCancel(EditTaskActivity$StartDateClick outer) {
        this.outer = outer;
    }
    public void onClick(View view) {
    	// Closes without recomputing beginDateMillis, and puts the begin fields back as the dialog found
    	// them, so a date or time picked in it is dropped.
    	outer.activity.beginYear = outer.shown[0];
    	outer.activity.beginMonth = outer.shown[1];
    	outer.activity.beginDay = outer.shown[2];
    	outer.activity.beginHour = outer.shown[3];
    	outer.activity.beginMin = outer.shown[4];
    	outer.activity.custom.dismiss();
    }
    final EditTaskActivity$StartDateClick outer;
}
