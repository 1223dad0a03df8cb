package com.ralrovia.pma.tasks;

class ViewProgressActivity$PeriodicRefresh
  implements Runnable
{
  final ViewProgressActivity activity;
  
  ViewProgressActivity$PeriodicRefresh(ViewProgressActivity paramViewProgressActivity)
  {
    activity = paramViewProgressActivity;
  }
  
  public void run()
  {
    activity.refreshView();
    // The match ignores case, so "YES" also triggers doRefresh.
    if (activity.REFRESH_LIST.equalsIgnoreCase("yes")) {
      activity.doRefresh();
    }
    // Reschedules itself every 10 seconds until stopped
    if (!activity.mStopHandler) {
      activity.handler.postDelayed(this, 10000L);
    }
  }
}
