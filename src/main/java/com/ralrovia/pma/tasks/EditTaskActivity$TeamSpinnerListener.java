/*
 * Maps the team picked by name to its id and then reloads the assignee spinner's data.
 */
package com.ralrovia.pma.tasks;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class EditTaskActivity$TeamSpinnerListener implements AdapterView.OnItemSelectedListener
{
  final EditTaskActivity activity;

  EditTaskActivity$TeamSpinnerListener(EditTaskActivity activity)
  {
    this.activity = activity;
  }

  /**
   * A Spinner calls this for selections set from code as well as for taps, so the assignee data is
   * reloaded in both cases.
   */
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    String selectedName = this.activity.spinnerTeam.getItemAtPosition(position).toString();
    if (selectedName != null)
    {
      // When names repeat, the first id is used. When no team matches, act_teamID keeps whatever
      // it held before.
      List<String> teamIds = this.activity.db.getTeamIdByName(selectedName);
      if ((teamIds != null) && (!teamIds.isEmpty()))
        this.activity.act_teamID = teamIds.get(0);
    }
    // id_equipo takes act_teamID when one is known; otherwise act_assignedID is reset to "0".
    if (this.activity.act_teamID != null)
      this.activity.id_equipo = this.activity.act_teamID;
    else
      this.activity.act_assignedID = "0";
    // Refresh the assignee list for the selected team
    this.activity.loadAssignedSpinnerData(this.activity.user_name);
  }

  public void onNothingSelected(AdapterView<?> parent)
  {
  }
}
