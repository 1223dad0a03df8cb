package com.ralrovia.pma.main;

import android.database.Cursor;
import android.os.Process;
import android.view.View;

import com.ralrovia.pma.utils.AsyncTask;

import java.util.Calendar;

/**
 * Counts unread and today's messages from the local "mensaje" table, then from "mensaje_offline".
 * Both passes add into the activity's unreadMsg_off and todayMessages_off.
 */
class SummaryActivity$LoadMessagesOffline extends AsyncTask<String, String, String> {
  final SummaryActivity summaryActivity;

  SummaryActivity$LoadMessagesOffline(SummaryActivity summaryActivity) {
    this.summaryActivity = summaryActivity;
  }

  protected void onPostExecute(String result) {
    this.summaryActivity.new_messages.setText(this.summaryActivity.unreadMsg_off + " " + this.summaryActivity.getResources().getString(2131231425));
    this.summaryActivity.today_messages.setText(this.summaryActivity.todayMessages_off + " " + this.summaryActivity.getResources().getString(2131231426));
    // 8 is View.GONE and 0 is View.VISIBLE. The spinner goes away as the counts appear.
    this.summaryActivity.messagesPBAR.setVisibility(View.GONE);
    this.summaryActivity.new_messages.setVisibility(View.VISIBLE);
    this.summaryActivity.today_messages.setVisibility(View.VISIBLE);
  }

  protected void onPreExecute() {
    super.onPreExecute();
    // Both table passes add onto these counters, so they start from zero on each run. Otherwise a
    // second run would count every message twice.
    this.summaryActivity.unreadMsg_off = 0;
    this.summaryActivity.todayMessages_off = 0;
  }

  protected String doInBackground(String[] params)
  {
    // A positive value runs this work below the default thread priority of 0, so the UI thread
    // keeps precedence.
    Process.setThreadPriority(9);
    Cursor cursor = null;
    int count = 0;
    // When the table is not valid, count stays 0 and the cursor stays null, so the loop below is
    // skipped.
    if (this.summaryActivity.dbUpdate.isValidTable("mensaje"))
    {
      // With show_act_filter every message is read; otherwise only those for USER_MAIL.
      if (this.summaryActivity.show_act_filter)
        cursor = this.summaryActivity.db.getAllMessages();
      else
        cursor = this.summaryActivity.db.getMessagesByUserId(this.summaryActivity.USER_MAIL);
      cursor.moveToPosition(0);
      count = cursor.getCount();
    }
    if (count != 0) {
      for (int j = 0; j < count; ++j) {
        cursor.moveToPosition(j);
        cursor.getString(cursor.getColumnIndex("id_correo"));
        cursor.getString(cursor.getColumnIndex("id_equipo"));
        cursor.getString(cursor.getColumnIndex("id_tarea"));
        cursor.getString(cursor.getColumnIndex("descripcion"));
        String messageId = cursor.getString(cursor.getColumnIndex("id_mensaje"));
        cursor.getString(cursor.getColumnIndex("tiempo_horas"));
        cursor.getString(cursor.getColumnIndex("tiempo_minutos"));
        String day = cursor.getString(cursor.getColumnIndex("mensaje_dia"));
        String month = cursor.getString(cursor.getColumnIndex("mensaje_mes"));
        String year = cursor.getString(cursor.getColumnIndex("mensaje_ano"));
        String deleted = cursor.getString(cursor.getColumnIndex("deleted"));
        // Rows whose deleted column is "yes", in any case, enter neither count. The deleted and
        // date columns must hold non-null text, and day, month and year must parse as integers.
        if (!deleted.equalsIgnoreCase("yes")) {
          // Only the first status entry for the message id is read. A status of "no" counts as
          // unread.
          String status = this.summaryActivity.db.getMessagesByStatus(messageId).get(0);
          if (status.equalsIgnoreCase("no")) {
            SummaryActivity activity = this.summaryActivity;
            activity.unreadMsg_off = (activity.unreadMsg_off + 1);
          }
          if (status.equalsIgnoreCase("yes"));
          // a message counts as today's when its date set on the current time matches now
          Calendar now = Calendar.getInstance();
          Calendar messageDate = (Calendar) now.clone();
          // Fields 5, 2 and 1 are DAY_OF_MONTH, MONTH and YEAR. Months are stored from 1 but
          // Calendar counts from 0, so month "3" becomes 2, March.
          messageDate.set(5, Integer.valueOf(day).intValue());
          messageDate.set(2, Integer.valueOf(month).intValue() - 1);
          messageDate.set(1, Integer.valueOf(year).intValue());
          long diff = now.getTimeInMillis() - messageDate.getTimeInMillis();
          if (diff == 0L) {
            SummaryActivity activity = this.summaryActivity;
            activity.todayMessages_off = (activity.todayMessages_off + 1);
          }
        }
      }
    }
    if (cursor != null)
      cursor.close();
    // Reset so the second pass runs only when "mensaje_offline" is valid and has rows.
    count = 0;
    // Same counting on the offline table through the Temp queries, adding into the same totals.
    if (this.summaryActivity.dbUpdate.isValidTable("mensaje_offline"))
    {
      if (this.summaryActivity.show_act_filter)
        cursor = this.summaryActivity.db.getAllMessagesTemp();
      else
        cursor = this.summaryActivity.db.getMessagesByUserIdTemp(this.summaryActivity.USER_MAIL);
      cursor.moveToPosition(0);
      count = cursor.getCount();
    }
    if (count != 0) {
      for (int j = 0; j < count; ++j) {
        cursor.moveToPosition(j);
        cursor.getString(cursor.getColumnIndex("id_correo"));
        cursor.getString(cursor.getColumnIndex("id_equipo"));
        cursor.getString(cursor.getColumnIndex("id_tarea"));
        cursor.getString(cursor.getColumnIndex("descripcion"));
        String messageId = cursor.getString(cursor.getColumnIndex("id_mensaje"));
        cursor.getString(cursor.getColumnIndex("tiempo_horas"));
        cursor.getString(cursor.getColumnIndex("tiempo_minutos"));
        String day = cursor.getString(cursor.getColumnIndex("mensaje_dia"));
        String month = cursor.getString(cursor.getColumnIndex("mensaje_mes"));
        String year = cursor.getString(cursor.getColumnIndex("mensaje_ano"));
        String deleted = cursor.getString(cursor.getColumnIndex("deleted"));
        if (!deleted.equalsIgnoreCase("yes")) {
          String status = this.summaryActivity.db.getMessagesByStatusTemp(messageId).get(0);
          if (status.equalsIgnoreCase("no")) {
            SummaryActivity activity = this.summaryActivity;
            activity.unreadMsg_off = (activity.unreadMsg_off + 1);
          }
          if (status.equalsIgnoreCase("yes"));
          Calendar now = Calendar.getInstance();
          Calendar messageDate = (Calendar) now.clone();
          messageDate.set(5, Integer.valueOf(day).intValue());
          messageDate.set(2, Integer.valueOf(month).intValue() - 1);
          messageDate.set(1, Integer.valueOf(year).intValue());
          long diff = now.getTimeInMillis() - messageDate.getTimeInMillis();
          if (diff == 0L) {
            SummaryActivity activity = this.summaryActivity;
            activity.todayMessages_off = (activity.todayMessages_off + 1);
          }
        }
      }
    }
    if (cursor != null)
      cursor.close();
    return null;
  }
}
