/*
 * Handles a pick in the type filter dialog. The chosen label becomes a type key, and the activity
 * finishes and starts the screen for that type, passing the current priority, customer, type and
 * finished-tasks settings. Messages, owner and team stay on ViewTasksMessagesActivity and differ
 * only in the owner extra. Tasks and progress switch to their own activities, each with its own
 * order and owner values.
 */
package com.ralrovia.pma.tasks;

import android.content.DialogInterface;
import android.content.Intent;

import com.ralrovia.pma.R;

class TypeFilterDialogListener implements DialogInterface.OnClickListener {

	final ViewTasksMessagesActivity activity;
	private final CharSequence[] choiceList;

	TypeFilterDialogListener(ViewTasksMessagesActivity viewTasksMessagesActivity, CharSequence[] newChoiceList) {
		activity = viewTasksMessagesActivity;
		this.choiceList = newChoiceList;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		// Labels are compared with localized strings, ignoring case. If none matches, typeFilter
		// keeps its previous value and that type's screen is opened.
		if(choiceList[which].toString().equalsIgnoreCase(activity.getResources().getString(R.string.concept_task))){
			activity.typeFilter = "Tarea";
		}
		if(choiceList[which].toString().equalsIgnoreCase(activity.getResources().getString(R.string.concept_progress))){
			activity.typeFilter = "Avance";
		}
		if(choiceList[which].toString().equalsIgnoreCase(activity.getResources().getString(R.string.concept_message))){
			activity.typeFilter = "Mensaje";
		}
		if(choiceList[which].toString().equalsIgnoreCase(activity.getResources().getString(R.string.filter_owner))){
			activity.typeFilter = "Owner";
		}
		if(choiceList[which].toString().equalsIgnoreCase(activity.getResources().getString(R.string.filter_team))){
			activity.typeFilter = "Team";
		}

		// The offset is reset so the new list starts from the beginning.
		activity.list_offset = 0;
		activity.type_selected = which;
		dialog.dismiss();
		// Each branch below creates the intent. The shared extras after the chain assume
		// typeFilter holds one of the five keys.
		Intent i = null;
		if(activity.typeFilter.equalsIgnoreCase("mensaje")){
			i = new Intent(activity, ViewTasksMessagesActivity.class);
			// progress_owner is set on the activity as well as sent: "all" for messages, and
			// "owner" or "team" for the other two.
			activity.progress_owner = "all";
			i.putExtra("order_filter", ViewTasksMessagesActivity.order_filter);
			i.putExtra("order_selected", activity.selected_order);
			i.putExtra("owner", activity.progress_owner);
		}else if(activity.typeFilter.equalsIgnoreCase("owner")){
			i = new Intent(activity, ViewTasksMessagesActivity.class);
			activity.progress_owner = "owner";
			i.putExtra("order_filter", ViewTasksMessagesActivity.order_filter);
			i.putExtra("order_selected", activity.selected_order);
			i.putExtra("owner", activity.progress_owner);
		}else if(activity.typeFilter.equalsIgnoreCase("team")){
			i = new Intent(activity, ViewTasksMessagesActivity.class);
			activity.progress_owner = "team";
			i.putExtra("order_filter", ViewTasksMessagesActivity.order_filter);
			i.putExtra("order_selected", activity.selected_order);
			i.putExtra("owner", activity.progress_owner);
		}else if (activity.typeFilter.equalsIgnoreCase("tarea")) {
			i = new Intent(activity, ViewTasksActivity.class);
			// For tasks, the same TASKS_ORDER value is sent as both the order filter and the
			// selected order.
			i.putExtra("order_filter",activity. TASKS_ORDER);
			i.putExtra("order_selected", activity.TASKS_ORDER);
			i.putExtra("owner", activity.TASK_OWNER);
		}else if (activity.typeFilter.equalsIgnoreCase("avance")) {
			i = new Intent(activity, ViewProgressActivity.class);
			i.putExtra("order_filter", activity. PROGRESS_ORDER);
			i.putExtra("order_selected", activity. PROGRESS_ORDER);

			i.putExtra("owner", activity.PROGRESS_OWNER);
		}
		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		i.putExtra("priority_filter", activity.priority_filter);
		i.putExtra("priority_selected", activity.selected_priority);
		i.putExtra("customer_filter", activity.customer_filter);
		i.putExtra("customer_selected", activity.selected_customer);
		i.putExtra("type_filter", activity.typeFilter);
		i.putExtra("type_selected", String.valueOf(activity.type_selected));
		i.putExtra(activity.show_finished_tasks, activity.show_finished);
		activity.finish();
		activity.startActivity(i);
		
	}
}
