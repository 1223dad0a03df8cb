/*
 * Click listener that forwards any tap, whatever view fired it, to the owning activity's
 * showCustomerFilterDialog; it keeps no state of its own.
 */
package com.ralrovia.pma.projects;

import android.view.View;

class ViewProjectsActivity$CustomerFilterClick implements View.OnClickListener {
    final ViewProjectsActivity activity;

    ViewProjectsActivity$CustomerFilterClick(ViewProjectsActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Opens the customer filter dialog.
        this.activity.showCustomerFilterDialog();
    }
}
