/*
 * Takes the date chosen in the end-date picker, writes it to the activity's end year, month and
 * day, and shows it in the dialog's date field. dueDateMillis changes only when the dialog's Save
 * runs, and its Cancel puts the earlier fields back.
 */
package com.ralrovia.pma.tasks;

import android.widget.TextView;

import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;

class EditTaskActivity$EndDatePicked implements CalendarDatePickerDialog.OnDateSetListener {

    EditTaskActivity$EndDatePicked(EditTaskActivity$EndDateFieldClick outer, TextView setDate2) {
        this.outer = outer;
    	setDate = setDate2;
    }

    @Override
    public void onDateSet(CalendarDatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
    	outer.outer.activity.endYear = year;
    	// The picker's month is zero-based and is stored one-based: picking March gives 2 and
    	// stores 3. $4$1 subtracts 1 when reopening the picker.
    	outer.outer.activity.endMonth = ++monthOfYear;
    	outer.outer.activity.endDay = dayOfMonth;
        
    	// The text is built from the stored fields, so it matches what Save will use.
    	setDate.setText(outer.outer.activity.mDateConverter.shortToMedDate(outer.outer.activity.endDay, outer.outer.activity.endMonth, outer.outer.activity.endYear));
    	
	}
    final EditTaskActivity$EndDateFieldClick outer;
    private final TextView setDate;

}
