/*
 * Turns the parent task picked by name into act_parentTaskID.
 */
package com.ralrovia.pma.tasks;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class EditTaskActivity$ParentTaskSpinnerListener implements AdapterView.OnItemSelectedListener
{
  final EditTaskActivity activity;

  EditTaskActivity$ParentTaskSpinnerListener(EditTaskActivity activity)
  {
    this.activity = activity;
  }

  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    // The item's display text is compared, ignoring case, with a string resource just below.
    String selectedName = this.activity.spinnerParentTask.getItemAtPosition(position).toString();
    // The "no parent task" entry maps to id "0"
    if (!selectedName.equalsIgnoreCase(this.activity.getResources().getString(2131231773)))
    {
      // Names are looked up with getTaskIdByNameWithTemp. When several tasks share the name, the
      // first id is used, and when none match, act_parentTaskID keeps its previous value.
      List<String> taskIds = this.activity.db.getTaskIdByNameWithTemp(selectedName);
      if ((taskIds != null) && (!taskIds.isEmpty()))
        this.activity.act_parentTaskID = taskIds.get(0);
    }
    else
    {
      this.activity.act_parentTaskID = "0";
    }
  }

  public void onNothingSelected(AdapterView<?> parent)
  {
  }
}
