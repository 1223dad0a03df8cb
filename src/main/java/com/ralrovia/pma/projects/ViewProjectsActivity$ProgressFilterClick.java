/*
 * Click listener that opens the progress filter dialog of the ViewProjectsActivity it was built
 * with, keeping no state beyond that reference.
 */
package com.ralrovia.pma.projects;

import android.view.View;

class ViewProjectsActivity$ProgressFilterClick implements View.OnClickListener {
    final ViewProjectsActivity activity;

    ViewProjectsActivity$ProgressFilterClick(ViewProjectsActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Opens the progress filter dialog.
        this.activity.showProgressFilterDialog();
    }
}
