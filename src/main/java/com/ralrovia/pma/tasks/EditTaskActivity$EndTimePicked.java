/*
 * Takes the time picked for the end date, stores it in endHour and endMin and shows it in the
 * dialog's time label. dueDateMillis is only recomputed when Save is tapped.
 */
package com.ralrovia.pma.tasks;

import android.widget.TextView;

import com.doomonafireball.betterpickers.radialtimepicker.RadialTimePickerDialog;

class EditTaskActivity$EndTimePicked implements RadialTimePickerDialog.OnTimeSetListener {

    EditTaskActivity$EndTimePicked(EditTaskActivity$EndTimeFieldClick outer, TextView setTime2) {
        this.outer = outer;
    	setTime = setTime2;
    }

    @Override
    public void onTimeSet(RadialTimePickerDialog dialog, int hourOfDay, int minute) {
  
    	// These values are written straight to the activity, and the end dialog's Cancel puts back
    	// the values the dialog opened with.
    	outer.outer.activity.endHour = hourOfDay;
    	outer.outer.activity.endMin = minute;
    	// The label uses the same format as EndDateClick: 24-hour hour and a padded minute. For
    	// example, 19 h 3 min shows "19:03 hrs", even when the picker showed 12-hour time.
    	if(outer.outer.activity.endMin < 10 ){ 
    		setTime.setText(String.valueOf(outer.outer.activity.endHour) +":0"+ String.valueOf(outer.outer.activity.endMin) +" hrs");
    	}else {
    		setTime.setText(String.valueOf(outer.outer.activity.endHour) +":"+ String.valueOf(outer.outer.activity.endMin) +" hrs");
    	}
    }
    final EditTaskActivity$EndTimeFieldClick outer;
    private final TextView setTime;
}
