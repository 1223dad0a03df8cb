/*
 * Click listener that forwards any tap to the activity's showPriorityFilterDialog, ignoring the
 * clicked view; it holds only the activity it was built with.
 */
package com.ralrovia.pma.projects;

import android.view.View;

class ViewProjectsActivity$PriorityFilterClick implements View.OnClickListener {
    final ViewProjectsActivity activity;

    ViewProjectsActivity$PriorityFilterClick(ViewProjectsActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Opens the priority filter dialog.
        this.activity.showPriorityFilterDialog();
    }
}
