/*
 * Time label of the start-date dialog: a tap opens a RadialTimePickerDialog that starts at the
 * current beginHour and beginMin, and StartTimePicked receives the chosen time.
 */
package com.ralrovia.pma.tasks;

import android.support.v4.app.FragmentManager;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.doomonafireball.betterpickers.radialtimepicker.RadialTimePickerDialog;

class EditTaskActivity$StartTimeFieldClick implements View.OnClickListener {

    EditTaskActivity$StartTimeFieldClick(EditTaskActivity$StartDateClick outer, TextView setTime2) {
        this.outer = outer;
    	setTime = setTime2;
    }

    @Override
    public void onClick(View v) {
       FragmentManager fm = outer.activity.getSupportFragmentManager();
       
       // The picker uses the device's 12/24-hour setting. The label goes to the result listener so
       // it can show the picked time, and the tag names the dialog fragment in the fragment
       // manager.
       RadialTimePickerDialog.newInstance(new EditTaskActivity$StartTimePicked(this, setTime), outer.activity.beginHour, outer.activity.beginMin, DateFormat.is24HourFormat(outer.activity)).show(fm, "timePickerDialogFragment");
    }
    final EditTaskActivity$StartDateClick outer;
    private final TextView setTime;
}
