package com.ralrovia.pma.tasks;

import android.view.View;

class ViewProgressActivity$HeaderAddClick
  implements View.OnClickListener
{
  final ViewProgressActivity activity;
  
  ViewProgressActivity$HeaderAddClick(ViewProgressActivity paramViewProgressActivity)
  {
    activity = paramViewProgressActivity;
  }
  
  /**
   * Delegates to the activity's addItem(), which another add button also uses.
   */
  public void onClick(View paramView)
  {
    activity.addItem();
  }
}
