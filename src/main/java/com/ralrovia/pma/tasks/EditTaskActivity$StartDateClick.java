/*
 * Opens the dialog for the task's start date and time. Each tap builds a new Dialog into
 * activity.custom, shows the begin fields in its date and time labels and copies them into shown.
 * The label pickers write picked values straight back into the begin fields. Save turns them into
 * beginDateMillis, and Cancel puts the copied values back. activity.custom is also used by the
 * end-date dialog, and Save and Cancel dismiss whatever it holds when they run.
 */
package com.ralrovia.pma.tasks;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.ralrovia.pma.R;

class EditTaskActivity$StartDateClick implements View.OnClickListener {
	

    EditTaskActivity$StartDateClick(EditTaskActivity editTaskActivity)
    {
        activity = editTaskActivity;
    }

    public void onClick(View view) {

        // Each tap builds a new Dialog, so no label text or listener is left over from an earlier
        // opening.
        activity.custom = new Dialog(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
    	activity.custom.setContentView(R.layout.custom_datetime_picker);
    	activity.custom.setTitle(activity.getResources().getString(R.string.task_form_start_data_label));

    	TextView setbegindiag = (TextView) activity.custom.findViewById(R.id.custom_datetime_title);
    	setbegindiag.setText((activity.getResources().getString(R.string.task_form_begin)));
		final TextView setDate = (TextView) activity.custom.findViewById(R.id.custom_datetime_set_date);
    	final TextView setTime = (TextView) activity.custom.findViewById(R.id.custom_datetime_set_time);
    	
    	// The labels are made clickable but not focusable, so a single tap fires their click
    	// listener instead of only moving focus.
    	setDate.setFocusable(false);
    	setDate.setClickable(true);
    	setTime.setFocusable(false);
    	setTime.setClickable(true);
		
    	TextView save = (TextView) activity.custom.findViewById(R.id.custom_datetime_save);
    	TextView cancel = (TextView) activity.custom.findViewById(R.id.custom_datetime_cancel);
    	
    	setDate.setText(activity.mDateConverter.shortToMedDate(activity.beginDay, activity.beginMonth, activity.beginYear));
    	// The minute is padded to two digits but the hour is not. For example, 8 h 7 min shows
    	// "8:07 hrs" and 16 h 45 min shows "16:45 hrs".
    	if(activity.beginMin < 10 ){
    		setTime.setText(String.valueOf(activity.beginHour) +":0"+ String.valueOf(activity.beginMin) +" hrs");
    	}else {
    		setTime.setText(String.valueOf(activity.beginHour) +":"+ String.valueOf(activity.beginMin) +" hrs");
    	}
    	
    	
    	// the begin fields as the dialog finds them, which its Cancel puts back
    	shown = new int[] { activity.beginYear, activity.beginMonth, activity.beginDay, activity.beginHour, activity.beginMin };
    	// The field listeners get this object, which lets them reach the activity, shown and the
    	// label they must update.
    	setDate.setOnClickListener(new EditTaskActivity$StartDateFieldClick(this, setDate));

    	
    	setTime.setOnClickListener(new EditTaskActivity$StartTimeFieldClick(this, setTime));
    	

    	save.setOnClickListener(new EditTaskActivity$StartDateSave(this));
    	
    	cancel.setOnClickListener(new EditTaskActivity$StartDateCancel(this));
    	
    	activity.custom.show();
        // The window size is set after show(). The width is the customDialogWidth dimension and
        // the height wraps the content.
        activity.custom.getWindow().setLayout(activity.getResources().getDimensionPixelOffset(R.dimen.customDialogWidth), LayoutParams.WRAP_CONTENT);
	}

	
	
    final EditTaskActivity activity;
    /**
     * Null until the first tap, and replaced on each one. Cancel reads it.
     */
    int[] shown;
}
