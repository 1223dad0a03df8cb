/*
 * Takes the time picked for the start date, stores it in beginHour and beginMin and writes it into
 * the dialog's time label. beginDateMillis changes only when Save is tapped.
 */
package com.ralrovia.pma.tasks;

import android.widget.TextView;

import com.doomonafireball.betterpickers.radialtimepicker.RadialTimePickerDialog;

class EditTaskActivity$StartTimePicked implements RadialTimePickerDialog.OnTimeSetListener {

    EditTaskActivity$StartTimePicked(EditTaskActivity$StartTimeFieldClick outer, TextView setTime2) {
        this.outer = outer;
    	setTime = setTime2;
    }

    @Override
    public void onTimeSet(RadialTimePickerDialog dialog, int hourOfDay, int minute) {
  
    	// These values are written straight to the activity, and the start dialog's Cancel puts
    	// back the values the dialog opened with.
    	outer.outer.activity.beginHour = hourOfDay;
    	outer.outer.activity.beginMin = minute;
    	// The label uses the same format as StartDateClick: 24-hour hour and a padded minute. For
    	// example, 7 h 0 min shows "7:00 hrs", even when the picker showed 12-hour time.
    	if(outer.outer.activity.beginMin < 10 ){ 
    		setTime.setText(String.valueOf(outer.outer.activity.beginHour) +":0"+ String.valueOf(outer.outer.activity.beginMin) +" hrs");
    	}else {
    		setTime.setText(String.valueOf(outer.outer.activity.beginHour) +":"+ String.valueOf(outer.outer.activity.beginMin) +" hrs");
    	}
    }
    final EditTaskActivity$StartTimeFieldClick outer;
    private final TextView setTime;
}
