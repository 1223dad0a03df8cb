package com.ralrovia.pma.projects;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Picking a customer in the filter dialog relaunches this screen with that customer and every
 * other current filter passed as extras.
 */
class ViewProjectsActivity$CustomerFilterListener implements DialogInterface.OnClickListener {
	final /* synthetic */ ViewProjectsActivity this$0;

	ViewProjectsActivity$CustomerFilterListener(ViewProjectsActivity viewprojectsactivity) {
		this.this$0 = viewprojectsactivity;
	}

	public void onClick(DialogInterface dialog, int item) {
		String customer = this.this$0.listaSeleccion[item].toString();
		this.this$0.customer_filter = this.this$0.listaSeleccion[item]
								.toString();

		Intent inte = new Intent(
				this.this$0,
				ViewProjectsActivity.class);
		if (this.this$0.customer_filter.equalsIgnoreCase("all")) {
			this.this$0.customer_filter = "Todos";
		}

		this.this$0.customer_selected = item;

		// A new filter starts paging again from the first item.
		this.this$0.list_offset = 0;

		dialog.dismiss();

		// 65536 is Intent.FLAG_ACTIVITY_NO_ANIMATION, so the relaunch replaces the screen without
		// a transition.
		inte.addFlags(65536);
		inte.putExtra("customer_filter",
				this.this$0.customer_filter);
		inte.putExtra("customer_selected",
				String.valueOf(this.this$0.customer_selected));
		inte.putExtra("progress_filter",
				this.this$0.progress_filter);
		inte.putExtra("progress_selected",
				this.this$0.selected_progress);
		inte.putExtra("priority_filter",
				this.this$0.priority_filter);
		inte.putExtra("priority_selected",
				this.this$0.selected_priority);
		inte.putExtra("assigned_filter",
				this.this$0.assigned_filter);
		inte.putExtra("assigned_selected",
				this.this$0.selected_assigned);
		inte.putExtra("order_filter",
				this.this$0.order_filter);
		inte.putExtra("order_selected",
				this.this$0.selected_order);
		inte.putExtra("owner", this.this$0.project_owner);
		// The key of this extra is the value of show_finished_tasks, not a literal.
		inte.putExtra(this.this$0.show_finished_tasks,
				this.this$0.show_finished);
		this.this$0.finish();
		this.this$0.startActivity(inte);
	}
}
