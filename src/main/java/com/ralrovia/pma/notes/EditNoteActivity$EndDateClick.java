/*
 * Opens a calendar date picker that starts at the activity's stored end date. The chosen date goes
 * to EndDatePicked, which writes endYear, endMonth and endDay back to the activity and shows the
 * date in the text view passed in here.
 */
package com.ralrovia.pma.notes;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;

class EditNoteActivity$EndDateClick implements View.OnClickListener{
	
		final EditNoteActivity activity;
		
		EditNoteActivity$EndDateClick(EditNoteActivity activity, TextView endDateTextView){
			
			this.activity =  activity;
			this.dateView = endDateTextView;
		}
		
		private final TextView dateView;
		
		@Override
		public void onClick(View v) {

			FragmentManager fragmentManager = activity.getSupportFragmentManager();
			// endMonth is stored 1-based but the picker takes 0-based months, so a stored 3 opens
			// the picker on March as month 2.
			CalendarDatePickerDialog calendarDatePickerDialog = CalendarDatePickerDialog
			    .newInstance(new EditNoteActivity$EndDatePicked(EditNoteActivity$EndDateClick.this, dateView), activity.endYear, activity.endMonth-1, activity.endDay);
			// A fixed tag, so a new picker shown with it uses the same fragment tag each time.
			calendarDatePickerDialog.show(fragmentManager, "fragment_date_picker_name");
		}
};
