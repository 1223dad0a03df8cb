/*
 * Forwards every received broadcast to ViewProgressActivity.receivedBroadcast with the receiving
 * Context. The Intent's action and extras are not read.
 */
package com.ralrovia.pma.tasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ViewProgressActivity$UpdateReceiver
  extends BroadcastReceiver
{
  final ViewProgressActivity activity;
  
  ViewProgressActivity$UpdateReceiver(ViewProgressActivity paramViewProgressActivity)
  {
    activity = paramViewProgressActivity;
  }
  
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    activity.receivedBroadcast(paramContext);
  }
}
