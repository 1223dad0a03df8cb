/*
 * Downloads the task list from the server on a background thread, stores each task and its dates
 * in the local database, and tallies the activity's online task counters for the summary screen.
 * onPreExecute zeroes those counters on the activity, doInBackground fills them while it writes
 * the rows, and onPostExecute turns them into the four labels. When activity.lastOnly is set, the
 * request carries the stored "tarea" version, and the offline counts held in the _off fields are
 * added on top, so those fields must already hold the local totals. After a full load that
 * succeeded, the received ids go to DBmanager.validateTable.
 */
package com.ralrovia.pma.main;

import android.view.View;

import com.ralrovia.pma.R;
import com.ralrovia.pma.utils.AsyncTask;
import com.ralrovia.pma.utils.Constants;
import com.ralrovia.pma.utils.DBmanager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is both input (flags, parser, database helpers) and output (counters, id list,
 * views). success ends as 1 only when the server reported 1 and the whole array parsed without a
 * JSONException; a null reply leaves it at 0.
 */
class SummaryActivity$LoadTasks extends AsyncTask<String, String, String> {
    final SummaryActivity activity;
    int success;

    SummaryActivity$LoadTasks(SummaryActivity activity) {
        this.activity = activity;
        this.success = 0;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        // doInBackground only adds to or subtracts from these counters, so they must start at zero
        // on every run or a second load would pile onto the previous totals.
        activity.beginDay_tasks = 0;
        activity.total_tasks = 0;
        activity.task_overdueTasks = 0;
        activity.task_endedTasks = 0;
        activity.task_todoTasks = 0;
    }

    protected String doInBackground(String... args) {
        String update_version;
        android.os.Process.setThreadPriority(9);
        long today = Calendar.getInstance().getTimeInMillis();
        List<NameValuePair> params = new ArrayList();
        // Only with lastOnly does the request carry the stored version of the "tarea" table as the
        // version parameter; a full load sends no parameters.
        if (activity.lastOnly) {
            update_version = String.valueOf(activity.dbUpdate.getVersionTable("tarea"));
            params.add(new BasicNameValuePair("version", update_version));
        }
        // A null reply skips all parsing, leaving success at 0 and every counter at zero.
        JSONObject json = activity.jsonParserSSL.makeHttpRequest(Constants.url_get_tasks, "GET", params, activity.context);
        String version0 = activity.getResources().getString(R.string.label_active_project_0);
        String version1 = activity.getResources().getString(R.string.label_active_project_1);
        String version2 = activity.getResources().getString(R.string.label_active_project_2);
        try {
            if (json != null) {
                this.success = json.getInt("success");
                // Any other success code writes nothing to the database and leaves the counters at
                // zero; a missing or non-array "tarea" makes getJSONArray throw, which the handler
                // below catches.
                if (this.success == 1) {
                    JSONArray tarea = json.getJSONArray("tarea");
                    if (tarea != null) {
                        int length = tarea.length();
                        // total_tasks starts at the number of rows received and loses one for each
                        // closed task below, so it ends as the count of tasks not closed. Example:
                        // 5 rows with 2 closed leave 3.
                        activity.total_tasks = length;
                        for (int i = 0; i < length; i++) {
                            JSONObject todoObj = tarea.getJSONObject(i);
                            String id_tarea = todoObj.getString("id_tarea");
                            String relative_id = todoObj.getString("relative_id");
                            String id_equipo = todoObj.getString("id_equipo");
                            String id_correo = todoObj.getString("id_correo");
                            String id_proyecto = todoObj.getString("id_proyecto");
                            String id_cliente = todoObj.getString("id_cliente");
                            String titulo = todoObj.getString("titulo");
                            String descripcion = todoObj.getString("descripcion");
                            String inicio_dia = todoObj.getString("inicio_dia");
                            String inicio_mes = todoObj.getString("inicio_mes");
                            String inicio_ano = todoObj.getString("inicio_ano");
                            String fin_dia = todoObj.getString("fin_dia");
                            String fin_mes = todoObj.getString("fin_mes");
                            String fin_ano = todoObj.getString("fin_ano");
                            String fecha_inicio = todoObj.getString("fecha_inicio");
                            String fecha_fin = todoObj.getString("fecha_fin");
                            String avance = todoObj.getString("avance");
                            String prioridad = todoObj.getString("prioridad");
                            String estado = todoObj.getString("estado");
                            String estimadoHoras = todoObj.getString("estimado_horas");
                            String tareaPadre = todoObj.getString("tarea_padre");
                            String modifiedBy = todoObj.getString("modified_by");
                            String createdBy = todoObj.getString("created_by");
                            String deleted = todoObj.getString("deleted");
                            HashMap<String, String> map_item = new HashMap<>();
                            map_item.put("id_tarea", id_tarea);
                            // Only the id is kept; after a full load this list is what
                            // onPostExecute passes to DBmanager.validateTable.
                            activity.tasksList.add(map_item);

                            // Numeric fields arrive as strings and are parsed with
                            // Integer.valueOf; a non-numeric value throws NumberFormatException,
                            // which the JSONException handler below does not catch.
                            activity.db.insertTask(Integer.valueOf(id_tarea), Integer.valueOf(relative_id), id_correo, id_equipo, Integer.valueOf(id_proyecto), Integer.valueOf(id_cliente), titulo, descripcion, Integer.valueOf(inicio_dia), Integer.valueOf(inicio_mes), Integer.valueOf(inicio_ano), Integer.valueOf(fin_dia), Integer.valueOf(fin_mes), Integer.valueOf(fin_ano), Integer.valueOf(avance), prioridad, estado, Integer.valueOf(estimadoHoras), Integer.valueOf(tareaPadre), modifiedBy, createdBy, deleted);
                            activity.db.insertTaskDate(Integer.valueOf(id_tarea), fecha_inicio, fecha_fin);

                            // The status used for counting is read back from the database right
                            // after the insert, taking the first entry of getTaskStatus, not the
                            // estado string from the reply.
                            String task_status = activity.db.getTaskStatus(Integer.valueOf(id_tarea).intValue()).get(0);
                            Calendar today_cal = Calendar.getInstance();
                            today_cal.setTimeInMillis(today);
                            // Fields 5, 2 and 1 are Calendar.DAY_OF_MONTH, MONTH and YEAR. MONTH
                            // is zero-based, hence the -1. The clock time stays at now, so the
                            // division counts whole days and truncates toward zero. Example: start
                            // today gives 0, start tomorrow gives -1, start three days ago gives 3.
                            today_cal.set(5, Integer.valueOf(inicio_dia).intValue());
                            today_cal.set(2, Integer.valueOf(inicio_mes).intValue() - 1);
                            today_cal.set(1, Integer.valueOf(inicio_ano).intValue());
                            long daysFS = (today - today_cal.getTimeInMillis()) / 86400000;
                            // beginDay_tasks keeps the largest daysFS seen; it starts at 0, so
                            // tasks starting in the future never lower it.
                            if (daysFS > activity.beginDay_tasks) {
                                activity.beginDay_tasks = daysFS;
                            }
                            Calendar cal = Calendar.getInstance();
                            cal.setTimeInMillis(today);
                            cal.set(5, Integer.valueOf(fin_dia).intValue());
                            cal.set(2, Integer.valueOf(fin_mes).intValue() - 1);
                            cal.set(1, Integer.valueOf(fin_ano).intValue());
                            // Same day arithmetic with the end date: an end date of today gives 0
                            // and is not overdue, an end date of yesterday gives 1 and is.
                            long daysFE = (today - cal.getTimeInMillis()) / 86400000;
                            // Only an exact closed or cerrada, ignoring case, counts as closed;
                            // every other status is open.
                            boolean closed = task_status.equalsIgnoreCase("closed") || task_status.equalsIgnoreCase("cerrada");
                            if (!closed) {
                                if (daysFE >= 1) {
                                    activity.task_overdueTasks++;
                                }
                            } else {
                                activity.task_endedTasks++;
                                activity.total_tasks--;
                            }
                            // To-do counts open tasks whose start day is today or later. Example:
                            // start tomorrow gives daysFS -1 and counts, start two days ago gives
                            // 2 and does not.
                            if (daysFS <= 0 && !closed) {
                                activity.task_todoTasks++;
                            }
                        }
                        // The version is stamped only after the whole array parsed, so a
                        // JSONException mid-array leaves the stored version unchanged, while rows
                        // inserted before it stay in the database.
                        activity.dbUpdate.storeVersion("tarea", SummaryActivity.GetTimeStampAsString());
                        // storeTime runs only after a full load, never after a lastOnly one.
                        if (!activity.lastOnly) {
                            activity.dbUpdate.storeTime("tarea");
                        }
                        return null;
                    }
                }
            }
        } catch (JSONException e) {
            this.success = 0;
            e.printStackTrace();
        }
        return null;
    }

    protected void onPostExecute(String file_url) {
        // With lastOnly the offline counts are added into the activity's fields themselves, not
        // just into the shown text.
        if (activity.lastOnly) {
            activity.task_overdueTasks += activity.task_overdueTasks_off;
        }
        // The singular label is used only for exactly 1; 0 and any other count take the plural.
        if (activity.task_overdueTasks != 1) {
            activity.overdue_tasks.setText(String.valueOf(activity.task_overdueTasks) + " " + activity.getResources().getString(R.string.overdue_tasks_plural));
        } else {
            activity.overdue_tasks.setText(String.valueOf(activity.task_overdueTasks) + " " + activity.getResources().getString(R.string.overdue_tasks_single));
        }
        if (activity.lastOnly) {
            activity.total_tasks += activity.total_tasks_off;
        }
        if (activity.total_tasks != 1) {
            activity.active_tasks.setText(String.valueOf(activity.total_tasks) + " " + activity.getResources().getString(R.string.active_tasks_plural));
        } else {
            activity.active_tasks.setText(String.valueOf(activity.total_tasks) + " " + activity.getResources().getString(R.string.active_tasks_single));
        }
        if (activity.lastOnly) {
            activity.task_todoTasks += activity.task_todoTasks_off;
        }
        // The to-do label has one form, with no singular or plural choice.
        activity.todo_tasks.setText(String.valueOf(activity.task_todoTasks) + " " + activity.getResources().getString(R.string.todo_tasks));
        if (activity.lastOnly) {
            activity.task_endedTasks += activity.task_endedTasks_off;
        }
        if (activity.task_endedTasks != 1) {
            activity.ended_tasks.setText(String.valueOf(activity.task_endedTasks) + " " + activity.getResources().getString(R.string.ended_tasks_plural));
        } else {
            activity.ended_tasks.setText(String.valueOf(activity.task_endedTasks) + " " + activity.getResources().getString(R.string.ended_tasks_single));
        }
        // Progress bars are hidden and the labels shown whether or not the request succeeded, so a
        // failed load displays zeros, or only the offline counts with lastOnly.
        activity.tasksPBAR.setVisibility(View.GONE);
        activity.statsPBAR.setVisibility(View.GONE);
        activity.active_tasks.setVisibility(View.VISIBLE);
        activity.overdue_tasks.setVisibility(View.VISIBLE);
        activity.todo_tasks.setVisibility(View.VISIBLE);
        activity.ended_tasks.setVisibility(View.VISIBLE);
        // Incremental and failed loads skip validation.
        if (!activity.lastOnly && this.success == 1) {
            DBmanager.validateTable(activity.context, "tarea", activity.tasksList);
        }
    }
}
