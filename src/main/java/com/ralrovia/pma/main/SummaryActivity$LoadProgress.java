/*
 * Fetches progress entries from the server, stores each one in the local database, counts unread
 * entries and today's entries, and shows both counts on the activity's screen. onPreExecute sets
 * the activity's two counters to zero. doInBackground adds to them and appends each entry id to
 * the activity's progressList. onPostExecute adds the saved offline counts on incremental runs,
 * sets the labels, swaps the spinner for them, and on a successful full load passes the id list to
 * DBmanager.validateTable. The task does not create dbUpdate, so the activity must already hold
 * one.
 */
package com.ralrovia.pma.main;

import android.os.Process;
import android.view.View;

import com.ralrovia.pma.utils.AsyncTask;
import com.ralrovia.pma.utils.Constants;
import com.ralrovia.pma.utils.DBmanager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SummaryActivity$LoadProgress extends AsyncTask<String, String, String> {
  final SummaryActivity summaryActivity;
  /**
   * Becomes 1 when the server reports success. The JSONException catch sets it back to 0, which
   * blocks the validateTable call.
   */
  int success = 0;

  SummaryActivity$LoadProgress(SummaryActivity  summaryActivity) {
	  this.summaryActivity = summaryActivity;
  }

  @SuppressWarnings({ "deprecation", "unchecked", "rawtypes" })
@Override
  protected String doInBackground(String[] params)
  {
    Process.setThreadPriority(9);
    List requestParams = new ArrayList();
    // In incremental mode, the stored version of the "avance" table is sent as the "version"
    // parameter, read through the activity's existing dbUpdate.
    if (summaryActivity.lastOnly) {
      String version = String.valueOf(summaryActivity.dbUpdate.getVersionTable("avance"));
      requestParams.add(new BasicNameValuePair("version", version));
    }
    String url = Constants.url_get_progress;
    JSONObject response = summaryActivity.jsonParserSSL.makeHttpRequest(url, "GET", requestParams, summaryActivity.context);
    try
    {
      if (response != null) {
        this.success = response.getInt("success");
        if (this.success == 1) {
          JSONArray progressArray = response.getJSONArray("avance");
          if (progressArray == null) {
            return null;
          }
          int length = progressArray.length();
          // Only JSONException is caught in this method. A non-numeric field makes Integer.valueOf
          // throw NumberFormatException, which is not handled here.
          for (int j = 0; j < length; ++j) {
            JSONObject progress = progressArray.getJSONObject(j);
            String progressId = progress.getString("id_avance");
            String relativeId = progress.getString("relative_id");
            String mailId = progress.getString("id_correo");
            String teamId = progress.getString("id_equipo");
            String taskId = progress.getString("id_tarea");
            String description = progress.getString("descripcion");
            String hours = progress.getString("tiempo_horas");
            String minutes = progress.getString("tiempo_minutos");
            String day = progress.getString("avance_dia");
            String month = progress.getString("avance_mes");
            String year = progress.getString("avance_ano");
            String percentage = progress.getString("porcentaje");
            String modifiedBy = progress.getString("modified_by");
            String createdBy = progress.getString("created_by");
            String deleted = progress.getString("deleted");
  
            HashMap map = new HashMap();
            map.put("id_avance", progressId);
            // The list lives on the activity, and this task appends to it but never clears it.
            summaryActivity.progressList.add(map);
            // Each entry is inserted or updated with the status "no". The status is then read back
            // from the database for the same id, and "no" counts as unread.
            summaryActivity.db.insertProgress(Integer.valueOf(progressId).intValue(), Integer.valueOf(relativeId).intValue(), mailId, teamId, Integer.valueOf(taskId).intValue(), description, Integer.valueOf(hours).intValue(), Integer.valueOf(minutes).intValue(), Integer.valueOf(day).intValue(), Integer.valueOf(month).intValue(), Integer.valueOf(year).intValue(), Integer.valueOf(percentage).intValue(), "no", modifiedBy, createdBy, deleted);
            // Reads the first status that the database returns for this id, just after the write
            // above.
            String status = summaryActivity.db.getProgressByStatus(progressId).get(0);
            if (status.equalsIgnoreCase("no")) {
              SummaryActivity activity = summaryActivity;
              activity.unreadProgress = (activity.unreadProgress + 1);
            }
            if (status.equalsIgnoreCase("yes"));
            // an entry counts as today's when its date set on the current time matches now
            Calendar now = Calendar.getInstance();
            Calendar progressDate = (Calendar) now.clone();
            // Calendar field 5 is DAY_OF_MONTH, 2 is MONTH and 1 is YEAR. Only the date changes,
            // and the clone keeps the current time of day.
            progressDate.set(5, Integer.valueOf(day).intValue());
            // Calendar months start at zero. For example, an entry with day "7", month "3" and the
            // current year becomes March 7, and diff is 0 only when today is that date.
            progressDate.set(2, Integer.valueOf(month).intValue() - 1);
            progressDate.set(1, Integer.valueOf(year).intValue());
            long diff = now.getTimeInMillis() - progressDate.getTimeInMillis();
            if (diff == 0L) {
              SummaryActivity activity = summaryActivity;
              activity.todayProgress = (activity.todayProgress + 1);
            }
          }
  
          // The current timestamp becomes the "avance" version in both modes, and storeTime
          // follows only on a full load.
          summaryActivity.dbUpdate.storeVersion("avance", SummaryActivity.GetTimeStampAsString());
          if (summaryActivity.lastOnly) {
            return null;
          }
          summaryActivity.dbUpdate.storeTime("avance");
        }
      }
    }
    catch (JSONException e)
    {
      // Resetting success keeps onPostExecute from validating the table with a partly read list.
      this.success = 0;
      e.printStackTrace();
    }
    return null;
  }

  @Override
  protected void onPostExecute(String result)
  {
    if (summaryActivity.lastOnly) {
      SummaryActivity activity = summaryActivity;
      // On an incremental run, the offline count is added to the new count. For example, 2 new
      // unread entries plus an offset of 5 shows 7.
      activity.unreadProgress = (activity.unreadProgress + summaryActivity.unreadProgress_off);
    }
    // The label shows the count, a space and a string resource.
    summaryActivity.new_progress.setText(summaryActivity.unreadProgress + " " + summaryActivity.getResources().getString(2131231427));
    if (summaryActivity.lastOnly) {
      SummaryActivity activity = summaryActivity;
      activity.todayProgress = (activity.todayProgress + summaryActivity.todayProgress_off);
    }
    summaryActivity.today_progress.setText(summaryActivity.todayProgress + " " + summaryActivity.getResources().getString(2131231426));
    // The spinner is hidden and both count labels are shown, whether or not the request succeeded.
    summaryActivity.progressPBAR.setVisibility(View.GONE);
    summaryActivity.new_progress.setVisibility(View.VISIBLE);
    summaryActivity.today_progress.setVisibility(View.VISIBLE);
    // Validation runs only on a full load whose response reported success and parsed without a
    // JSONException.
    if (!summaryActivity.lastOnly)
      if (this.success == 1)
        DBmanager.validateTable(summaryActivity.context, "avance", summaryActivity.progressList);  
  }

  @Override
  protected void onPreExecute()
  {
    super.onPreExecute();
    // The counters are zeroed on the UI thread before the background work, so each run counts from
    // zero and incremental runs add the offline values back afterwards.
    summaryActivity.unreadProgress = 0;
    summaryActivity.todayProgress = 0;
  }
}
