package com.ralrovia.pma.tasks;

import android.view.View;

class ViewProgressActivity$BackClick implements View.OnClickListener {
    final ViewProgressActivity this$0;
    
    ViewProgressActivity$BackClick(final ViewProgressActivity this$0) {
        this.this$0 = this$0;
    }
    
    /**
     * overridePendingTransition must follow finish() for the exit animation to apply.
     */
    public void onClick(final View view) {
        this.this$0.finish();
        this.this$0.overridePendingTransition(2130968578, 2130968577);
    }
}
