package com.ralrovia.pma.tasks;

class ViewTasksMessagesActivity$ArchiveMessageRunnable implements Runnable {
    final /* synthetic */ ViewTasksMessagesActivity this$0;
    private final /* synthetic */ int val$task_id;

    ViewTasksMessagesActivity$ArchiveMessageRunnable(ViewTasksMessagesActivity this$0, int i) {
        this.this$0 = this$0;
        this.val$task_id = i;
    }

    @Override
    public void run() {
        // Each run replaces archiveMessage with a new task and passes the captured task id as
        // text.
        this.this$0.archiveMessage = new ViewTasksMessagesActivity$ArchiveMessage(this.this$0);
        this.this$0.archiveMessage.execute(new String[]{String.valueOf(this.val$task_id)});
    }
}
