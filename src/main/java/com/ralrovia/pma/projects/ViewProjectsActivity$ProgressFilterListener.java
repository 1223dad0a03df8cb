/*
 * Handles a pick in the progress filter dialog. It turns the item index into a progress value,
 * resets list_offset and restarts ViewProjectsActivity. The new value and all other current
 * filters go into the intent, so they survive the restart.
 */
package com.ralrovia.pma.projects;

import android.content.DialogInterface;
import android.content.Intent;

class ViewProjectsActivity$ProgressFilterListener implements DialogInterface.OnClickListener {
    final ViewProjectsActivity activity;

    ViewProjectsActivity$ProgressFilterListener(ViewProjectsActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // The index maps to a value as follows: 0→15, 1→25, 2→50, 3→75, 4→0. An index above 4
        // leaves progress_filter and list_offset unchanged, yet progress_selected still records
        // that index.
        if (which == 0) {
            this.activity.progress_filter = 15;
            this.activity.list_offset = 0;
        }
        if (which == 1) {
            this.activity.progress_filter = 25;
            this.activity.list_offset = 0;
        }
        if (which == 2) {
            this.activity.progress_filter = 50;
            this.activity.list_offset = 0;
        }
        if (which == 3) {
            this.activity.progress_filter = 75;
            this.activity.list_offset = 0;
        }
        if (which == 4) {
            this.activity.progress_filter = 0;
            this.activity.list_offset = 0;
        }
        this.activity.progress_selected = which;
        dialog.dismiss();
        Intent intent = new Intent(this.activity, ViewProjectsActivity.class);
        // 65536 is Intent.FLAG_ACTIVITY_NO_ANIMATION, so the relaunch happens without a
        // transition.
        intent.addFlags(65536);
        intent.putExtra("progress_filter", this.activity.progress_filter);
        intent.putExtra("progress_selected", this.activity.progress_selected);
        intent.putExtra("priority_filter", this.activity.priority_filter);
        intent.putExtra("priority_selected", this.activity.selected_priority);
        intent.putExtra("customer_filter", this.activity.customer_filter);
        intent.putExtra("customer_selected", this.activity.selected_customer);
        intent.putExtra("assigned_filter", this.activity.assigned_filter);
        intent.putExtra("assigned_selected", this.activity.selected_assigned);
        intent.putExtra("order_filter", this.activity.order_filter);
        intent.putExtra("order_selected", this.activity.selected_order);
        intent.putExtra("owner", this.activity.project_owner);
        intent.putExtra(this.activity.show_finished_tasks, this.activity.show_finished);
        // Finishing first means the relaunched screen replaces this one in the back stack instead
        // of adding a second copy.
        this.activity.finish();
        this.activity.startActivity(intent);
    }
}
