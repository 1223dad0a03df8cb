package com.ralrovia.pma.tasks;

import android.view.View;

class EditTaskActivity$EndDateCancel  implements View.OnClickListener {
    EditTaskActivity$EndDateCancel(EditTaskActivity$EndDateClick outer) {
        this.outer = outer;
    }
    public void onClick(View view) {
    	// Closes without recomputing dueDateMillis, and puts the end fields back as the dialog found
    	// them, so a date or time picked in it is dropped.
    	outer.activity.endYear = outer.shown[0];
    	outer.activity.endMonth = outer.shown[1];
    	outer.activity.endDay = outer.shown[2];
    	outer.activity.endHour = outer.shown[3];
    	outer.activity.endMin = outer.shown[4];
    	outer.activity.custom.dismiss();
    }
    final EditTaskActivity$EndDateClick outer;
}
