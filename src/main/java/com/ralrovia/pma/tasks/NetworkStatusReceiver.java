/*
 * Broadcast receiver that passes each received context straight to the activity's
 * receivedBroadcast, so any check on what arrived happens in the activity.
 */
package com.ralrovia.pma.tasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NetworkStatusReceiver extends BroadcastReceiver
{
	final ViewTasksActivity activity;
	NetworkStatusReceiver(ViewTasksActivity activity){this.activity=activity;}
	@Override
	public void onReceive(Context context, Intent intent) {
		activity.receivedBroadcast(context);
		}
}
