/*
 * Opens the dialog for the task's end date and time. Each tap builds a new Dialog into
 * activity.custom and fills its date and time labels from the activity's end fields. It also
 * copies those fields into shown. The label pickers write picked values straight back into the end
 * fields. Save turns the end fields into dueDateMillis, and Cancel puts the copied values back.
 * activity.custom is also used by the start-date dialog, and Save and Cancel dismiss whatever it
 * holds when they run.
 */
package com.ralrovia.pma.tasks;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.ralrovia.pma.R;

class EditTaskActivity$EndDateClick implements View.OnClickListener {

	EditTaskActivity$EndDateClick(EditTaskActivity editTaskActivity) {
        activity = editTaskActivity;
	}
	
	@Override
    public void onClick(View v) {
        
        // A new Dialog is built on every tap, so no label text or listener is carried over from an
        // earlier opening.
        activity.custom = new Dialog(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
    	activity.custom.setContentView(R.layout.custom_datetime_picker);
    	activity.custom.setTitle(activity.getResources().getString(R.string.task_form_dead_line_label));

    	TextView setenddiag = (TextView) activity.custom.findViewById(R.id.custom_datetime_title);
    	setenddiag.setText((activity.getResources().getString(R.string.task_form_end)));
		final TextView setDate = (TextView) activity.custom.findViewById(R.id.custom_datetime_set_date);
    	final TextView setTime = (TextView) activity.custom.findViewById(R.id.custom_datetime_set_time);
    	
    	// The labels are clickable but not focusable, so one tap reaches the click listener
    	// instead of first moving focus to the label.
    	setDate.setFocusable(false);
    	setDate.setClickable(true);
    	setTime.setFocusable(false);
    	setTime.setClickable(true);
		
    	TextView save = (TextView) activity.custom.findViewById(R.id.custom_datetime_save);
    	TextView cancel = (TextView) activity.custom.findViewById(R.id.custom_datetime_cancel);
    	
    	setDate.setText(activity.mDateConverter.shortToMedDate(activity.endDay, activity.endMonth, activity.endYear));
    	// Minutes below ten get a leading zero but hours never do. For example, 9 h 5 min shows
    	// "9:05 hrs" and 14 h 30 min shows "14:30 hrs".
    	if(activity.endMin < 10 ){
    		setTime.setText(String.valueOf(activity.endHour) +":0"+ String.valueOf(activity.endMin) +" hrs");
    	}else {
    		setTime.setText(String.valueOf(activity.endHour) +":"+ String.valueOf(activity.endMin) +" hrs");
    	}
    	

    	// the end fields as the dialog finds them, which its Cancel puts back
    	shown = new int[] { activity.endYear, activity.endMonth, activity.endDay, activity.endHour, activity.endMin };
    	// The field listeners get this object, which lets them reach the activity and shown, and
    	// also the label they update.
    	setDate.setOnClickListener(new EditTaskActivity$EndDateFieldClick(this, setDate));
    	

    	
    	setTime.setOnClickListener(new EditTaskActivity$EndTimeFieldClick(this, setTime));
    	
 
    	save.setOnClickListener(new EditTaskActivity$EndDateSave(this));
    	
    	
    	cancel.setOnClickListener(new EditTaskActivity$EndDateCancel(this));
    	
    	activity.custom.show();
        // The window size is set after show(). The width comes from the customDialogWidth
        // dimension and the height wraps the content.
        activity.custom.getWindow().setLayout(activity.getResources().getDimensionPixelOffset(R.dimen.customDialogWidth), LayoutParams.WRAP_CONTENT);
        
        
        
	}

    final EditTaskActivity activity;
    /**
     * Stays null until the first tap, and each tap replaces it. Cancel reads it.
     */
    int[] shown;
}
