/*
 * Fills the activity's project_ids_array with project titles on a background thread, or, when the
 * project table is not valid, puts one resource string at the front of the existing list.
 */
package com.ralrovia.pma.tasks;

import android.os.AsyncTask;

class EditTaskActivity$LoadProjectsArray extends AsyncTask<String, String, String>
{
  final EditTaskActivity activity;

  EditTaskActivity$LoadProjectsArray(EditTaskActivity activity)
  {
    this.activity = activity;
  }

  protected String doInBackground(String[] params)
  {
    if (this.activity.dbUpdate.isValidTable("proyecto"))
      this.activity.project_ids_array = this.activity.db.getProjectsNames("titulo");
    else
      this.activity.project_ids_array.add(0, this.activity.getResources().getString(2131231774));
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
