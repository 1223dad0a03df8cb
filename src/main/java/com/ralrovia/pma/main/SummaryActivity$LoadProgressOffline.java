package com.ralrovia.pma.main;

import android.database.Cursor;
import android.os.Process;
import android.view.View;

import com.ralrovia.pma.utils.AsyncTask;

import java.util.Calendar;

/**
 * Counts unread and today's progress entries from "avance", then from "avance_offline", into
 * unreadProgress_off and todayProgress_off. LoadProgress adds these into its own totals when
 * lastOnly is set.
 */
class SummaryActivity$LoadProgressOffline extends AsyncTask<String, String, String> {
  final SummaryActivity summaryActivity;

  SummaryActivity$LoadProgressOffline(SummaryActivity activity) {
	  summaryActivity=activity;
  }

protected  String doInBackground(String[] params)
  {
    // A positive value keeps this scan below the default thread priority of 0.
    Process.setThreadPriority(9);
    Cursor cursor = null;
    int count = 0;
    // For an invalid table, count stays 0 and the cursor stays null, so the loop is skipped.
    if (summaryActivity.dbUpdate.isValidTable("avance"))
    {
      // With show_act_filter all entries are read; otherwise only those for USER_MAIL.
      if (summaryActivity.show_act_filter)
        cursor = summaryActivity.db.getAllProgress();
      else
        cursor = summaryActivity.db.getProgressByUserId(summaryActivity.USER_MAIL);
      count = cursor.getCount();
    }
    if (count != 0) {
      for (int j = 0; j < count; ++j) {
        cursor.moveToPosition(j);
        cursor.getString(cursor.getColumnIndex("id_correo"));
        cursor.getString(cursor.getColumnIndex("id_equipo"));
        cursor.getString(cursor.getColumnIndex("id_tarea"));
        cursor.getString(cursor.getColumnIndex("descripcion"));
        String progressId = cursor.getString(cursor.getColumnIndex("id_avance"));
        cursor.getString(cursor.getColumnIndex("tiempo_horas"));
        cursor.getString(cursor.getColumnIndex("tiempo_minutos"));
        String day = cursor.getString(cursor.getColumnIndex("avance_dia"));
        String month = cursor.getString(cursor.getColumnIndex("avance_mes"));
        String year = cursor.getString(cursor.getColumnIndex("avance_ano"));
        cursor.getString(cursor.getColumnIndex("porcentaje"));
        String deleted = cursor.getString(cursor.getColumnIndex("deleted"));
        // Entries marked deleted "yes", in any case, enter neither count. The deleted and date
        // columns must be non-null, and the date columns must parse as integers.
        if (!deleted.equalsIgnoreCase("yes")) {
          String status = summaryActivity.db.getProgressByStatus(progressId).get(0);
          // A null status is treated as read. Only "no" adds to the unread count.
          if ((status != null) && 
            (status.equalsIgnoreCase("no"))) {
            SummaryActivity activity = summaryActivity;
            activity.unreadProgress_off = (activity.unreadProgress_off + 1);
          }

          // an entry counts as today's when its date set on the current time matches now
          Calendar now = Calendar.getInstance();
          Calendar progressDate = (Calendar) now.clone();
          // Fields 5, 2 and 1 are DAY_OF_MONTH, MONTH and YEAR. Month "3" becomes Calendar's 2.
          progressDate.set(5, Integer.valueOf(day).intValue());
          progressDate.set(2, Integer.valueOf(month).intValue() - 1);
          progressDate.set(1, Integer.valueOf(year).intValue());
          long diff = now.getTimeInMillis() - progressDate.getTimeInMillis();
          if (diff == 0L) {
            SummaryActivity activity = summaryActivity;
            activity.todayProgress_off = (activity.todayProgress_off + 1);
          }
        }
      }
    }
    if (cursor != null)
      cursor.close();
    // Reset so the second pass runs only when "avance_offline" is valid and has rows.
    count = 0;
    if (summaryActivity.dbUpdate.isValidTable("avance_offline"))
    {
      if (summaryActivity.show_act_filter)
        cursor = summaryActivity.db.getAllProgressTemp();
      else
        cursor = summaryActivity.db.getProgressByUserIdTemp(summaryActivity.USER_MAIL);
      count = cursor.getCount();
    }
    if (count != 0) {
      for (int j = 0; j < count; ++j) {
        cursor.moveToPosition(j);
        cursor.getString(cursor.getColumnIndex("id_correo"));
        cursor.getString(cursor.getColumnIndex("id_equipo"));
        cursor.getString(cursor.getColumnIndex("id_tarea"));
        cursor.getString(cursor.getColumnIndex("descripcion"));
        String progressId = cursor.getString(cursor.getColumnIndex("id_avance"));
        cursor.getString(cursor.getColumnIndex("tiempo_horas"));
        cursor.getString(cursor.getColumnIndex("tiempo_minutos"));
        String day = cursor.getString(cursor.getColumnIndex("avance_dia"));
        String month = cursor.getString(cursor.getColumnIndex("avance_mes"));
        String year = cursor.getString(cursor.getColumnIndex("avance_ano"));
        cursor.getString(cursor.getColumnIndex("porcentaje"));
        String deleted = cursor.getString(cursor.getColumnIndex("deleted"));
        if (!deleted.equalsIgnoreCase("yes")) {
          // The offline table's status comes from the Temp lookup. It adds into the same counters
          // as the first pass.
          String status = summaryActivity.db.getProgressByStatusTemp(progressId).get(0);
          if ((status != null) && 
            (status.equalsIgnoreCase("no"))) {
            SummaryActivity activity = summaryActivity;
            activity.unreadProgress_off = (activity.unreadProgress_off + 1);
          }

          Calendar now = Calendar.getInstance();
          Calendar progressDate = (Calendar) now.clone();
          progressDate.set(5, Integer.valueOf(day).intValue());
          progressDate.set(2, Integer.valueOf(month).intValue() - 1);
          progressDate.set(1, Integer.valueOf(year).intValue());
          long diff = now.getTimeInMillis() - progressDate.getTimeInMillis();
          if (diff == 0L) {
            SummaryActivity activity = summaryActivity;
            activity.todayProgress_off = (activity.todayProgress_off + 1);
          }
        }
      }
    }
    if (cursor != null)
      cursor.close();
    return null;
  }

  @Override
  protected void onPostExecute(String result)
  {
    // These labels show the local counts alone. 8 hides the spinner and 0 shows the labels.
    summaryActivity.new_progress.setText(summaryActivity.unreadProgress_off + " " + summaryActivity.getResources().getString(2131231427));
    summaryActivity.today_progress.setText(summaryActivity.todayProgress_off + " " + summaryActivity.getResources().getString(2131231426));
    summaryActivity.progressPBAR.setVisibility(View.GONE);
    summaryActivity.new_progress.setVisibility(View.VISIBLE);
    summaryActivity.today_progress.setVisibility(View.VISIBLE);
  }

  @Override
  protected void onPreExecute()
  {
    super.onPreExecute();
    // Both passes add onto these counters, so they start from zero on every run.
    summaryActivity.unreadProgress_off = 0;
    summaryActivity.todayProgress_off = 0;
  }
}
