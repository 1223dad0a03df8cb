/*
 * Handles a pick in the priority filter dialog. It turns the chosen label into the Spanish value
 * the activity filters on, then restarts ViewProjectsActivity. Every other current filter, the
 * owner and the finished flag go into the same intent, so they survive the restart that applies
 * the new filter.
 */
package com.ralrovia.pma.projects;

import android.content.DialogInterface;
import android.content.Intent;

class ViewProjectsActivity$PriorityFilterListener implements DialogInterface.OnClickListener {
    private final CharSequence[] choiceList;
    final ViewProjectsActivity activity;

    ViewProjectsActivity$PriorityFilterListener(ViewProjectsActivity activity, CharSequence[] choiceList) {
        this.activity = activity;
        this.choiceList = choiceList;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.choiceList[which].toString();
        this.activity.priority_filter = this.choiceList[which].toString();
        if (this.activity.priority_filter.equalsIgnoreCase("high")) {
            this.activity.priority_filter = "Alta";
        }
        if (this.activity.priority_filter.equalsIgnoreCase("medium")) {
            this.activity.priority_filter = "Media";
        }
        if (this.activity.priority_filter.equalsIgnoreCase("low")) {
            this.activity.priority_filter = "Baja";
        }
        if (this.activity.priority_filter.equalsIgnoreCase("all")) {
            this.activity.priority_filter = "Todos";
        }
        String tmp_store = this.activity.priority_filter;
        this.activity.list_offset = 0;
        this.activity.priority_selected = which;
        dialog.dismiss();
        Intent intent = new Intent(this.activity, ViewProjectsActivity.class);
        // 65536 is Intent.FLAG_ACTIVITY_NO_ANIMATION, so the restart shows no transition.
        intent.addFlags(65536);
        intent.putExtra("priority_filter", this.activity.priority_filter);
        intent.putExtra("priority_selected", String.valueOf(this.activity.priority_selected));
        intent.putExtra("progress_filter", this.activity.progress_filter);
        intent.putExtra("progress_selected", this.activity.selected_progress);
        intent.putExtra("customer_filter", this.activity.customer_filter);
        intent.putExtra("customer_selected", this.activity.selected_customer);
        intent.putExtra("assigned_filter", this.activity.assigned_filter);
        intent.putExtra("assigned_selected", this.activity.selected_assigned);
        intent.putExtra("order_filter", this.activity.order_filter);
        intent.putExtra("order_selected", this.activity.selected_order);
        intent.putExtra("owner", this.activity.project_owner);
        intent.putExtra(this.activity.show_finished_tasks, this.activity.show_finished);
        // Calling finish before startActivity closes this instance, so the restarted screen
        // replaces it instead of stacking on top.
        this.activity.finish();
        this.activity.startActivity(intent);
    }
}
