package com.ralrovia.pma.projects;

import android.view.View;

class ViewProjectsActivity$HeaderAddClick implements View.OnClickListener {
    final ViewProjectsActivity this$0;

    ViewProjectsActivity$HeaderAddClick(ViewProjectsActivity this$0) {
        this.this$0 = this$0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.this$0.addItem();
    }
}
