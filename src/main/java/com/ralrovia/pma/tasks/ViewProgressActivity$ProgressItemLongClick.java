package com.ralrovia.pma.tasks;

import android.view.ActionMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class ViewProgressActivity$ProgressItemLongClick
  implements AdapterView.OnItemLongClickListener
{
  final ViewProgressActivity activity;
  
  ViewProgressActivity$ProgressItemLongClick(ViewProgressActivity paramViewProgressActivity)
  {
    activity = paramViewProgressActivity;
  }
  
  public boolean onItemLongClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    if (activity.mMode == null) {
      activity.mMode = activity.startActionMode(activity.modeCallBack);
    }
    String str1 = ((TextView)paramView.findViewById(2131492937)).getText().toString();
    // Example: a row with id "42" toggles entry 42 in the adapter; if 3 rows are then checked, the
    // title reads "3 " followed by the label string.
    int i = Integer.valueOf(str1).intValue();
    activity.adapter.toggleChecked(i);
    activity.adapter.toggleView(i, paramView);
    activity.adapter.getCheckedItems();
    activity.deleteList = activity.adapter.getCheckedItems();
    String str2 = String.valueOf(activity.adapter.getCheckedItems().size());
    if (activity.mMode != null)
    {
      ActionMode localActionMode = activity.mMode;
      StringBuilder localStringBuilder = new StringBuilder(String.valueOf(str2)).append(" ");
      localActionMode.setTitle(localStringBuilder.append(activity.getResources().getString(2131231145)).toString());
    }
    // Returning true consumes the long press, so the item click listener is not also called.
    return true;
  }
}
