package com.ralrovia.pma.tasks;

import android.content.DialogInterface;
import android.content.Intent;

class PriorityFilterListener implements android.content.DialogInterface.OnClickListener
{
	final ViewTasksActivity activity;private final CharSequence[] choiceList;
	PriorityFilterListener(ViewTasksActivity activity, CharSequence[] choices){
		this.activity=activity;choiceList=choices;
	}
    @Override
    public void onClick(DialogInterface dialog, int which) {
    	           	
    	activity.priorityFilter = choiceList[which].toString();
    	if (activity.priorityFilter.equalsIgnoreCase("high")) activity.priorityFilter="Alta";
    	if (activity.priorityFilter.equalsIgnoreCase("medium")) activity.priorityFilter="Media";
    	if (activity.priorityFilter.equalsIgnoreCase("low")) activity.priorityFilter="Baja";
    	if (activity.priorityFilter.equalsIgnoreCase("all")) activity.priorityFilter="Todos";
    	// reset the offset of this View because we're changing the filters
    	activity.list_offset=0;
    	// The index is sent later as text, e.g. the third choice sends "2".
    	activity.priority_selected = which;
	    dialog.dismiss();
		Intent in = new Intent(activity, ViewTasksActivity.class);
		in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		in.putExtra("priority_filter",activity.priorityFilter);
		in.putExtra("priority_selected",String.valueOf(activity.priority_selected));
		// The customer, type and order extras are passed on as the activity already holds them, so
		// only the priority changes.
		in.putExtra("customer_filter",activity.customer_filter);
		in.putExtra("customer_selected",activity.selected_project);
		in.putExtra("type_filter",activity.type_filter);
		in.putExtra("type_selected",activity.selected_type);
		in.putExtra("order_filter",activity.order_filter);
		in.putExtra("order_selected",activity.selected_order);
		in.putExtra("owner", activity.progress_owner);	
		// The key for the finished-tasks flag is itself read from the activity's
		// show_finished_tasks field.
		in.putExtra(activity.show_finished_tasks,activity.show_finished);

	
	    // Finishing first leaves only the relaunched instance on the back stack.
	    activity.finish();
		activity.startActivity(in);
    }
}
