package com.ralrovia.pma.projects;

import android.view.View;

class ViewProjectsActivity$NewProjectNavClick implements View.OnClickListener {
    final ViewProjectsActivity this$0;

    ViewProjectsActivity$NewProjectNavClick(ViewProjectsActivity this$0) {
        this.this$0 = this$0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Same action as the other add button, which also calls addItem().
        this.this$0.addItem();
    }
}
