/*
 * Opens a radial time picker that starts at the activity's endHour and endMin. The chosen time
 * goes to an EndTimePicked listener, which is built with this click handler and the time view
 * passed in here.
 */
package com.ralrovia.pma.notes;

import android.support.v4.app.FragmentManager;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.doomonafireball.betterpickers.radialtimepicker.RadialTimePickerDialog;

class EditNoteActivity$EndTimeClick implements View.OnClickListener{
	
	final EditNoteActivity activity;
	
    EditNoteActivity$EndTimeClick(EditNoteActivity activity, TextView timeView){
    	
    	this.activity = activity;
    	this.timeView = timeView;
    }
    
    private final TextView timeView;
    
	@Override
	public void onClick(View v) {
		
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		// The clock follows the device's 12- or 24-hour setting, which is read from the activity
		// each time the picker opens.
		RadialTimePickerDialog timePickerDialog = RadialTimePickerDialog
	    .newInstance(new EditNoteActivity$EndTimePicked(this, timeView), activity.endHour, activity.endMin, DateFormat.is24HourFormat(activity));
		timePickerDialog.show(fragmentManager, "timePickerDialogFragment");
	}
};
