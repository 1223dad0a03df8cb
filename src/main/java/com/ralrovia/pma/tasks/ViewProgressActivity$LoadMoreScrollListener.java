package com.ralrovia.pma.tasks;

import android.widget.AbsListView;

class ViewProgressActivity$LoadMoreScrollListener
  implements AbsListView.OnScrollListener
{
  /**
   * Last scroll state reported; 0 is SCROLL_STATE_IDLE.
   */
  int currentScrollState;
  /**
   * First visible position plus the number of visible rows.
   */
  int lastItem;
  final ViewProgressActivity activity;
  
  ViewProgressActivity$LoadMoreScrollListener(ViewProgressActivity paramViewProgressActivity)
  {
    activity = paramViewProgressActivity;
  }
  
  // Loads more items once the list has come to rest at its end
  private void isScrollCompleted()
  {
    // Example: the first visible row is 10 and 9 rows are visible, so lastItem is 19; this matches
    // only when itemCounter is 20. more_items and finishLoad must also both be true.
    if ((lastItem == activity.itemCounter - 1) && (currentScrollState == 0) && (activity.more_items) && (activity.finishLoad)) {
      if ((activity.isServerOk) && (activity.offlineEnded)) {
        new ViewProgressActivity$LoadProgressOffline(activity).execute(new String[0]);
      } else {
        new ViewProgressActivity$LoadProgressOffline(activity).execute(new String[0]);
      }
    }
  }
  
  public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
  {
    lastItem = (paramInt1 + paramInt2);
  }
  
  public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
  {
    currentScrollState = paramInt;
    isScrollCompleted();
  }
}
