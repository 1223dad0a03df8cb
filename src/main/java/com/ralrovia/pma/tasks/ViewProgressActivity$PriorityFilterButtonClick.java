/*
 * Forwards clicks on the priority filter button to the activity's showPriorityButtonClick, and
 * keeps only a reference to that activity.
 */
package com.ralrovia.pma.tasks;

import android.view.View;

class ViewProgressActivity$PriorityFilterButtonClick
  implements View.OnClickListener
{
  final ViewProgressActivity activity;
  
  ViewProgressActivity$PriorityFilterButtonClick(ViewProgressActivity paramViewProgressActivity)
  {
    activity = paramViewProgressActivity;
  }
  
  /**
   * Delegates the priority button to the activity's showPriorityButtonClick().
   */
  public void onClick(View paramView)
  {
    activity.showPriorityButtonClick();
  }
}
