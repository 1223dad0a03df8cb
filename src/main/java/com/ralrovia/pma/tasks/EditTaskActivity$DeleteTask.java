/*
 * Deletes the activity's current task on the server and, once the server reports success, removes
 * the local copy. onPreExecute shows a progress dialog stored in the activity's pDialog.
 * doInBackground posts the task id and records the outcome in two flags. onPostExecute dismisses
 * that dialog, shows a toast for the outcome and leaves for the screen named by last_activity. The
 * flags are written on the background thread and read only after it finishes, which AsyncTask's
 * call order guarantees.
 */
package com.ralrovia.pma.tasks;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.ralrovia.pma.gantt.GanttCalendarView;
import com.ralrovia.pma.utils.Constants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class EditTaskActivity$DeleteTask extends AsyncTask<String, String, String>
{
  final EditTaskActivity activity;
  /**
   * Set only when the server returns success 1, which is also the only case where the local row is
   * deleted.
   */
  boolean create_success = false;
  /**
   * Set when the server returns error 2; it can be true together with create_success, and then
   * both toasts show.
   */
  boolean no_permission = false;

  private EditTaskActivity$DeleteTask(EditTaskActivity activity)
  {
    this.activity = activity;
  }

  protected String doInBackground(String[] params)
  {
    try
    {
      List requestParams = new ArrayList();
      requestParams.add(new BasicNameValuePair("id_tarea", this.activity.taskid));
      JSONObject json = this.activity.jsonParserSSL.makeHttpRequest(Constants.url_delete_task, "POST", requestParams, this.activity.getApplicationContext());
      if (json != null)
      {
        int success = json.getInt("success");
        // Both keys are read before either is acted on, so a response lacking either one throws
        // JSONException and leaves both flags false; a null response leaves them false without an
        // exception.
        int error = json.getInt("error");
        if (success == 1)
        {
          // taskid is held as a string, so it must be numeric for Integer.valueOf to succeed.
          this.activity.db.deleteTask(Integer.valueOf(this.activity.taskid).intValue());
          this.create_success = true;
        }
        if (error == 2)
          this.no_permission = true;
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return null;
  }

  protected void onPostExecute(String result)
  {
    this.activity.pDialog.dismiss();
    if (this.create_success)
      Toast.makeText(this.activity.getBaseContext(), this.activity.getResources().getString(2131231527), Toast.LENGTH_SHORT).show();
    if (this.no_permission)
      Toast.makeText(this.activity.getBaseContext(), this.activity.getResources().getString(2131231635), Toast.LENGTH_SHORT).show();
    // This toast covers a null response, a parse failure and any reply with neither success 1 nor
    // error 2.
    if ((!this.create_success) && (!this.no_permission))
      Toast.makeText(this.activity.getBaseContext(), this.activity.getResources().getString(2131231564), Toast.LENGTH_SHORT).show();
    // Navigation happens whatever the outcome; a last_activity other than "tasks" or "gantt"
    // leaves this screen open with the dialog dismissed.
    if (this.activity.last_activity.equalsIgnoreCase("tasks"))
    {
      Intent tasksIntent = new Intent(this.activity, ViewTasksActivity.class);
      this.activity.overridePendingTransition(0, 0);
      // FLAG_ACTIVITY_NO_ANIMATION
      tasksIntent.addFlags(65536);
      tasksIntent.putExtra("priority_filter", "Todos");
      tasksIntent.putExtra("customer_filter", "Todos");
      tasksIntent.putExtra("priority_selected", "All");
      tasksIntent.putExtra("customer_selected", "All");
      tasksIntent.putExtra("type_filter", "Tarea");
      tasksIntent.putExtra("type_selected", "Tareas");
      tasksIntent.putExtra("order_filter", this.activity.TASKS_ORDER);
      tasksIntent.putExtra("order_selected", this.activity.TASKS_ORDER);
      tasksIntent.putExtra("owner", this.activity.TASK_OWNER);
      // FLAG_ACTIVITY_CLEAR_TOP
      tasksIntent.addFlags(67108864);
      // finish() runs before startActivity, and both calls are wrapped in
      // overridePendingTransition(0, 0) so neither closing nor opening animates.
      this.activity.finish();
      this.activity.overridePendingTransition(0, 0);
      this.activity.startActivity(tasksIntent);
    }
    if (this.activity.last_activity.equalsIgnoreCase("gantt"))
    {
      Intent ganttIntent = new Intent(this.activity, GanttCalendarView.class);
      this.activity.overridePendingTransition(0, 0);
      ganttIntent.addFlags(65536);
      // The Gantt view opens on today's date, formatted yyyy-MM-dd, for the project id that
      // LoadTaskDetails stored in act_projectID.
      ganttIntent.putExtra("date", String.valueOf(DateFormat.format("yyyy-MM-dd", Calendar.getInstance())));
      ganttIntent.putExtra("projectID", this.activity.act_projectID);
      ganttIntent.addFlags(67108864);
      this.activity.finish();
      this.activity.overridePendingTransition(0, 0);
      this.activity.startActivity(ganttIntent);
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
    this.activity.pDialog.setMessage(this.activity.getResources().getString(2131231544));
    this.activity.pDialog.setIndeterminate(false);
    // Cancelling only closes the dialog; the request keeps running and onPostExecute still toasts
    // and navigates.
    this.activity.pDialog.setCancelable(true);
    this.activity.pDialog.show();
  }
}
