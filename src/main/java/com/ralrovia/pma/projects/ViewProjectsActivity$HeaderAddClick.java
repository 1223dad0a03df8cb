/*
 * Click listener that forwards a tap to the activity's addItem, the same method the new-project
 * navigation button calls.
 */
package com.ralrovia.pma.projects;

import android.view.View;

class ViewProjectsActivity$HeaderAddClick implements View.OnClickListener {
    final ViewProjectsActivity activity;

    ViewProjectsActivity$HeaderAddClick(ViewProjectsActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.addItem();
    }
}
