/*
 * Click listener that forwards any tap to the activity's showOrderButtonClick, ignoring which view
 * was pressed; the activity reference is its only state.
 */
package com.ralrovia.pma.projects;

import android.view.View;

class ViewProjectsActivity$OrderClick implements View.OnClickListener {
    final ViewProjectsActivity activity;

    ViewProjectsActivity$OrderClick(ViewProjectsActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Opens the ordering dialog.
        this.activity.showOrderButtonClick();
    }
}
