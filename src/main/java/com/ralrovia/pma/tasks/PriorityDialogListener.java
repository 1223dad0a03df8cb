/*
 * Handles a pick in the priority filter dialog. The chosen label is turned into the Spanish value
 * the filter uses, then ViewTasksMessagesActivity is restarted with that filter and the activity's
 * other current filter, order and owner settings as extras. The list offset is reset so the
 * restarted view begins from the start of the list.
 */
package com.ralrovia.pma.tasks;

import android.content.DialogInterface;
import android.content.Intent;

class PriorityDialogListener implements DialogInterface.OnClickListener {

	final ViewTasksMessagesActivity activity;
	private final CharSequence[] choiceList;

	PriorityDialogListener(ViewTasksMessagesActivity viewTasksMessagesActivity, CharSequence[] newChoiceList) {
		activity = viewTasksMessagesActivity;
		this.choiceList = newChoiceList;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		//Get the selected choice & set the priority filter
		activity.priorityFilterSP = choiceList[which].toString();
		if(activity.priorityFilterSP.equalsIgnoreCase("high")){
			activity.priorityFilterSP = "Alta";
		}
		if(activity.priorityFilterSP.equalsIgnoreCase("medium")){
			activity.priorityFilterSP = "Media";
		}
		if(activity.priorityFilterSP.equalsIgnoreCase("low")){
			activity.priorityFilterSP = "Baja";
		}
		if(activity.priorityFilterSP.equalsIgnoreCase("all")){
			activity.priorityFilterSP = "Todos";
		}
		
		
		
		// Lets create an intent for this filter
		activity.list_offset = 0;
		activity.priority_selected = which;
		dialog.dismiss();
		//Intent for an activity view
		Intent i = new Intent(activity, ViewTasksMessagesActivity.class);
		// NO_ANIMATION, together with finish before startActivity, makes the restart look like an
		// in-place refresh.
		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		//Pass the info about this activity
		i.putExtra("priority_filter", activity.priorityFilterSP);
		i.putExtra("priority_selected",String.valueOf(activity.priority_selected));
		i.putExtra("customer_filter", activity.customer_filter);
		i.putExtra("customer_selected", activity.selected_customer);
		i.putExtra("type_filter", activity.type_filter);
		i.putExtra("type_selected", activity.selected_type);
		i.putExtra("order_filter", ViewTasksMessagesActivity.order_filter);
		i.putExtra("order_selected", activity.selected_order);
		i.putExtra("owner", activity.progress_owner);
		i.putExtra(activity.show_finished_tasks, activity.show_finished);
		//Lets call this intent
		activity.finish();
		activity.startActivity(i);

	}
}
