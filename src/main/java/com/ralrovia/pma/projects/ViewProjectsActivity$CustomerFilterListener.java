/*
 * Applies the customer chosen in the filter dialog. It stores the choice in the activity, resets
 * paging, and restarts ViewProjectsActivity, passing the customer together with the current
 * progress, priority, assigned, order, owner and finished-task settings as extras. The present
 * instance is finished just before the new one starts.
 */
package com.ralrovia.pma.projects;

import android.content.DialogInterface;
import android.content.Intent;

class ViewProjectsActivity$CustomerFilterListener implements DialogInterface.OnClickListener {
	final ViewProjectsActivity activity;

	ViewProjectsActivity$CustomerFilterListener(ViewProjectsActivity viewprojectsactivity) {
		this.activity = viewprojectsactivity;
	}

	public void onClick(DialogInterface dialog, int item) {
		String customer = this.activity.listaSeleccion[item].toString();
		this.activity.customer_filter = this.activity.listaSeleccion[item]
								.toString();

		Intent inte = new Intent(
				this.activity,
				ViewProjectsActivity.class);
		if (this.activity.customer_filter.equalsIgnoreCase("all")) {
			this.activity.customer_filter = "Todos";
		}

		this.activity.customer_selected = item;

		// The restarted list starts again from its first item.
		this.activity.list_offset = 0;

		dialog.dismiss();

		inte.addFlags(65536);
		inte.putExtra("customer_filter",
				this.activity.customer_filter);
		// The selected customer index goes in as a string; the other selections are passed as the
		// activity holds them.
		inte.putExtra("customer_selected",
				String.valueOf(this.activity.customer_selected));
		inte.putExtra("progress_filter",
				this.activity.progress_filter);
		inte.putExtra("progress_selected",
				this.activity.selected_progress);
		inte.putExtra("priority_filter",
				this.activity.priority_filter);
		inte.putExtra("priority_selected",
				this.activity.selected_priority);
		inte.putExtra("assigned_filter",
				this.activity.assigned_filter);
		inte.putExtra("assigned_selected",
				this.activity.selected_assigned);
		inte.putExtra("order_filter",
				this.activity.order_filter);
		inte.putExtra("order_selected",
				this.activity.selected_order);
		inte.putExtra("owner", this.activity.project_owner);
		// The key of this extra is the activity's show_finished_tasks field, not a fixed string.
		inte.putExtra(this.activity.show_finished_tasks,
				this.activity.show_finished);
		this.activity.finish();
		this.activity.startActivity(inte);
	}
}
