/*
 * Broadcast receiver tied to one ViewTasksMessagesActivity. Each broadcast it receives is passed
 * on to that activity's receivedBroadcast, which gets only the context and not the intent.
 */
package com.ralrovia.pma.tasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ActivityReceiver extends BroadcastReceiver {

	final ViewTasksMessagesActivity activity;

	ActivityReceiver(ViewTasksMessagesActivity viewTasksMessagesActivity) {
		activity = viewTasksMessagesActivity;
	}

	/**
	 * Hands the received broadcast over to the activity.
	 */
	@Override
	public void onReceive(Context ctx, Intent intent) {
		activity.receivedBroadcast(ctx);
		
	}
}
