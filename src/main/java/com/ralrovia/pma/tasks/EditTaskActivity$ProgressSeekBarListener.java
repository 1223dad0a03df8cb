/*
 * Keeps the task-progress slider, its percentage label and progressPercentage in step. While the
 * slider is used, it also takes focus away from the form's scroll view.
 */
package com.ralrovia.pma.tasks;

import android.widget.ScrollView;
import android.widget.SeekBar;

import com.ralrovia.pma.R;

//Task Progress Slider


class EditTaskActivity$ProgressSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	EditTaskActivity$ProgressSeekBarListener(EditTaskActivity editTaskActivity) {
		activity = editTaskActivity;
	}

    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
		
		// Runs on every change, whether it comes from the user or from code: the scroll view is
		// made unfocusable and its animation and focus are cleared.
		ScrollView prior_view = (ScrollView) activity.findViewById(R.id.edit_task_scrollview);
        prior_view.setFocusable(false);
        prior_view.clearAnimation();
        prior_view.clearFocus();
		
		
		// Only user drags count, so progress set from code leaves the label and progressPercentage
		// alone. For example, dragging to 40 shows "40%" and stores 40.
		if(fromUser) {
		
			// Only the edit_add_task_progress slider is handled; any other id changes nothing.
			switch (seekbar.getId()) {
			
			case R.id.edit_add_task_progress:
				activity.progressIndicator.setText(new StringBuilder().append(Integer.toString(progress)).append("%"));
				activity.progressPercentage=progress; 
				break;
			default:
				break;
			
			}
		}
    }

    public void onStartTrackingTouch(SeekBar seekbar) {
    	
    	 // The same scroll-view reset runs once more when a drag begins.
    	 ScrollView prior_view = (ScrollView) activity.findViewById(R.id.edit_task_scrollview);
         prior_view.setFocusable(false);
         prior_view.clearAnimation();
         prior_view.clearFocus();
    }

    public void onStopTrackingTouch(SeekBar seekbar) {

    }

    final EditTaskActivity activity;
}
