package com.ralrovia.pma.projects;

import android.view.View;

class ViewProjectsActivity$21 implements View.OnClickListener {
    final ViewProjectsActivity this$0;

    ViewProjectsActivity$21(ViewProjectsActivity this$0) {
        this.this$0 = this$0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Opens the priority filter dialog.
        this.this$0.showPriorityFilterDialog();
    }
}
