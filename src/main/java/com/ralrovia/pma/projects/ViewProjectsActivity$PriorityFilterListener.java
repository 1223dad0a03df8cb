package com.ralrovia.pma.projects;

import android.content.DialogInterface;
import android.content.Intent;

class ViewProjectsActivity$PriorityFilterListener implements DialogInterface.OnClickListener {
    private final CharSequence[] choiceList;
    final ViewProjectsActivity this$0;

    ViewProjectsActivity$PriorityFilterListener(ViewProjectsActivity this$0, CharSequence[] choiceList) {
        this.this$0 = this$0;
        this.choiceList = choiceList;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.choiceList[which].toString();
        this.this$0.priority_filter = this.choiceList[which].toString();
        // English labels map to their Spanish filter values, ignoring case. Other labels pass
        // through unchanged.
        if (this.this$0.priority_filter.equalsIgnoreCase("high")) {
            this.this$0.priority_filter = "Alta";
        }
        if (this.this$0.priority_filter.equalsIgnoreCase("medium")) {
            this.this$0.priority_filter = "Media";
        }
        if (this.this$0.priority_filter.equalsIgnoreCase("low")) {
            this.this$0.priority_filter = "Baja";
        }
        if (this.this$0.priority_filter.equalsIgnoreCase("all")) {
            this.this$0.priority_filter = "Todos";
        }
        String tmp_store = this.this$0.priority_filter;
        // Paging starts over, since the filtered list differs.
        this.this$0.list_offset = 0;
        // Stores the choice index and sends it on as a String.
        this.this$0.priority_selected = which;
        dialog.dismiss();
        Intent intent = new Intent(this.this$0, ViewProjectsActivity.class);
        // FLAG_ACTIVITY_NO_ANIMATION makes the restart look like an in-place refresh.
        intent.addFlags(65536);
        intent.putExtra("priority_filter", this.this$0.priority_filter);
        intent.putExtra("priority_selected", String.valueOf(this.this$0.priority_selected));
        intent.putExtra("progress_filter", this.this$0.progress_filter);
        intent.putExtra("progress_selected", this.this$0.selected_progress);
        intent.putExtra("customer_filter", this.this$0.customer_filter);
        intent.putExtra("customer_selected", this.this$0.selected_customer);
        intent.putExtra("assigned_filter", this.this$0.assigned_filter);
        intent.putExtra("assigned_selected", this.this$0.selected_assigned);
        intent.putExtra("order_filter", this.this$0.order_filter);
        intent.putExtra("order_selected", this.this$0.selected_order);
        intent.putExtra("owner", this.this$0.project_owner);
        // The extra key is the value of show_finished_tasks, not a fixed string.
        intent.putExtra(this.this$0.show_finished_tasks, this.this$0.show_finished);
        this.this$0.finish();
        this.this$0.startActivity(intent);
    }
}
