/*
 * Records the end time chosen in a radial time dialog on the activity reached through parent, then
 * shows it in timeView as the hour, a colon, two-digit minutes and " hrs".
 */
package com.ralrovia.pma.notes;

import android.widget.TextView;

import com.doomonafireball.betterpickers.radialtimepicker.RadialTimePickerDialog;

class EditNoteActivity$EndTimePicked implements RadialTimePickerDialog.OnTimeSetListener {
			
				
  final EditNoteActivity$EndTimeClick parent; 
			
  EditNoteActivity$EndTimePicked(EditNoteActivity$EndTimeClick parent, TextView timeView){
				
	this.parent = parent;
	this.timeView = timeView;
  }
			private final TextView timeView;
		
			public void onTimeSet(RadialTimePickerDialog dialog, int hourOfDay, int minute) {
						
				// The picked values go onto the shared activity fields first, and the label is
				// then built from those fields.
				parent.activity.endHour = hourOfDay;
				parent.activity.endMin = minute;
				// Pads minutes below 10, so 9:05 shows as "9:05 hrs" rather than "9:5 hrs". Hours
				// are never padded.
				if(parent.activity.endMin<10){
					
					timeView.setText(parent.activity.endHour+":0"+parent.activity.endMin+" hrs");
				}else{
					
					// Minutes from 10 to 59 need no padding, so 14:30 shows as "14:30 hrs".
					timeView.setText(parent.activity.endHour+":"+parent.activity.endMin+" hrs");
				}
			}
};
