package com.ralrovia.pma.projects;

import android.content.DialogInterface;
import android.content.Intent;

class ViewProjectsActivity$ProgressFilterListener implements DialogInterface.OnClickListener {
    final ViewProjectsActivity this$0;

    ViewProjectsActivity$ProgressFilterListener(ViewProjectsActivity this$0) {
        this.this$0 = this$0;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            this.this$0.progress_filter = 15;
            this.this$0.list_offset = 0;
        }
        if (which == 1) {
            this.this$0.progress_filter = 25;
            this.this$0.list_offset = 0;
        }
        if (which == 2) {
            this.this$0.progress_filter = 50;
            this.this$0.list_offset = 0;
        }
        if (which == 3) {
            this.this$0.progress_filter = 75;
            this.this$0.list_offset = 0;
        }
        if (which == 4) {
            this.this$0.progress_filter = 0;
            this.this$0.list_offset = 0;
        }
        this.this$0.progress_selected = which;
        // Dismissed before the restart, so the dialog does not outlive its activity.
        dialog.dismiss();
        Intent intent = new Intent(this.this$0, ViewProjectsActivity.class);
        // FLAG_ACTIVITY_NO_ANIMATION: restarts this activity with the new progress value and the
        // other filters carried over.
        intent.addFlags(65536);
        intent.putExtra("progress_filter", this.this$0.progress_filter);
        // The index goes as an int here, while the priority selection uses the stored
        // selected_priority field.
        intent.putExtra("progress_selected", this.this$0.progress_selected);
        intent.putExtra("priority_filter", this.this$0.priority_filter);
        intent.putExtra("priority_selected", this.this$0.selected_priority);
        intent.putExtra("customer_filter", this.this$0.customer_filter);
        intent.putExtra("customer_selected", this.this$0.selected_customer);
        intent.putExtra("assigned_filter", this.this$0.assigned_filter);
        intent.putExtra("assigned_selected", this.this$0.selected_assigned);
        intent.putExtra("order_filter", this.this$0.order_filter);
        intent.putExtra("order_selected", this.this$0.selected_order);
        intent.putExtra("owner", this.this$0.project_owner);
        // The key is the value of show_finished_tasks.
        intent.putExtra(this.this$0.show_finished_tasks, this.this$0.show_finished);
        // Finished before starting, so only one copy stays on the back stack.
        this.this$0.finish();
        this.this$0.startActivity(intent);
    }
}
