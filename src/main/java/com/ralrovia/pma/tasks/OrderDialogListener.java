/*
 * Handles a pick in the sort-order dialog. The chosen label is mapped to an order key, the key is
 * stored on the activity and in its static order filter, and the activity's list is re-sorted and
 * regrouped in place. Sorting with the matching comparator comes before generateHeaders, so the
 * headers are built over the new order. The adapter gets its category and headers before
 * notifyDataSetChanged redraws the list. Unlike the filter dialogs, this handler does not restart
 * the activity.
 */
package com.ralrovia.pma.tasks;

import android.content.DialogInterface;

import java.util.Collections;

import com.ralrovia.pma.R;

class OrderDialogListener implements DialogInterface.OnClickListener {

	final ViewTasksMessagesActivity activity;
	private final CharSequence[] choiceList;

	OrderDialogListener(ViewTasksMessagesActivity viewTasksMessagesActivity, CharSequence[] newChoiceList){
		activity = viewTasksMessagesActivity;
		this.choiceList = newChoiceList;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		// Labels are matched against localized strings, ignoring case. A label that matches none
		// leaves category_header with its previous value, so the last order is applied again.
		if(choiceList[which].toString().equalsIgnoreCase(activity.getResources().getString(R.string.order_per_end_date))){
			activity.category_header ="per_enddate";
		}
		if(choiceList[which].toString().equalsIgnoreCase(activity.getResources().getString(R.string.order_per_start_date))){
			activity.category_header = "per_startdate";
		}
		if(choiceList[which].toString().equalsIgnoreCase(activity.getResources().getString(R.string.order_per_status))){
			activity.category_header = "per_status";
		}	
		if(choiceList[which].toString().equalsIgnoreCase(activity.getResources().getString(R.string.order_per_project))){
			activity.category_header = "per_project";
		}	
		if(choiceList[which].toString().equalsIgnoreCase(activity.getResources().getString(R.string.order_per_priority))){
			activity.category_header = "per_priority";
		}	

		
		// The dialog index is kept both as an int and as text, so later restart intents can carry
		// it as a string extra.
		activity.order_selected = which;
		dialog.dismiss();
		// order_filter is static, so the new key is seen by every instance and by the filter
		// dialog listeners that copy it into their restart intents.
		ViewTasksMessagesActivity.order_filter = activity.category_header;
		activity.selected_order = String.valueOf(activity.order_selected);
		if(activity.category_header.equalsIgnoreCase("per_priority")){
			Collections.sort(activity.updatingList, activity.priorityComparator);
			activity.headersList = activity.generateHeaders(activity.updatingList, "TAG_PRIORITY", "id_tarea", "priority");
			activity.adapter.setCategory("per_priority");
			activity.adapter.setHeaders(activity.headersList);
		}
		if(activity.category_header.equalsIgnoreCase("per_enddate")){

			Collections.sort(activity.updatingList, activity.endComparator);
			activity.headersList = activity.generateHeaders(activity.updatingList, "TAG_END_DATE", "id_tarea", "enddate");
			activity.adapter.setCategory("per_enddate");
			activity.adapter.setHeaders(activity.headersList);
		}
		if(activity.category_header.equalsIgnoreCase("per_startdate")){

			Collections.sort(activity.updatingList, activity.startComparator);
			activity.headersList = activity.generateHeaders(activity.updatingList, "TAG_START_DATE", "id_tarea", "startdate");
			activity.adapter.setCategory("per_startdate");
			activity.adapter.setHeaders(activity.headersList);
		}
		if(activity.category_header.equalsIgnoreCase("per_project")){

			Collections.sort(activity.updatingList, activity.customerComparator);
			activity.headersList = activity.generateHeaders(activity.updatingList, "id_cliente", "id_tarea", "customer");
			activity.adapter.setCategory("per_project");
			activity.adapter.setHeaders(activity.headersList);
		}
		if(activity.category_header.equalsIgnoreCase("per_status")){

			Collections.sort(activity.updatingList, activity.statusComparator);	 
			activity.headersList = activity.generateHeaders(activity.updatingList, "estado", "id_tarea", "status");
			activity.adapter.setCategory("per_status");
			activity.adapter.setHeaders(activity.headersList);
		}
		// No label above maps to "none", so this branch runs only when category_header already
		// held it. In that case the list is not re-sorted.
		if(activity.category_header.equalsIgnoreCase("none")){
			activity.headersList = activity.generateHeaders(activity.updatingList, "id_tarea", "id_tarea", "none");
			activity.adapter.setCategory("none");
		}
		activity.adapter.notifyDataSetChanged();
		
	}
}
