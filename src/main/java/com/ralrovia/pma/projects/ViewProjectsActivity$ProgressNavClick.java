package com.ralrovia.pma.projects;

import android.content.Intent;
import android.view.View;

import com.ralrovia.pma.tasks.ViewProgressActivity;

class ViewProjectsActivity$ProgressNavClick implements View.OnClickListener {
    final ViewProjectsActivity activity;

    ViewProjectsActivity$ProgressNavClick(ViewProjectsActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Opens the progress list with customer and priority reset to all and the type fixed to
        // progress entries.
        Intent it = new Intent(this.activity, ViewProgressActivity.class);
        it.putExtra("customer_filter", "Todos");
        it.putExtra("customer_selected", "All");
        it.putExtra("priority_filter", "Todos");
        it.putExtra("priority_selected", "All");
        it.putExtra("type_filter", "Avance");
        it.putExtra("type_selected", "Avances");
        // Order and owner come from the PROGRESS_ fields, so the progress list keeps its own
        // settings.
        it.putExtra("order_filter", this.activity.PROGRESS_ORDER);
        it.putExtra("order_selected", this.activity.PROGRESS_ORDER);
        it.putExtra("owner", this.activity.PROGRESS_OWNER);
        // Finished first, so this list is not left underneath.
        this.activity.finish();
        this.activity.startActivity(it);
    }
}
