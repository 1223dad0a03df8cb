/*
 * Click handler that passes the new-project action straight to the activity's addItem, using
 * nothing from the clicked view.
 */
package com.ralrovia.pma.projects;

import android.view.View;

class ViewProjectsActivity$NewProjectNavClick implements View.OnClickListener {
    final ViewProjectsActivity activity;

    ViewProjectsActivity$NewProjectNavClick(ViewProjectsActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.addItem();
    }
}
