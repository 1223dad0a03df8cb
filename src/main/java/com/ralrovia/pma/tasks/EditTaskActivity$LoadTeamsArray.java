/*
 * Fills the activity's team_ids_array with team names on a background thread, or, when the team
 * table is not valid, puts one resource string at the front of the existing list.
 */
package com.ralrovia.pma.tasks;

import android.os.AsyncTask;

class EditTaskActivity$LoadTeamsArray extends AsyncTask<String, String, String>
{
  final EditTaskActivity activity;

  EditTaskActivity$LoadTeamsArray(EditTaskActivity activity)
  {
    this.activity = activity;
  }

  protected String doInBackground(String[] params)
  {
    if (this.activity.dbUpdate.isValidTable("equipo"))
      this.activity.team_ids_array = this.activity.db.getTeamNames("nombre_equipo");
    else
      this.activity.team_ids_array.add(0, this.activity.getResources().getString(2131231774));
    return null;
  }

  protected void onPostExecute(String result)
  {
  }

  protected void onPreExecute()
  {
    super.onPreExecute();
  }
}
