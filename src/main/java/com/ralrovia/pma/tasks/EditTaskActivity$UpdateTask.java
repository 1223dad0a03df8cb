/*
 * Saves the edited task. It collects the values held in the activity's fields and input widgets,
 * posts them to the update endpoint and, when the server reports success 1, rewrites the local row
 * through insertTask. If the progress differs from the loaded avance, it also recomputes the
 * project's progress as the average of its tasks, both locally and through dbSync. onPostExecute
 * dismisses the progress dialog, then either shows a toast and calls taskSaved or, when no
 * response came back, starts EditTaskActivity$UpdateTaskOffline with the same activity.
 */
package com.ralrovia.pma.tasks;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.ralrovia.pma.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotation only affects lint's API checks; the SDK_INT test in onPreExecute is the runtime
 * guard.
 */
@TargetApi(11)
class EditTaskActivity$UpdateTask extends AsyncTask<String, String, String>
{
  final EditTaskActivity activity;
  /**
   * Set only when makeHttpRequest returns null; this flag alone decides between reporting the
   * result and taking the offline path.
   */
  boolean connection_problem = false;
  boolean create_success = false;
  /**
   * name and description keep the text read from the widgets, so the same values are sent to the
   * server and stored locally.
   */
  String description;
  boolean no_permission = false;
  String name;

  private EditTaskActivity$UpdateTask(EditTaskActivity activity)
  {
    this.activity = activity;
  }

  protected String doInBackground(String[] params)
  {
    String projectId = this.activity.act_projectID;
    String assignedId = this.activity.act_assignedID;
    String teamId = this.activity.act_teamID;
    String customerId = this.activity.act_customerID;
    this.name = this.activity.inputTitle.getText().toString();
    this.description = this.activity.inputDescription.getText().toString();
    String beginDay = String.valueOf(this.activity.beginDay);
    String beginMonth = String.valueOf(this.activity.beginMonth);
    String beginYear = String.valueOf(this.activity.beginYear);
    String endDay = String.valueOf(this.activity.endDay);
    String endMonth = String.valueOf(this.activity.endMonth);
    String endYear = String.valueOf(this.activity.endYear);
    String progress = String.valueOf(this.activity.progressPercentage);
    String priority = this.activity.act_priority;
    String status = this.activity.act_taskStatus;
    String estimatedHours = this.activity.inputEstimatedTime.getText().toString();
    // Ids, priority, status and parent come from act_ fields; dates and timestamps come from the
    // begin and end fields that LoadTaskDetails fills.
    String parentTaskId = this.activity.act_parentTaskID;
    String deleted = this.activity.deleted;
    List requestParams = new ArrayList();
    requestParams.add(new BasicNameValuePair("id_tarea", String.valueOf(this.activity.taskid)));
    // relative_id and created_by pass through unchanged from the loaded task, while modified_by is
    // the current USER_MAIL.
    requestParams.add(new BasicNameValuePair("relative_id", String.valueOf(this.activity.relative_id)));
    requestParams.add(new BasicNameValuePair("id_correo", assignedId));
    requestParams.add(new BasicNameValuePair("id_equipo", teamId));
    requestParams.add(new BasicNameValuePair("id_proyecto", projectId));
    requestParams.add(new BasicNameValuePair("id_cliente", customerId));
    requestParams.add(new BasicNameValuePair("titulo", this.name));
    requestParams.add(new BasicNameValuePair("descripcion", this.description));
    requestParams.add(new BasicNameValuePair("inicio_dia", beginDay));
    requestParams.add(new BasicNameValuePair("inicio_mes", beginMonth));
    requestParams.add(new BasicNameValuePair("inicio_ano", beginYear));
    requestParams.add(new BasicNameValuePair("fin_dia", endDay));
    requestParams.add(new BasicNameValuePair("fin_mes", endMonth));
    requestParams.add(new BasicNameValuePair("fin_ano", endYear));
    requestParams.add(new BasicNameValuePair("fecha_inicio", String.valueOf(this.activity.beginDateMillis)));
    requestParams.add(new BasicNameValuePair("fecha_fin", String.valueOf(this.activity.dueDateMillis)));
    requestParams.add(new BasicNameValuePair("avance", progress));
    requestParams.add(new BasicNameValuePair("prioridad", priority));
    requestParams.add(new BasicNameValuePair("estado", status));
    requestParams.add(new BasicNameValuePair("estimado_horas", estimatedHours));
    requestParams.add(new BasicNameValuePair("tarea_padre", parentTaskId));
    requestParams.add(new BasicNameValuePair("modified_by", this.activity.USER_MAIL));
    requestParams.add(new BasicNameValuePair("created_by", this.activity.created_by));
    requestParams.add(new BasicNameValuePair("deleted", deleted));
    JSONObject json = this.activity.jsonParserSSL.makeHttpRequest(Constants.url_update_task, "POST", requestParams, this.activity.getApplicationContext());
    if (json != null)
    {
      // success starts at 0, so a parse failure counts as no success; if success parses but error
      // is missing, error falls back to 0 and success 1 still counts.
      int success = 0;
      int error;
      try
      {
        success = json.getInt("success");
        json.getString("success");
        error = json.getInt("error");
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        error = 0;
      }
      if (success == 1)
      {
        this.create_success = true;
        // Every numeric text here goes through Integer.valueOf, so the estimated hours field and
        // each id must parse as an int for the local write to happen.
        this.activity.db.insertTask(Integer.valueOf(this.activity.taskid), this.activity.relative_id, assignedId, teamId, Integer.valueOf(projectId), Integer.valueOf(customerId), this.name, this.description, Integer.valueOf(beginDay), Integer.valueOf(beginMonth), Integer.valueOf(beginYear), Integer.valueOf(endDay), Integer.valueOf(endMonth), Integer.valueOf(endYear), Integer.valueOf(progress), priority, status, Integer.valueOf(estimatedHours), Integer.valueOf(parentTaskId), this.activity.USER_MAIL, this.activity.created_by, deleted);
        // Progress changed: recompute the project's progress as the average of its tasks
        if (this.activity.avance != Integer.parseInt(progress))
        {
          // The query runs after insertTask, so the average already includes this task's new
          // progress.
          Cursor projectTasks = this.activity.db.getAllTasksByProject(Integer.valueOf(projectId).intValue());
          int count = projectTasks.getCount();
          int total = 0;
          for (int i = 0; i < count; i++)
          {
            projectTasks.moveToPosition(i);
            total += projectTasks.getInt(projectTasks.getColumnIndex("avance"));
          }
          int average;
          if (count > 0)
          {
            // Integer division truncates: tasks at 40, 60 and 95 give 195 / 3 = 65, and 50 with 75
            // gives 62; an empty project takes the else branch and gets 0 instead of a division by
            // zero.
            average = total / count;
          }
          else
          {
            average = 0;
          }
          String.valueOf(this.activity.db.updateProjectProgress(Integer.valueOf(projectId).intValue(), average));
          // The same average is written to db and passed to dbSync.mUpdateProjectProgress as a
          // string.
          this.activity.dbSync.mUpdateProjectProgress(projectId, String.valueOf(average));
          projectTasks.close();
        }
      }
      // error 2 is checked independently of success, so both flags can be set together.
      if (error == 2)
        this.no_permission = true;
    }
    else
    {
      this.connection_problem = true;
    }
    return null;
  }

  protected void onPostExecute(String result)
  {
    this.activity.pDialog.dismiss();
    if (!this.connection_problem)
    {
      // The else-if chain shows only one toast, with success taking precedence over no_permission.
      if (this.create_success)
        Toast.makeText(this.activity.getBaseContext(), this.activity.getResources().getString(2131231507), Toast.LENGTH_SHORT).show();
      else if (this.no_permission)
        Toast.makeText(this.activity.getBaseContext(), this.activity.getResources().getString(2131231635), Toast.LENGTH_SHORT).show();
      else if ((!this.create_success) && (!this.no_permission))
        Toast.makeText(this.activity.getBaseContext(), this.activity.getResources().getString(2131231522), Toast.LENGTH_SHORT).show();
      // taskSaved runs for any server reply, whether or not the update succeeded.
      this.activity.taskSaved();
    }
    else
    {
      // No server response: save the changes locally instead
      new EditTaskActivity$UpdateTaskOffline(this.activity).execute(new String[0]);
    }
  }

  protected void onPreExecute()
  {
    super.onPreExecute();
    // The two-argument constructor that takes a theme exists from API 11, so older devices get the
    // default dialog.
    if (Build.VERSION.SDK_INT >= 11)
      this.activity.pDialog = new ProgressDialog(this.activity, 3);
    else
      this.activity.pDialog = new ProgressDialog(this.activity);
    this.activity.pDialog.setMessage(this.activity.getResources().getString(2131231498));
    this.activity.pDialog.setIndeterminate(false);
    this.activity.pDialog.setCancelable(true);
    // The dialog stays up until onPostExecute dismisses it; on the offline path it is dismissed
    // before UpdateTaskOffline starts.
    this.activity.pDialog.show();
  }
}
