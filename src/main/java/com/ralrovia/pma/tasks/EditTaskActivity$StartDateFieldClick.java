/*
 * Opens a calendar date picker when the begin-date field of the EditTaskActivity$StartDateClick
 * dialog is tapped, starting on the activity's stored begin date. The choice goes to
 * EditTaskActivity$StartDatePicked along with that same field, so the field's text follows the
 * picked date.
 */
package com.ralrovia.pma.tasks;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;

class EditTaskActivity$StartDateFieldClick implements View.OnClickListener {

    EditTaskActivity$StartDateFieldClick(EditTaskActivity$StartDateClick outer, TextView setDate2) {
        this.outer = outer;
		setDate = setDate2;
	}

	@Override
    public void onClick(View v) {

        FragmentManager fm = outer.activity.getSupportFragmentManager();

        // Opens on the stored begin date; beginMonth is one-based, so 1 is subtracted for the
        // picker's zero-based month, e.g. 3 becomes 2.
        CalendarDatePickerDialog.newInstance(new EditTaskActivity$StartDatePicked(this, setDate),
                        outer.activity.beginYear, outer.activity.beginMonth - 1, outer.activity.beginDay).show(
                fm,                "fragment_date_picker_name");
    }


    final EditTaskActivity$StartDateClick outer;
    /**
     * The dialog's date field, handed to the picker callback so it can show the chosen date.
     */
    private final TextView setDate;
}
