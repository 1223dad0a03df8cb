/*
 * Opens a calendar date picker when the end-date field of the EditTaskActivity$EndDateClick dialog
 * is tapped, starting on the activity's stored end date. The choice goes to
 * EditTaskActivity$EndDatePicked along with that same field, so the field's text follows the
 * picked date.
 */
package com.ralrovia.pma.tasks;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;

class EditTaskActivity$EndDateFieldClick implements View.OnClickListener {


    EditTaskActivity$EndDateFieldClick(EditTaskActivity$EndDateClick outer, TextView setDate2) {
        
        this.outer = outer;
		setDate = setDate2;
		
	}

	@Override
    public void onClick(View v) {

        FragmentManager fm = outer.activity.getSupportFragmentManager();

        // Opens on the stored end date; endMonth is one-based, so 1 is subtracted for the picker's
        // zero-based month, e.g. 3 becomes 2.
        CalendarDatePickerDialog.newInstance(new EditTaskActivity$EndDatePicked(this, setDate),
        				outer.activity.endYear, outer.activity.endMonth -1, outer.activity.endDay).show(
                fm,                "fragment_date_picker_name");
    }

    final EditTaskActivity$EndDateClick outer;
    
    /**
     * The dialog's date field, handed to the picker callback so it can show the chosen date.
     */
    private final TextView setDate;
}
