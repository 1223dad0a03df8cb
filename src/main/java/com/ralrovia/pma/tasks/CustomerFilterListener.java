/*
 * Applies a customer choice from a filter dialog by storing its label and index on the activity,
 * then relaunching ViewTasksActivity without animation with every current filter as extras and
 * finishing the current instance.
 */
package com.ralrovia.pma.tasks;

import android.content.DialogInterface;
import android.content.Intent;

class CustomerFilterListener implements android.content.DialogInterface.OnClickListener
{
	final ViewTasksActivity activity;
	CustomerFilterListener(ViewTasksActivity activity){
		this.activity=activity;}
    @Override
    public void onClick(DialogInterface dialog, int which) {
    	           	
    	activity.customerFilter = activity.listaSeleccion[which].toString();
    	if (activity.customerFilter.equalsIgnoreCase("all")) activity.customerFilter="Todos";
    	// reset the offset of this View because we're changing the filters
    	activity.list_offset=0;
    	activity.project_selected = which;
	    dialog.dismiss();
		Intent in = new Intent(activity, ViewTasksActivity.class);
		in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		in.putExtra("priority_filter",activity.priority_filter);
		in.putExtra("priority_selected",activity.selected_priority);
		in.putExtra("customer_filter",activity.customerFilter);
		// The index travels as text, e.g. choosing the third customer sends "2".
		in.putExtra("customer_selected",String.valueOf(activity.project_selected));
		in.putExtra("type_filter",activity.type_filter);
		in.putExtra("type_selected",activity.selected_type);
		in.putExtra("order_filter",activity.order_filter);
		in.putExtra("order_selected",activity.selected_order);
		in.putExtra("owner", activity.progress_owner);	
		in.putExtra(activity.show_finished_tasks,activity.show_finished);

	
	    // The current instance is finished before the replacement starts, so only the new copy of
	    // the list screen stays on the back stack.
	    activity.finish();
		activity.startActivity(in);
	
    }
}
