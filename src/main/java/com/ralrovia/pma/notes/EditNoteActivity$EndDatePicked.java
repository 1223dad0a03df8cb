/*
 * Receives the date chosen in the calendar picker. It stores that date in the activity's end year,
 * month and day fields and shows it, formatted by mDateConverter, in the given text view.
 */
package com.ralrovia.pma.notes;

import android.widget.TextView;

import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;

class EditNoteActivity$EndDatePicked implements CalendarDatePickerDialog.OnDateSetListener {
				
  final EditNoteActivity$EndDateClick parent;
		
  EditNoteActivity$EndDatePicked(EditNoteActivity$EndDateClick parent, TextView dateView){
			this.parent = parent;
			this.dateView = dateView;
		}
		
  private final TextView dateView; 
		
  public void onDateSet(CalendarDatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
					
			parent.activity.endYear = year;
			// The picker's month is 0-based, so January arrives as 0 and is kept as 1, which
			// DueDateDialogAdd subtracts again.
			parent.activity.endMonth = monthOfYear+1;
			parent.activity.endDay = dayOfMonth;

			dateView.setText(parent.activity.mDateConverter.shortToMedDate(parent.activity.endDay, parent.activity.endMonth, parent.activity.endYear));
		}
}
