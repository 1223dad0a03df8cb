package com.ralrovia.pma.tasks;

import android.content.Intent;
import android.view.ActionMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class ViewProgressActivity$ProgressItemClick
  implements AdapterView.OnItemClickListener
{
  final ViewProgressActivity activity;
  
  ViewProgressActivity$ProgressItemClick(ViewProgressActivity paramViewProgressActivity)
  {
    activity = paramViewProgressActivity;
  }
  
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // The editor opens only when both conditions hold; in every other case, even with no bar open,
    // the tap counts as a selection tap.
    if ((activity.adapter.getCheckedItems().size() == 0) && (activity.mMode == null))
    {
      String str2 = ((TextView)paramView.findViewById(2131492937)).getText().toString();
      String str3 = ((TextView)paramView.findViewById(2131493098)).getText().toString();
      Intent localIntent = new Intent(activity, EditProgressActivity.class);
      localIntent.putExtra("id_avance", str2);
      localIntent.putExtra("item_status", str3);
      // Request code 1055 comes back with this editor's result in the activity's onActivityResult.
      activity.startActivityForResult(localIntent, 1055);
      return;
    }
    String str1 = ((TextView)paramView.findViewById(2131492937)).getText().toString();
    // The checked state is keyed by the id read from the row, parsed as an int; an id that is not
    // a number throws NumberFormatException.
    int i = Integer.valueOf(str1).intValue();
    activity.adapter.toggleChecked(i);
    // Both the adapter's stored state and this row's view are toggled.
    activity.adapter.toggleView(i, paramView);
    activity.adapter.getCheckedItems();
    activity.deleteList = activity.adapter.getCheckedItems();
    String str4 = String.valueOf(activity.adapter.getCheckedItems().size());
    // If rows are checked but no bar is open, the count is worked out but no title is set.
    if (activity.mMode != null)
    {
      ActionMode localActionMode = activity.mMode;
      StringBuilder localStringBuilder = new StringBuilder(String.valueOf(str4)).append(" ");
      localActionMode.setTitle(localStringBuilder.append(activity.getResources().getString(2131231145)).toString());
    }
  }
}
