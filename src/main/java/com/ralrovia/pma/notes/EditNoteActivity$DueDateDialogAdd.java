/*
 * Confirms the due-date dialog. It builds the due time from the activity's end date and time
 * fields, stores it as the note's due date, sets the date flags and refreshes the end-date
 * display. When that time lies ahead, it queues EditNoteActivity$SetReminderAfterSave with the
 * reminder's fields, then dismisses the dialog.
 */
package com.ralrovia.pma.notes;

import android.app.Dialog;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;


import java.util.Calendar;

class EditNoteActivity$DueDateDialogAdd implements View.OnClickListener{
	
			final EditNoteActivity activity;
			
			EditNoteActivity$DueDateDialogAdd(EditNoteActivity activity, Dialog dueDialog){
				
				this.activity = activity;
				this.dialog = dueDialog;
			}
			
			private final Dialog dialog;
			
			public void onClick(View v){
				
				// endMonth is held 1-based (EndDatePicked adds 1), but Calendar months start at 0,
				// so March, stored as 3, is set here as 2.
				activity.selectedEndDate.set(activity.endYear, activity.endMonth - 1, activity.endDay, activity.endHour, activity.endMin);
				activity.dueDateMillis = activity.selectedEndDate.getTimeInMillis();
				
				long taskAlarmTime = activity.dueDateMillis;
				String textTime = activity.event_id;
		    	
		    	// An event_id of "0" gets the current time in milliseconds as its new id. Any
		    	// other value is parsed as a long and stored back, so a non-numeric id throws
		    	// NumberFormatException here.
		    	if (activity.event_id.equalsIgnoreCase("0")){
		    		
		    				long date = System.currentTimeMillis();
		    				activity.event_id = String.valueOf(date);			        				
		    				activity.calendar_id = String.valueOf(0);
		    	
		    	}else{
		    		
		    			textTime = String.valueOf(activity.dueDateMillis);
		    		
		    			long date = Long.parseLong(activity.event_id);
		        			
		    			activity.event_id = String.valueOf(date);
		    			activity.calendar_id = String.valueOf(0);
		    	}
		    	
		    	Calendar now = Calendar.getInstance();
		    	long today =  now.getTimeInMillis();
		    	// Negative while the due time is still ahead: with now at 10:00 and the due time
		    	// at 11:00, this is -3600000 ms, so the reminder branch runs.
		    	long dateTimes = (today - taskAlarmTime);
		    	long days = dateTimes / DateUtils.DAY_IN_MILLIS;
		    	
		    	
		    	
		    	activity.mNoteDateChanged = true;
		    	activity.save_and_exit = false;
		    	activity.updateEndDisplay(activity.dueDateMillis, true);
		    	
		    	// A reminder is set only for a future due time. A past time still updates the
		    	// display and the date flags above.
		    	if (dateTimes < 0){
		    		
		    				Bundle args = new Bundle();
		    				args.putString("reminder_id", activity.event_id);
		    				args.putString("title_text", activity.inputNoteTitle.getText().toString());
		    				args.putString("body_text", activity.inputNoteBody.getText().toString());
		    				args.putString("type_id", "nota");
		    				args.putString("time_millis", String.valueOf(activity.dueDateMillis));
		    				
		    				// set once the save above has given a new note its id and status
		    				new EditNoteActivity$SetReminderAfterSave(this, args).execute();
		    	}
		    	
		    	dialog.dismiss();
			}
};
