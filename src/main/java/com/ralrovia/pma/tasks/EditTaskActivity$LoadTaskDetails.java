/*
 * Loads one task row into the activity's fields and fills the edit form from them. onPreExecute
 * saves the task id as task_id_open in shared preferences. doInBackground reads the row from the
 * temporary or main table depending on itemStatus, resolves team, assignee, project and parent
 * names through db, and rebuilds the begin and end dates. onPostExecute calls LoadSpinnersData,
 * resolves ids when usersSize is 1, and writes the values into the widgets. All values pass
 * through shared activity fields, so the widget and spinner code depends on doInBackground having
 * finished first.
 */
package com.ralrovia.pma.tasks;

import android.database.Cursor;
import android.os.AsyncTask;

import com.ralrovia.pma.utils.StringUtils;

import java.util.List;

class EditTaskActivity$LoadTaskDetails extends AsyncTask<String, String, String>
{
  final EditTaskActivity activity;

  EditTaskActivity$LoadTaskDetails(EditTaskActivity activity)
  {
    this.activity = activity;
  }

  protected String doInBackground(String[] params)
  {
    android.os.Process.setThreadPriority(9);
    // Tasks not yet synced are kept in the temporary table
    Cursor taskCursor;
    if (this.activity.itemStatus.equalsIgnoreCase("Offline"))
      taskCursor = this.activity.db.getTaskTemp(Integer.parseInt(this.activity.taskid));
    else
      taskCursor = this.activity.db.getTask(Integer.parseInt(this.activity.taskid));
    // Assumes taskid matches a row: on an empty cursor the column reads below throw, and parseInt
    // throws earlier if taskid is not numeric.
    taskCursor.moveToPosition(0);
    taskCursor.getString(taskCursor.getColumnIndex("id_correo"));
    String.valueOf(taskCursor.getCount());
    this.activity.id_correo = taskCursor.getString(taskCursor.getColumnIndex("id_correo"));
    this.activity.id_equipo = taskCursor.getString(taskCursor.getColumnIndex("id_equipo"));
    int projectId = taskCursor.getInt(taskCursor.getColumnIndex("id_proyecto"));
    int customerId = taskCursor.getInt(taskCursor.getColumnIndex("id_cliente"));
    this.activity.titulo_actividad = taskCursor.getString(taskCursor.getColumnIndex("titulo"));
    this.activity.descripcion = taskCursor.getString(taskCursor.getColumnIndex("descripcion"));
    int startDay = taskCursor.getInt(taskCursor.getColumnIndex("inicio_dia"));
    int startMonth = taskCursor.getInt(taskCursor.getColumnIndex("inicio_mes"));
    int startYear = taskCursor.getInt(taskCursor.getColumnIndex("inicio_ano"));
    int finishDay = taskCursor.getInt(taskCursor.getColumnIndex("fin_dia"));
    int finishMonth = taskCursor.getInt(taskCursor.getColumnIndex("fin_mes"));
    int finishYear = taskCursor.getInt(taskCursor.getColumnIndex("fin_ano"));
    String startMillis = taskCursor.getString(taskCursor.getColumnIndex("fecha_inicio"));
    String finishMillis = taskCursor.getString(taskCursor.getColumnIndex("fecha_fin"));
    this.activity.event_id = taskCursor.getString(taskCursor.getColumnIndex("event_id"));
    this.activity.calendar_id = taskCursor.getString(taskCursor.getColumnIndex("calendar_id"));
    this.activity.avance = taskCursor.getInt(taskCursor.getColumnIndex("avance"));
    this.activity.priority = taskCursor.getString(taskCursor.getColumnIndex("prioridad"));
    this.activity.estado = taskCursor.getString(taskCursor.getColumnIndex("estado"));
    this.activity.estimado_horas = taskCursor.getInt(taskCursor.getColumnIndex("estimado_horas"));
    int parentTaskId = taskCursor.getInt(taskCursor.getColumnIndex("tarea_padre"));
    this.activity.created_by = taskCursor.getString(taskCursor.getColumnIndex("created_by"));
    this.activity.relative_id = taskCursor.getInt(taskCursor.getColumnIndex("relative_id"));
    this.activity.estado = StringUtils.stringToLocalLaguange(this.activity.getApplicationContext(), this.activity.estado);
    this.activity.priority = StringUtils.stringToLocalLaguange(this.activity.getApplicationContext(), this.activity.priority);
    // getTeamName, getProjectName and getTaskNameWithTemp return lists of which only the first
    // entry is used; the team and project lists must not be empty or get(0) below throws.
    List<String> teamNames = this.activity.db.getTeamName(this.activity.id_equipo);
    Cursor userCursor = this.activity.db.getUser(this.activity.id_correo);
    String userName = userCursor.getString(userCursor.getColumnIndex("nombre_completo"));
    this.activity.user_name = userName;
    // act_projectID is what UpdateTask sends and what DeleteTask passes to the Gantt view.
    this.activity.act_projectID = String.valueOf(projectId);
    List<String> projectNames = this.activity.db.getProjectName(projectId);
    // Parent id 0 means no parent. It shows the same string that the parent spinner maps back to
    // "0".
    // the parent may be a task made offline too; a deleted parent shows as none
    List<String> parentNames = this.activity.db.getTaskNameWithTemp(String.valueOf(parentTaskId));
    if (parentTaskId != 0 && !parentNames.isEmpty())
    {
      this.activity.tarea_padre_nombre = parentNames.get(0);
    }
    else
    {
      this.activity.tarea_padre_nombre = this.activity.getResources().getString(2131231773);
    }
    this.activity.proyecto = projectNames.get(0);
    // cliente holds the customer id as text, not a customer name.
    this.activity.cliente = String.valueOf(customerId);
    this.activity.responsable = teamNames.get(0);
    this.activity.beginYear = startYear;
    this.activity.beginMonth = startMonth;
    this.activity.beginDay = startDay;
    // fecha_inicio and fecha_fin must hold decimal digits; a null or empty value makes
    // Long.parseLong throw.
    this.activity.beginDateMillis = Long.parseLong(startMillis);
    this.activity.endYear = finishYear;
    this.activity.endMonth = finishMonth;
    this.activity.endDay = finishDay;
    this.activity.dueDateMillis = Long.parseLong(finishMillis);
    // Stored timestamps give the hour and minute; the day/month/year columns give the date, as
    // every save rewrites them (the timestamps only for the user's own tasks)
    if (this.activity.beginDateMillis != 0L)
    {
      this.activity.selectedBeginDate.setTimeInMillis(this.activity.beginDateMillis);
      // Calendar months are zero-based, so inicio_mes 3 is set as 2 and read back as 3 below; set
      // leaves the hour and minute taken from the timestamp untouched.
      this.activity.selectedBeginDate.set(startYear, startMonth - 1, startDay);
      this.activity.beginDateMillis = this.activity.selectedBeginDate.getTimeInMillis();
      // Fields 1, 2, 5, 11 and 12 are YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY and MINUTE. Reading
      // them back normalizes the date through the lenient Calendar, so day 31 with month 4 comes
      // back as day 1 of month 5.
      this.activity.beginYear = this.activity.selectedBeginDate.get(1);
      this.activity.beginMonth = (1 + this.activity.selectedBeginDate.get(2));
      this.activity.beginDay = this.activity.selectedBeginDate.get(5);
      this.activity.beginHour = this.activity.selectedBeginDate.get(11);
      this.activity.beginMin = this.activity.selectedBeginDate.get(12);
    }
    // The due date goes through the same steps using the fin_ columns and fecha_fin.
    if (this.activity.dueDateMillis != 0L)
    {
      this.activity.selectedEndDate.setTimeInMillis(this.activity.dueDateMillis);
      this.activity.selectedEndDate.set(finishYear, finishMonth - 1, finishDay);
      this.activity.dueDateMillis = this.activity.selectedEndDate.getTimeInMillis();
      this.activity.endYear = this.activity.selectedEndDate.get(1);
      this.activity.endMonth = (1 + this.activity.selectedEndDate.get(2));
      this.activity.endDay = this.activity.selectedEndDate.get(5);
      this.activity.endHour = this.activity.selectedEndDate.get(11);
      this.activity.endMin = this.activity.selectedEndDate.get(12);
    }
    userCursor.close();
    taskCursor.close();
    // The name becomes the AsyncTask result handed to onPostExecute.
    return userName;
  }

  protected void onPostExecute(String result)
  {
    // The loaded name is the task's assignee, which the team and assignee spinners select.
    this.activity.user_name = result;
    this.activity.LoadSpinnersData();
    // Only when usersSize is 1 are the assignee and team ids looked up here from the loaded names;
    // each lookup must return at least one id.
    if (this.activity.usersSize == 1)
    {
      List<String> userIds = this.activity.db.getUserIdByName(this.activity.user_name);
      this.activity.act_assignedID = userIds.get(0);
      List<String> teamIds = this.activity.db.getTeamIdByName(this.activity.responsable);
      this.activity.act_teamID = teamIds.get(0);
    }
    // The date displays are refreshed only now, after doInBackground has set the year, month, day,
    // hour and minute fields they show.
    this.activity.updateBeginDisplay();
    this.activity.updateEndDisplay();
    this.activity.inputTitle.setText(this.activity.titulo_actividad);
    this.activity.inputDescription.setText(this.activity.descripcion);
    this.activity.inputEstimatedTime.setText(String.valueOf(this.activity.estimado_horas));
    this.activity.inputCompleted.setProgress(this.activity.avance);
    // Seeding progressPercentage with avance keeps UpdateTask's progress comparison equal until
    // the user moves the bar, so the project average is recomputed only after a real change.
    this.activity.progressPercentage = this.activity.avance;
    this.activity.progressIndicator.setText(Integer.toString(this.activity.avance) + "%");
  }

  protected void onPreExecute()
  {
    super.onPreExecute();
    // commit writes synchronously, so task_id_open is stored before the background load starts.
    this.activity.editor.putString("task_id_open", this.activity.taskid);
    this.activity.editor.commit();
  }
}
