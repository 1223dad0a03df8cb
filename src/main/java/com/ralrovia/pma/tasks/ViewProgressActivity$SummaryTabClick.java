/*
 * Handles a click that leaves this screen for the main menu, opened on tab "1" with the priority
 * and customer filters reset to their defaults.
 */
package com.ralrovia.pma.tasks;

import android.content.Intent;
import android.view.View;

import com.ralrovia.pma.main.MainMenu;

class ViewProgressActivity$SummaryTabClick
  implements View.OnClickListener
{
  final ViewProgressActivity activity;
  
  ViewProgressActivity$SummaryTabClick(ViewProgressActivity paramViewProgressActivity)
  {
    activity = paramViewProgressActivity;
  }
  
  public void onClick(View paramView)
  {
    Intent localIntent = new Intent(activity, MainMenu.class);
    localIntent.putExtra("selected_tab", "1");
    localIntent.putExtra("priority_filter", "Todos");
    localIntent.putExtra("customer_filter", "Todos");
    localIntent.putExtra("priority_selected", "All");
    localIntent.putExtra("customer_selected", "All");
    // 131072 is FLAG_ACTIVITY_REORDER_TO_FRONT, so a main menu already in the task is brought
    // forward rather than created again.
    localIntent.addFlags(131072);
    activity.finish();
    activity.startActivity(localIntent);
  }
}
