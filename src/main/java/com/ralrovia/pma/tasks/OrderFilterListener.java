/*
 * Regroups the task list in place when an order is picked from a dialog, without relaunching the
 * activity. The chosen label is matched against the order-category strings to get a key,
 * updatingList is sorted by the matching comparator, HeadersGenerator builds the section headers
 * and item list, and the adapter gets the category and headers before one refresh. The key and
 * index are also stored in order_filter and selected_order, which the priority, customer and type
 * listeners pass on when they relaunch the screen.
 */
package com.ralrovia.pma.tasks;

import android.content.DialogInterface;

import com.ralrovia.pma.R;
import com.ralrovia.pma.utils.HeadersGenerator;

import java.util.Collections;

class OrderFilterListener implements android.content.DialogInterface.OnClickListener
{
	/**
	 * The choice array must be the one shown in the dialog, since the clicked index is applied to
	 * it.
	 */
	final ViewTasksActivity activity;private final CharSequence[] choiceList;
	OrderFilterListener(ViewTasksActivity activity, CharSequence[] choices){
		this.activity=activity;choiceList=choices;}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Labels are compared case-insensitively with the localized strings; if none matches,
		// category_header keeps its earlier value and that order is rebuilt below.
		if (choiceList[which].toString().equalsIgnoreCase(activity.getResources().getString(R.string.action_order_category3))) activity.category_header="per_enddate";
		if (choiceList[which].toString().equalsIgnoreCase(activity.getResources().getString(R.string.action_order_category4))) activity.category_header="per_startdate";
		if (choiceList[which].toString().equalsIgnoreCase(activity.getResources().getString(R.string.action_order_category2))) activity.category_header="per_status";
		if (choiceList[which].toString().equalsIgnoreCase(activity.getResources().getString(R.string.action_order_category1))) activity.category_header="per_project";
		if (choiceList[which].toString().equalsIgnoreCase(activity.getResources().getString(R.string.action_order_category5))) activity.category_header="per_priority";
		

		activity.order_selected = which;
		dialog.dismiss();
		
	
		// For example choosing index 4 whose label equals category5 stores "per_priority" and "4".
		activity.order_filter = activity.category_header;
		activity.selected_order = String.valueOf(activity.order_selected);
		if (activity.category_header.equalsIgnoreCase("per_priority")) {
			// Collections.sort reorders updatingList in place, so sorting comes before
			// generateHeaders, which receives the list already in this order.
			Collections.sort(activity.updatingList,HeadersGenerator.priorityComparator);
			// Each branch passes generateHeaders the column to group by, the row id column and the
			// category name, then reads the item list back from HeadersGenerator.
			activity.headersList = HeadersGenerator.generateHeaders(activity.updatingList,"TAG_PRIORITY","id_tarea","priority");
			activity.itemsList = HeadersGenerator.getItemsList();
			activity.adapter.setCategory("per_priority");
			activity.adapter.setHeaders(activity.headersList);
		}
	    // These are separate ifs rather than else-if, but the keys differ, so at most one branch
	    // runs per click.
	    if (activity.category_header.equalsIgnoreCase("per_enddate")){
			Collections.sort(activity.updatingList,HeadersGenerator.endComparator);
			activity.headersList = HeadersGenerator.generateHeaders(activity.updatingList,"TAG_END_DATE","id_tarea","enddate");
			activity.itemsList = HeadersGenerator.getItemsList();
			activity.adapter.setCategory("per_enddate");
			activity.adapter.setHeaders(activity.headersList);				
	    }
	    if (activity.category_header.equalsIgnoreCase("per_startdate")){
			Collections.sort(activity.updatingList,HeadersGenerator.startComparator);
			activity.headersList = HeadersGenerator.generateHeaders(activity.updatingList,"TAG_START_DATE","id_tarea","startdate");
			activity.itemsList = HeadersGenerator.getItemsList();
			activity.adapter.setCategory("per_startdate");
			activity.adapter.setHeaders(activity.headersList);
				
	    }
	    if (activity.category_header.equalsIgnoreCase("per_project")){
			
			Collections.sort(activity.updatingList,HeadersGenerator.customerComparator);
			// Customer grouping uses the id_cliente column, and status grouping below uses estado.
			activity.headersList = HeadersGenerator.generateHeaders(activity.updatingList,"id_cliente","id_tarea","customer");
			activity.itemsList = HeadersGenerator.getItemsList();
			activity.adapter.setCategory("per_project");
			activity.adapter.setHeaders(activity.headersList);
		}
	    if (activity.category_header.equalsIgnoreCase("per_status")){
	        Collections.sort(activity.updatingList,HeadersGenerator.statusComparator);
			activity.headersList = HeadersGenerator.generateHeaders(activity.updatingList,"estado","id_tarea","status");
			activity.itemsList = HeadersGenerator.getItemsList();
			activity.adapter.setCategory("per_status");
			activity.adapter.setHeaders(activity.headersList);
		}
	    // No label maps to "none", so this runs only if category_header already held it; rows keep
	    // their current order and the adapter keeps its previous headers.
	    if (activity.category_header.equalsIgnoreCase("none")){
			activity.headersList = HeadersGenerator.generateHeaders(activity.updatingList,"id_tarea","id_tarea","none");
			activity.itemsList = HeadersGenerator.getItemsList();
			activity.adapter.setCategory("none");		}
	    // A single refresh after the branches redraws the list with the new order and headers.
	    activity.adapter.notifyDataSetChanged();
	}
}
