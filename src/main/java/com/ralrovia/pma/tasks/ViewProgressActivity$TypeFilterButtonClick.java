/*
 * Forwards clicks on the type filter button to the activity's showTypeButtonClick, and keeps only
 * a reference to that activity.
 */
package com.ralrovia.pma.tasks;

import android.view.View;

class ViewProgressActivity$TypeFilterButtonClick
  implements View.OnClickListener
{
  final ViewProgressActivity activity;
  
  ViewProgressActivity$TypeFilterButtonClick(ViewProgressActivity paramViewProgressActivity)
  {
    activity = paramViewProgressActivity;
  }
  
  /**
   * Delegates the type button to the activity's showTypeButtonClick().
   */
  public void onClick(View paramView)
  {
    activity.showTypeButtonClick();
  }
}
