package com.ralrovia.pma.projects;

import android.view.View;

class ViewProjectsActivity$CustomerFilterClick implements View.OnClickListener {
    final ViewProjectsActivity this$0;

    ViewProjectsActivity$CustomerFilterClick(ViewProjectsActivity this$0) {
        this.this$0 = this$0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Opens the customer filter dialog.
        this.this$0.showCustomerFilterDialog();
    }
}
