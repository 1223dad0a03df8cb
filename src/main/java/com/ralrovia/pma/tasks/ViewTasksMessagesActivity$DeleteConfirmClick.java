package com.ralrovia.pma.tasks;

import android.content.DialogInterface;

class ViewTasksMessagesActivity$DeleteConfirmClick implements DialogInterface.OnClickListener {
    final /* synthetic */ ViewTasksMessagesActivity this$0;

    ViewTasksMessagesActivity$DeleteConfirmClick(ViewTasksMessagesActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any click starts DeleteTask with no arguments, and it reads the ids from deleteList.
        new ViewTasksMessagesActivity$DeleteTask(this.this$0).execute(new String[0]);
    }
}
