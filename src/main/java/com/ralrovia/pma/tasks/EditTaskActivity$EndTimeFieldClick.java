/*
 * Time label of the end-date dialog: a tap opens a RadialTimePickerDialog that starts at the
 * current endHour and endMin, and EndTimePicked receives the result.
 */
package com.ralrovia.pma.tasks;

import android.support.v4.app.FragmentManager;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.doomonafireball.betterpickers.radialtimepicker.RadialTimePickerDialog;

class EditTaskActivity$EndTimeFieldClick implements View.OnClickListener {


    EditTaskActivity$EndTimeFieldClick(EditTaskActivity$EndDateClick outer, TextView setTime2) {
        
        this.outer = outer;
    	setTime = setTime2;
    }

    @Override
    public void onClick(View v) {
       FragmentManager fm = outer.activity.getSupportFragmentManager();
       
       // The picker follows the device's 12/24-hour setting. The label is passed along so the
       // picked time can be shown in it, and the tag names the dialog fragment in the fragment
       // manager.
       RadialTimePickerDialog.newInstance(new EditTaskActivity$EndTimePicked(this, setTime), outer.activity.endHour, outer.activity.endMin, DateFormat.is24HourFormat(outer.activity)).show(fm, "timePickerDialogFragment");
    }
    final EditTaskActivity$EndDateClick outer;
    private final TextView setTime;
}
