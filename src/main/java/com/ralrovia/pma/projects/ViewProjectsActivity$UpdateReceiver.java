package com.ralrovia.pma.projects;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver that forwards every broadcast it gets, whatever the action, to onUpdateReceived with the
 * receiving context.
 */
class ViewProjectsActivity$UpdateReceiver extends BroadcastReceiver {
    final ViewProjectsActivity activity;

    ViewProjectsActivity$UpdateReceiver(ViewProjectsActivity activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        ViewProjectsActivity.onUpdateReceived(this.activity, context);
    }
}
