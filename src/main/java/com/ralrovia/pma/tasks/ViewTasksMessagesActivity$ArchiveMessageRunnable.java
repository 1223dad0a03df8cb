/*
 * When run, starts an ArchiveMessage task for one task id and keeps that task in the activity's
 * archiveMessage field.
 */
package com.ralrovia.pma.tasks;

class ViewTasksMessagesActivity$ArchiveMessageRunnable implements Runnable {
    final ViewTasksMessagesActivity activity;
    private final int task_id;

    ViewTasksMessagesActivity$ArchiveMessageRunnable(ViewTasksMessagesActivity activity, int i) {
        this.activity = activity;
        this.task_id = i;
    }

    @Override
    public void run() {
        this.activity.archiveMessage = new ViewTasksMessagesActivity$ArchiveMessage(this.activity);
        // The id goes to the task as its only String parameter.
        this.activity.archiveMessage.execute(new String[]{String.valueOf(this.task_id)});
    }
}
