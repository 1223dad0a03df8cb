/*
 * Counts tasks from the local database without contacting the server, filling the activity's _off
 * counters and then the four summary labels. doInBackground makes two passes with the same per-row
 * rules, first over the synced "tarea" table and then over "tarea_offline", each read for all
 * users or only USER_MAIL depending on show_act_filter. The second pass either replaces the first
 * pass's counts or adds to them, depending on how many rows it has. LoadTasks adds these same _off
 * fields to its own counts when lastOnly is set, and both tasks write the same labels.
 */
package com.ralrovia.pma.main;

import android.database.Cursor;
import android.view.View;

import com.ralrovia.pma.R;
import com.ralrovia.pma.utils.AsyncTask;

import java.util.Calendar;

class SummaryActivity$LoadTasksOffline extends AsyncTask<String, String, String> {
    final SummaryActivity activity;

    SummaryActivity$LoadTasksOffline(SummaryActivity activity) {
        this.activity = activity;
    }

    /**
     * Both passes only add to or subtract from these counters, so all five must be zeroed here.
     */
    protected void onPreExecute() {
        super.onPreExecute();
        activity.beginDay_tasks_off = 0;
        activity.total_tasks_off = 0;
        activity.task_overdueTasks_off = 0;
        activity.task_endedTasks_off = 0;
        activity.task_todoTasks_off = 0;
    }

    protected String doInBackground(String... args) {
        android.os.Process.setThreadPriority(9);
        /* fill from local SQLite */
        Cursor c = null;
        // When "tarea" is not valid, the count stays 0, c stays null and the first loop is
        // skipped.
        int nr_local_registers = 0;
        if (activity.dbUpdate.isValidTable("tarea")) {
            if (activity.show_act_filter) {
                c = activity.db.getAllTasks();
            } else {
                c = activity.db.getTasksOfUser(activity.USER_MAIL);
            }
            c.moveToPosition(0);
            nr_local_registers = c.getCount();
            // The total starts at the raw row count. Rows whose deleted is not "no" are skipped
            // below and leave the total.
            activity.total_tasks_off = nr_local_registers;
        }
        if (nr_local_registers != 0) {
            long today = Calendar.getInstance().getTimeInMillis();
            for (int i = 0; i < nr_local_registers; i++) {
                c.moveToPosition(i);
                String id_tarea = c.getString(c.getColumnIndex("id_tarea"));
                String id_cliente = c.getString(c.getColumnIndex("id_cliente"));
                String inicio_dia = c.getString(c.getColumnIndex("inicio_dia"));
                String inicio_mes = c.getString(c.getColumnIndex("inicio_mes"));
                String inicio_ano = c.getString(c.getColumnIndex("inicio_ano"));
                String fin_dia = c.getString(c.getColumnIndex("fin_dia"));
                String fin_mes = c.getString(c.getColumnIndex("fin_mes"));
                String fin_ano = c.getString(c.getColumnIndex("fin_ano"));
                String estado = c.getString(c.getColumnIndex("estado"));
                String avance = c.getString(c.getColumnIndex("avance"));
                String deleted = c.getString(c.getColumnIndex("deleted"));
                // Only rows whose deleted value equals no, ignoring case, are classified.
                if (deleted.equalsIgnoreCase("no")) {
                    Calendar today_cal = Calendar.getInstance();
                    today_cal.setTimeInMillis(today);
                    // Whole days between now and the start date, with MONTH zero-based: start
                    // today gives daysFS 0, start three days ago gives 3.
                    today_cal.set(5, Integer.valueOf(inicio_dia).intValue());
                    today_cal.set(2, Integer.valueOf(inicio_mes).intValue() - 1);
                    today_cal.set(1, Integer.valueOf(inicio_ano).intValue());
                    long daysFS = (today - today_cal.getTimeInMillis()) / 86400000;
                    // beginDay_tasks_off keeps the largest daysFS across both passes; the second
                    // pass never resets it.
                    if (daysFS > activity.beginDay_tasks_off) {
                        activity.beginDay_tasks_off = daysFS;
                    }
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(today);
                    cal.set(5, Integer.valueOf(fin_dia).intValue());
                    cal.set(2, Integer.valueOf(fin_mes).intValue() - 1);
                    cal.set(1, Integer.valueOf(fin_ano).intValue());
                    // An end date of yesterday gives daysFE 1, which makes an open task overdue;
                    // an end date of today gives 0.
                    long daysFE = (today - cal.getTimeInMillis()) / 86400000;
                    // Beyond the exact matches ignoring case, any status containing the lower-case
                    // text closed or cerrada also counts as closed; contains is case-sensitive, so
                    // upper-case forms match only through the exact test.
                    boolean closed = estado.equalsIgnoreCase("closed") || estado.equalsIgnoreCase("cerrada")
                            || estado.contains("closed") || estado.contains("cerrada");
                    // a task not counted as overdue, ended or starting still counts as to-do
                    boolean counted = false;
                    if (!closed) {
                        if (daysFE >= 1) {
                            activity.task_overdueTasks_off++;
                            counted = true;
                        }
                    } else {
                        activity.task_endedTasks_off++;
                        activity.total_tasks_off--;
                        counted = true;
                    }
                    if (daysFS <= 0 && !closed) {
                        activity.task_todoTasks_off++;
                        counted = true;
                    }
                    // Worked cases: an open task not yet at its end date that started three days
                    // ago has daysFS 3, so only this branch counts it as to-do. An open overdue
                    // task that started earlier counts as overdue only, while one whose start is
                    // today or later counts as overdue and to-do.
                    if (!counted) {
                        activity.task_todoTasks_off++;
                    }
                } else {
                    // A deleted row leaves the total, which began at the full row count, and joins
                    // no class.
                    activity.total_tasks_off--;
                }
            }
        }
        // The first cursor is closed before c is reused for the temp table.
        if (c != null) {
            c.close();
        }
        /* fill from local SQLite - temp */
        if (activity.dbUpdate.isValidTable("tarea_offline")) {
            if (activity.show_act_filter) {
                c = activity.db.getAllTasksTemp();
            } else {
                c = activity.db.getTasksOfUserTemp(activity.USER_MAIL);
            }
            c.moveToPosition(0);
            nr_local_registers = c.getCount();
            // If the temp table has at least as many rows as the first pass's total, that total is
            // replaced and the three class counters restart at zero, dropping the first pass's
            // classes; otherwise the temp rows add to them. Example: total 3 and 5 temp rows give
            // 5, counted from the temp rows only; total 3 and 2 temp rows give 5, with both passes
            // counted.
            if (nr_local_registers >= activity.total_tasks_off) {
                activity.total_tasks_off = nr_local_registers;
                activity.task_endedTasks_off = 0;
                activity.task_overdueTasks_off = 0;
                activity.task_todoTasks_off = 0;
            } else {
                activity.total_tasks_off += nr_local_registers;
            }
        } else {
            // This reset is needed: the count still holds the first pass's row count while c is
            // the closed first cursor, and the loop below would read from it.
            nr_local_registers = 0;
        }
        if (nr_local_registers != 0) {
            long today = Calendar.getInstance().getTimeInMillis();
            for (int i = 0; i < nr_local_registers; i++) {
                c.moveToPosition(i);
                String id_tarea = c.getString(c.getColumnIndex("id_tarea"));
                String id_cliente = c.getString(c.getColumnIndex("id_cliente"));
                String inicio_dia = c.getString(c.getColumnIndex("inicio_dia"));
                String inicio_mes = c.getString(c.getColumnIndex("inicio_mes"));
                String inicio_ano = c.getString(c.getColumnIndex("inicio_ano"));
                String fin_dia = c.getString(c.getColumnIndex("fin_dia"));
                String fin_mes = c.getString(c.getColumnIndex("fin_mes"));
                String fin_ano = c.getString(c.getColumnIndex("fin_ano"));
                String estado = c.getString(c.getColumnIndex("estado"));
                String avance = c.getString(c.getColumnIndex("avance"));
                String deleted = c.getString(c.getColumnIndex("deleted"));
                // Temp rows go through the same deleted check, day arithmetic and counting as the
                // first pass, so a rule change has to be made in both loops.
                if (deleted.equalsIgnoreCase("no")) {
                    Calendar today_cal = Calendar.getInstance();
                    today_cal.setTimeInMillis(today);
                    today_cal.set(5, Integer.valueOf(inicio_dia).intValue());
                    today_cal.set(2, Integer.valueOf(inicio_mes).intValue() - 1);
                    today_cal.set(1, Integer.valueOf(inicio_ano).intValue());
                    long daysFS = (today - today_cal.getTimeInMillis()) / 86400000;
                    if (daysFS > activity.beginDay_tasks_off) {
                        activity.beginDay_tasks_off = daysFS;
                    }
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(today);
                    cal.set(5, Integer.valueOf(fin_dia).intValue());
                    cal.set(2, Integer.valueOf(fin_mes).intValue() - 1);
                    cal.set(1, Integer.valueOf(fin_ano).intValue());
                    long daysFE = (today - cal.getTimeInMillis()) / 86400000;
                    boolean closed = estado.equalsIgnoreCase("closed") || estado.equalsIgnoreCase("cerrada")
                            || estado.contains("closed") || estado.contains("cerrada");
                    boolean counted = false;
                    if (!closed) {
                        if (daysFE >= 1) {
                            activity.task_overdueTasks_off++;
                            counted = true;
                        }
                    } else {
                        activity.task_endedTasks_off++;
                        activity.total_tasks_off--;
                        counted = true;
                    }
                    if (daysFS <= 0 && !closed) {
                        activity.task_todoTasks_off++;
                        counted = true;
                    }
                    if (!counted) {
                        activity.task_todoTasks_off++;
                    }
                } else {
                    // Deleted temp rows likewise leave the total.
                    activity.total_tasks_off--;
                }
            }
        }
        // c is the temp cursor here, or the first cursor already closed above when "tarea_offline"
        // is not valid, or null when neither table was valid.
        if (c != null) {
            c.close();
        }
        return null;
    }

    /**
     * Only the offline counts are shown, with the singular label for exactly 1; LoadTasks writes
     * the same labels, so whichever task finishes last decides the text.
     */
    protected void onPostExecute(String file_url) {
        if (activity.task_overdueTasks_off != 1) {
            activity.overdue_tasks.setText(String.valueOf(activity.task_overdueTasks_off) + " " + activity.getResources().getString(R.string.overdue_tasks_plural));
        } else {
            activity.overdue_tasks.setText(String.valueOf(activity.task_overdueTasks_off) + " " + activity.getResources().getString(R.string.overdue_tasks_single));
        }
        if (activity.total_tasks_off != 1) {
            activity.active_tasks.setText(String.valueOf(activity.total_tasks_off) + " " + activity.getResources().getString(R.string.active_tasks_plural));
        } else {
            activity.active_tasks.setText(String.valueOf(activity.total_tasks_off) + " " + activity.getResources().getString(R.string.active_tasks_single));
        }
        activity.todo_tasks.setText(String.valueOf(activity.task_todoTasks_off) + " " + activity.getResources().getString(R.string.todo_tasks));
        if (activity.task_endedTasks_off != 1) {
            activity.ended_tasks.setText(String.valueOf(activity.task_endedTasks_off) + " " + activity.getResources().getString(R.string.ended_tasks_plural));
        } else {
            activity.ended_tasks.setText(String.valueOf(activity.task_endedTasks_off) + " " + activity.getResources().getString(R.string.ended_tasks_single));
        }
        // Progress bars are hidden and the labels shown even when both tables were invalid, which
        // displays zeros.
        activity.tasksPBAR.setVisibility(View.GONE);
        activity.statsPBAR.setVisibility(View.GONE);
        activity.active_tasks.setVisibility(View.VISIBLE);
        activity.overdue_tasks.setVisibility(View.VISIBLE);
        activity.todo_tasks.setVisibility(View.VISIBLE);
        activity.ended_tasks.setVisibility(View.VISIBLE);
    }
}
