/*
 * Turns a type choice into a relaunch of one of three screens. Task, owner and team choices
 * restart ViewTasksActivity with progress_owner set to all, owner or team and the current order;
 * progress opens ViewProgressActivity and message opens ViewTasksMessagesActivity, each with its
 * own fixed order and owner constants. Every path then adds the shared priority, customer, type
 * and finished-task extras, finishes this instance and starts the new screen without animation.
 */
package com.ralrovia.pma.tasks;

import android.content.DialogInterface;
import android.content.Intent;

import com.ralrovia.pma.R;

class TypeFilterListener implements DialogInterface.OnClickListener
{
	final ViewTasksActivity activity;private final CharSequence[] choiceList;
	TypeFilterListener(ViewTasksActivity activity, CharSequence[] choices){this.activity=activity;choiceList=choices;}

	@Override
	public void onClick(DialogInterface dialog, int which) {

    	
    	// Localized labels are matched case-insensitively and mapped to fixed words that the
    	// branches below compare against.
    	if (choiceList[which].toString().equalsIgnoreCase(activity.getResources().getString(R.string.string_message_category))) activity.typeFilter = "Mensaje";
    	if (choiceList[which].toString().equalsIgnoreCase(activity.getResources().getString(R.string.string_progress_category))) activity.typeFilter = "Avance";
    	if (choiceList[which].toString().equalsIgnoreCase(activity.getResources().getString(R.string.string_task_category))) activity.typeFilter = "Tarea";
    	if (choiceList[which].toString().equalsIgnoreCase(activity.getResources().getString(R.string.string_task_owner_filter))) activity.typeFilter = "Owner";
    	if (choiceList[which].toString().equalsIgnoreCase(activity.getResources().getString(R.string.string_task_team_filter))) activity.typeFilter = "Team";
    	
    	activity.list_offset=0;
    	activity.type_selected = which;
		dialog.dismiss();
	    // An intent is created only when typeFilter is one of the five words; a label that matched
	    // nothing leaves its earlier value to pick the screen.
	    Intent in=null;
	    
	
	    
	    
    	if (activity.typeFilter.equalsIgnoreCase("tarea")){
    		  in = new Intent(activity, ViewTasksActivity.class);
    		  // "all" lifts the owner restriction when returning to the plain task view.
    		  activity.progress_owner = "all"; // Reset the variable to all
    		  in.putExtra("order_filter",activity.order_filter);
    		  in.putExtra("order_selected",activity.selected_order);
    		  in.putExtra("owner", activity.progress_owner);
    	}
    	else if (activity.typeFilter.equalsIgnoreCase("owner")){
      		  in = new Intent(activity, ViewTasksActivity.class);
      		  activity.progress_owner = "owner";
      		  in.putExtra("order_filter",activity.order_filter);
      		  in.putExtra("order_selected",activity.selected_order);
      		  in.putExtra("owner", activity.progress_owner);
      	}
    	else if (activity.typeFilter.equalsIgnoreCase("team")){
      		  in = new Intent(activity, ViewTasksActivity.class);
      		  activity.progress_owner = "team";
      		  in.putExtra("order_filter",activity.order_filter);
      		  in.putExtra("order_selected",activity.selected_order);
      		  in.putExtra("owner", activity.progress_owner);
      	}
    	else if (activity.typeFilter.equalsIgnoreCase("avance")){
		  in = new Intent(activity, ViewProgressActivity.class);
		  // The progress screen gets PROGRESS_ORDER as both the order key and the selected value,
		  // not the task screen's order.
		  in.putExtra("order_filter",activity.PROGRESS_ORDER);
		  in.putExtra("order_selected",activity.PROGRESS_ORDER);
		  in.putExtra("owner", activity.PROGRESS_OWNER);
	}	
	
    	else if (activity.typeFilter.equalsIgnoreCase("mensaje"))
    	{
    		  in = new Intent(activity, ViewTasksMessagesActivity.class);
    		  // typeFilter is reset to "Tarea" before the shared extras, so the message screen
    		  // receives type_filter "Tarea", while the progress screen receives "Avance".
    		  activity.typeFilter = "Tarea";
    		  in.putExtra("order_filter",activity.MESSAGES_ORDER);
    		  in.putExtra("order_selected",activity.MESSAGES_ORDER);
   		  in.putExtra("owner", activity.MESSAGE_OWNER);
   	}
	
	// These shared extras are added after the branch for every target screen.
	in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	in.putExtra("priority_filter",activity.priority_filter);
	in.putExtra("priority_selected",activity.selected_priority);
	in.putExtra("customer_filter",activity.customer_filter);
	in.putExtra("customer_selected",activity.selected_project);
	in.putExtra("type_filter",activity.typeFilter);
	// The dialog index is sent as text, e.g. "3" for the fourth choice.
	in.putExtra("type_selected",String.valueOf(activity.type_selected));
	in.putExtra(activity.show_finished_tasks,activity.show_finished);
	
	    // Finishing before starting leaves only the new screen on the back stack.
	    activity.finish();
	    activity.startActivity(in);

	}
}
