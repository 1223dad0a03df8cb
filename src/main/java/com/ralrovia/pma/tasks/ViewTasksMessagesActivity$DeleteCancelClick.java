package com.ralrovia.pma.tasks;

import android.content.DialogInterface;
import android.os.Build;

class ViewTasksMessagesActivity$DeleteCancelClick implements DialogInterface.OnClickListener {
    final /* synthetic */ ViewTasksMessagesActivity this$0;

    ViewTasksMessagesActivity$DeleteCancelClick(ViewTasksMessagesActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This is the same reset as when the action mode ends: the checked state is rebuilt, list
        // choices are cleared on API 17+, and mMode is dropped.
        this.this$0.adapter.generateChecked();
        if (Build.VERSION.SDK_INT >= 17) {
            this.this$0.list.clearChoices();
            this.this$0.list.invalidateViews();
        }
        this.this$0.mMode = null;
    }
}
