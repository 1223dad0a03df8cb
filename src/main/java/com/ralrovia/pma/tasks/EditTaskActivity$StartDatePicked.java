/*
 * Takes the date chosen in the begin-date picker, writes it to the activity's begin year, month
 * and day, and shows it in the dialog's date field. beginDateMillis changes only when the dialog's
 * Save runs, and its Cancel puts the earlier fields back.
 */
package com.ralrovia.pma.tasks;

import android.widget.TextView;

import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;

class EditTaskActivity$StartDatePicked implements CalendarDatePickerDialog.OnDateSetListener {

    EditTaskActivity$StartDatePicked(EditTaskActivity$StartDateFieldClick outer, TextView setDate2) {
    	this.outer = outer;
    	setDate = setDate2;
    }

    @Override
    public void onDateSet(CalendarDatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
    	outer.outer.activity.beginYear = year;
    	// The picker's month is zero-based and is stored one-based: picking March gives 2 and
    	// stores 3. $3$1 subtracts 1 when reopening the picker.
    	outer.outer.activity.beginMonth = ++monthOfYear;
    	outer.outer.activity.beginDay = dayOfMonth;

		// The text is built from the stored fields, so it matches what Save will use.
		setDate.setText(outer.outer.activity.mDateConverter.shortToMedDate(outer.outer.activity.beginDay, outer.outer.activity.beginMonth, outer.outer.activity.beginYear));
	}
    final EditTaskActivity$StartDateFieldClick outer;
    private final TextView setDate;

}
