package com.ralrovia.pma.tasks;

import android.view.View;

class ViewProgressActivity$BackClick implements View.OnClickListener {
    final ViewProgressActivity activity;
    
    ViewProgressActivity$BackClick(final ViewProgressActivity activity) {
        this.activity = activity;
    }
    
    /**
     * overridePendingTransition must follow finish() for the exit animation to apply.
     */
    public void onClick(final View view) {
        this.activity.finish();
        this.activity.overridePendingTransition(2130968578, 2130968577);
    }
}
