/*
 * Loads the project list from the local database in pages on a background thread and streams each
 * matching row to the activity's list view. onPreExecute sets up the list adapter from the
 * activity's order filter. doInBackground walks the synced project cursor and then the offline
 * project cursor over the window from list_offset to screen_list, builds one string map per row,
 * and publishes the rows that pass the priority, customer and progress filters. onProgressUpdate
 * applies the finished and team filters and appends to updatingList, and onPostExecute decides
 * whether the load-more bar and the empty view show. All paging and filter state lives in fields
 * of the owning ViewProjectsActivity, which the task reads and writes from both the UI thread and
 * the worker thread.
 */
package com.ralrovia.pma.projects;

import android.database.Cursor;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralrovia.pma.R;
import com.ralrovia.pma.adapters.ProjectsUniversalAdapter;
import com.ralrovia.pma.utils.AsyncTask;
import com.ralrovia.pma.utils.StringUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Holds no state of its own beyond the activity reference. The paging window, filters, adapter and
 * result lists are all activity fields, so one run continues from wherever the previous run left
 * list_offset and screen_list.
 */
class ViewProjectsActivity$LoadProjectsOffline
    extends AsyncTask<String, HashMap<String, String>, String> {
  /**
   * Owning screen; every read and write in the three phases goes through this reference.
   */
  final ViewProjectsActivity activity;

  ViewProjectsActivity$LoadProjectsOffline(ViewProjectsActivity activity) {
    super();
    this.activity = activity;
  }

  /**
   * Runs on the UI thread before the background load and copies order_filter into category_header.
   * On the first load (firstItems 0) it builds a new adapter over updatingList with that category;
   * on later loads it keeps the existing adapter and only changes its category. A value outside
   * the six known categories leaves the adapter untouched, and on a first load that means no
   * adapter is created here.
   */
  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    activity.category_header = activity.order_filter;
    // firstItems is set to 1 by onPostExecute, so this branch covers the first execution of the
    // task for this activity.
    if (activity.firstItems == 0) {
      if (activity.category_header.equalsIgnoreCase("per_priority")) {
        activity.adapter = new ProjectsUniversalAdapter(activity, activity.updatingList, "proyecto");
        activity.adapter.setCategory("per_priority");
      }
      if (activity.category_header.equalsIgnoreCase("per_enddate")) {
        activity.adapter = new ProjectsUniversalAdapter(activity, activity.updatingList, "proyecto");
        activity.adapter.setCategory("per_enddate");
      }
      if (activity.category_header.equalsIgnoreCase("per_startdate")) {
        activity.adapter = new ProjectsUniversalAdapter(activity, activity.updatingList, "proyecto");
        activity.adapter.setCategory("per_startdate");
      }
      if (activity.category_header.equalsIgnoreCase("per_customer")) {
        activity.adapter = new ProjectsUniversalAdapter(activity, activity.updatingList, "proyecto");
        activity.adapter.setCategory("per_customer");
      }
      if (activity.category_header.equalsIgnoreCase("per_status")) {
        activity.adapter = new ProjectsUniversalAdapter(activity, activity.updatingList, "proyecto");
        activity.adapter.setCategory("per_status");
      }
      if (activity.category_header.equalsIgnoreCase("none")) {
        activity.adapter = new ProjectsUniversalAdapter(activity, activity.updatingList, "proyecto");
        activity.adapter.setCategory("none");
      }
    }
    if (activity.firstItems > 0) {
      if (activity.category_header.equalsIgnoreCase("per_priority")) {
        activity.adapter.setCategory("per_priority");
      }

      if (activity.category_header.equalsIgnoreCase("per_enddate")) {
        activity.adapter.setCategory("per_enddate");
      }

      if (activity.category_header.equalsIgnoreCase("per_startdate")) {
        activity.adapter.setCategory("per_startdate");
      }

      if (activity.category_header.equalsIgnoreCase("per_customer")) {
        activity.adapter.setCategory("per_customer");
      }

      if (activity.category_header.equalsIgnoreCase("per_status")) {
        activity.adapter.setCategory("per_status");
      }

      if (activity.category_header.equalsIgnoreCase("none")) {
        activity.adapter.setCategory("none");
      }

    }
  }

  /**
   * Runs off the UI thread and repeats passes while still_searching is true. Each pass advances
   * the window, reads synced rows from getAllProjects and then offline rows from
   * getAllProjectsTemp, and finally moves list_offset to the window end. It breaks once the window
   * reaches the row count. Matching rows are added to projectsList and sent to onProgressUpdate
   * one at a time, and the return value is always null.
   */
  protected String doInBackground(String... params) {
    // Lowers this worker thread below the default priority of 0 (a higher number means lower
    // priority), so the UI thread keeps precedence while the cursors are read.
    android.os.Process.setThreadPriority(9);
    // A single reference instant for the whole run; every day difference below is measured from
    // it, so rows read later still use the same "now".
    long startTime = Calendar.getInstance().getTimeInMillis();
    String status;
    String priority;
    Calendar startDay;
    long startTimeInMillis;
    long startDays;
    Calendar endDay;
    long endTimeInMillis;
    long endDays;
    long daysLeft;
    List<String> teamName;
    List<String> customerName;
    List<?> customerNames;
    String customer_name;
    String team_name;
    boolean isEnglish;
    activity.getResources().getString(2131231049);
    // Starts as true and is cleared as soon as any row passes a filter; onPostExecute reads it to
    // decide on the empty view.
    activity.no_items = true;
      // still_searching is checked only at the top of each pass, so a pass that fills the page
      // still finishes its window before the loop stops.
      while (activity.still_searching) {
        int rowCount = 0;
        Cursor oCursor = activity.db.getAllProjects();
        // An empty project table marks the database as not ready. The synced pass is then skipped,
        // because moveToPosition(0) fails on an empty cursor and rowCount stays 0.
        if (String.valueOf(oCursor.getCount()).equals("0")) {
          activity.db_ready = false;
        }
        if (oCursor.moveToPosition(0)) {
          rowCount = oCursor.getCount();
          // screen_list is the exclusive end of the window and grows by max_items per pass. With
          // 25 rows and max_items 10, starting from offset 0 and end 0, successive passes (or
          // runs, since list_offset carries over) read rows 0–9, then 10–19, then 20–24; the last
          // pass clamps the end from 30 to 25 and clears more_items.
          if (activity.screen_list < rowCount) {
            activity.screen_list += activity.max_items;
          }
          // Once a longer offline table has taken list_offset past the synced rows, the window
          // is not clamped back behind it.
          if (activity.screen_list > rowCount && activity.list_offset < rowCount) {
            activity.screen_list = rowCount;
            activity.more_items = false;
          }
          if (activity.screen_list == rowCount) {
            activity.screen_list = rowCount;
            activity.more_items = false;
          }
          // Reads only the current window; the cursor is positioned explicitly because i starts at
          // list_offset rather than at 0.
          for (int i = activity.list_offset; i < activity.screen_list; i++) {
            oCursor.moveToPosition(i);
            HashMap<String, String> map = new HashMap<String, String>();
            int project_id = oCursor.getInt(oCursor.getColumnIndex("id_proyecto"));
            String team_id = oCursor.getString(oCursor.getColumnIndex("id_equipo"));
            int customer_id = oCursor.getInt(oCursor.getColumnIndex("id_cliente"));
            int id = oCursor.getInt(oCursor.getColumnIndex("relative_id"));
            String title = oCursor.getString(oCursor.getColumnIndex("titulo"));
            int i_dia = oCursor.getInt(oCursor.getColumnIndex("inicio_dia"));
            int i_mes = oCursor.getInt(oCursor.getColumnIndex("inicio_mes"));
            int i_ano = oCursor.getInt(oCursor.getColumnIndex("inicio_ano"));
            int f_dia = oCursor.getInt(oCursor.getColumnIndex("fin_dia"));
            int f_mes = oCursor.getInt(oCursor.getColumnIndex("fin_mes"));
            int f_ano = oCursor.getInt(oCursor.getColumnIndex("fin_ano"));
            String progress = oCursor.getString(oCursor.getColumnIndex("avance"));
                priority = oCursor.getString(oCursor.getColumnIndex("prioridad"));
            status = oCursor.getString(oCursor.getColumnIndex("estado"));
            String deleted = oCursor.getString(oCursor.getColumnIndex("deleted"));
            status = StringUtils.stringToLocalLaguange(activity.getApplicationContext(),status);
            priority = StringUtils.stringToLocalLaguange(activity.getApplicationContext(), priority);
            // Rows whose deleted column is "yes" in any case are skipped, and they are not counted
            // in itemCounter.
            if (!deleted.equalsIgnoreCase("yes")) {
              // Three lookups run per row: the team name, this customer's name and the full
              // customer name list. The row is shown only if all three come back non-null and
              // non-empty; otherwise it is silently skipped.
              teamName = activity.db.getTeamName(team_id);
              customerName = activity.db.getCustomerName(customer_id);
              customerNames = activity.db.getCustomerNames();
              boolean finished = false;
              boolean pending = false;
              long daysAlternate;
              boolean valid = true;
              if (teamName != null) {
                if (teamName.size() == 0) {
                  valid = false;
                }
              } else {
                valid = false;
              }
              if (customerName != null) {
                if (customerName.size() == 0) {
                  valid = false;
                }
              } else {
                valid = false;
              }

              if (customerNames != null) {
                if (customerNames.size() == 0) {
                  valid = false;
                }
              } else {
                valid = false;
              }
              if (valid) {
                // startDay and endDay start from the current date and time and then take day,
                // month and year from the row, so they keep the current time of day. The stored
                // month is 1-based while Calendar months are 0-based, hence the minus one.
                startDay = Calendar.getInstance();
                startDay.set(Calendar.DAY_OF_MONTH, Integer.valueOf(i_dia));
                startDay.set(Calendar.MONTH, Integer.valueOf(i_mes) - 1);
                startDay.set(Calendar.YEAR, Integer.valueOf(i_ano));
                startTimeInMillis = startDay.getTimeInMillis();
                daysAlternate = startTime - startTimeInMillis;
                // Whole days from the start date to now, truncated toward zero. A start date of
                // today gives 0, tomorrow gives -1, and later dates give more negative values.
                startDays = daysAlternate / 86400000;

                endDay = Calendar.getInstance();
                endDay.set(Calendar.DAY_OF_MONTH, Integer.valueOf(f_dia));
                endDay.set(Calendar.MONTH, Integer.valueOf(f_mes) - 1);
                endDay.set(Calendar.YEAR, Integer.valueOf(f_ano));
                endTimeInMillis = endDay.getTimeInMillis();

                daysLeft = startTime - endTimeInMillis;
                // The same measure for the end date: it is positive only once the end lies at
                // least a full day in the past. An end date of today gives 0 and tomorrow gives
                // -1, so neither counts as late.
                endDays = (daysLeft / 86400000);


                // An empty status leaves PROJECT_STATUS unset. Otherwise exactly one label is
                // chosen. Closed or cerrado gets the finished label. An open row with endDays of 1
                // or more gets the late label. An open row not late with startDays below 0 gets
                // the pending label, and the remaining open rows get the active label. The later
                // checks cannot overwrite the late label, because they need pending false or
                // endDays at most 0.
                if (status.equals("")) {
                } else {
                  if (!status.equalsIgnoreCase("closed") && !status.equalsIgnoreCase("cerrado")) { //ESA TAREA NO ESTA TERMINADA
                    if (endDays >= 1) { //ESA TAREA ESTA ATRASADA
                      finished = false;
                      pending = true;
                      map.put("PROJECT_STATUS", activity.getResources().getString(2131231179));
                    }
                  } else {  //ESA TAREA ESTA TERMINADA
                    finished = true;
                    map.put("PROJECT_STATUS", activity.getResources().getString(2131231180));
                  }
                  if (startDays < 0 && !finished && !pending) { //ESA TAREA ESTA PENDIENTE
                    map.put("PROJECT_STATUS", activity.getResources().getString(2131231178));
                  }
                  if (startDays >= 0 && endDays <= 0 && !finished) { //ESA TAREA ESTA ACTIVA
                    map.put("PROJECT_STATUS", activity.getResources().getString(2131231181));
                  }
                }

                CharSequence[] listaSeleccion_Temp;
                // toArray receives an array one slot longer than the list, so the names fill the
                // first slots and the slot after them is set to null. The result replaces
                // activity.listaSeleccion on every shown row.
                listaSeleccion_Temp = customerNames.toArray(new CharSequence[customerNames.size() + 1]);
                activity.listaSeleccion = listaSeleccion_Temp;

                // Only the first name of each lookup is shown; both lists are non-empty here
                // because valid is still true.
                customer_name = customerName.get(0);
                team_name = teamName.get(0);
                String project_idString = String.valueOf(project_id);

                // These keys are the ones onProgressUpdate copies. TEAM_ID and TASK_FINISHED go
                // along only to drive its team and finished filters.
                map.put("titulo", title);
                map.put("id_cliente", customer_name);
                map.put("id_equipo", team_name);
                map.put("avance", String.valueOf(progress));
                map.put("id_proyecto", String.valueOf(project_id));
                map.put("relative_id", String.valueOf(id));
                map.put("estado", status);
                map.put("TEAM_ID", team_id);

                // localized priority labels for high, medium and low
                if (priority.equalsIgnoreCase("alta") || priority.equalsIgnoreCase("high")) {
                  map.put("alta", activity.getResources().getString(2131231002));
                  map.put("media", "");
                  map.put("baja", "");
                  // TAG_PRIORITY becomes a, b or c for high, medium or low in either language. A
                  // priority matching none of the three leaves alta, media, baja and TAG_PRIORITY
                  // out of the map, so onProgressUpdate copies nulls for them.
                  map.put("TAG_PRIORITY", "a");
                }
                if (priority.equalsIgnoreCase("media") || priority.equalsIgnoreCase("medium")) {
                  map.put("alta", "");
                  map.put("media", activity.getResources().getString(2131231003));
                  map.put("baja", "");
                  map.put("TAG_PRIORITY", "b");
                }
                if (priority.equalsIgnoreCase("baja") || priority.equalsIgnoreCase("low")) {
                  map.put("alta", "");
                  map.put("media", "");
                  map.put("baja", activity.getResources().getString(2131231005));
                  map.put("TAG_PRIORITY", "c");
                }
                // Dates are rendered as two-digit day, full month name and four-digit year.
                // TAG_STARTDAY and TAG_ENDDAY carry the raw day differences computed above.
                map.put("TAG_START_DATE", String.valueOf(DateFormat.format("dd MMMM yyyy", startDay)));
                map.put("TAG_END_DATE", String.valueOf(DateFormat.format("dd MMMM yyyy", endDay)));
                map.put("TAG_STARTDAY", String.valueOf(startDays));
                map.put("TAG_ENDDAY", String.valueOf(endDays));


                // Before the filter test, the English names high, medium and low become Alta,
                // Media and Baja when the device language is "es"; isEnglish holds that language
                // test.
                String lang = Locale.getDefault().getLanguage();
                isEnglish = lang.equals("es");
                if (isEnglish && priority.equalsIgnoreCase("high")) {
                  priority = "Alta";
                }
                if (isEnglish && priority.equalsIgnoreCase("medium")) {
                  priority = "Media";
                }
                if (isEnglish && priority.equalsIgnoreCase("low")) {
                  priority = "Baja";
                }
                // priority_filter goes through the same localisation as the row values and is
                // written back to the activity field on every shown row, so later rows and later
                // runs compare against the converted value.
                activity.priority_filter = StringUtils.stringToLocalLaguange(activity.getApplicationContext(), activity.priority_filter);
                String priority_filter_string = activity.priority_filter;
                String customer_filter_string = activity.customer_filter;
                String progress_f_string = String.valueOf(activity.progress_filter);

                // Synced rows are tagged Sync and offline rows Offline. TASK_FINISHED is YES only
                // for a closed or cerrado status, in any case.
                map.put("item_status", "Sync");
                map.put("TASK_FINISHED", "NO");
                if (status.equalsIgnoreCase("closed") || status.equalsIgnoreCase("cerrado")) {
                  map.put("TASK_FINISHED", "YES");
                }

                if (priority.equalsIgnoreCase(activity.priority_filter) && activity.customer_filter.equalsIgnoreCase("todos") && Integer.valueOf(progress) >= activity.progress_filter) {
                  //ESTA TAREA CUMPLE TODOS LOS REQUERIMIENTOS DE FILTROS Y BUSQUEDA
                  activity.projectsList.add(map);
                  activity.no_items = false;
                  publishProgress(map);
                }
                if (customer_name.equalsIgnoreCase(activity.customer_filter) && activity.priority_filter.equalsIgnoreCase("todos") && Integer.valueOf(progress) >= activity.progress_filter) {

                  //ESTA TAREA CUMPLE TODOS LOS REQUERIMIENTOS DE FILTROS Y BUSQUEDA
                  activity.projectsList.add(map);
                  activity.no_items = false;
                  publishProgress(map);
                }
                if (activity.priority_filter.equalsIgnoreCase("todos") && activity.customer_filter.equalsIgnoreCase("todos") && Integer.valueOf(progress) >= activity.progress_filter) {
                  //ESTA TAREA CUMPLE TODOS LOS REQUERIMIENTOS DE FILTROS Y BUSQUEDA
                  activity.projectsList.add(map);
                  activity.no_items = false;
                  publishProgress(map);
                }
                if (priority.equalsIgnoreCase(activity.priority_filter) && customer_name.equalsIgnoreCase(activity.customer_filter) && Integer.valueOf(progress) >= activity.progress_filter) {
                  //ESTA TAREA CUMPLE TODOS LOS REQUERIMIENTOS DE FILTROS Y BUSQUEDA
                  activity.projectsList.add(map);
                  activity.no_items = false;
                  publishProgress(map);
                }
                // Once projectsList holds max_items maps or more, the outer loop starts no further
                // pass, but the current window still runs to its end.
                if (!activity.projectsList.isEmpty() && activity.projectsList.size() >= activity.max_items) {
                  activity.still_searching = false;
                }

                activity.itemCounter += 1;
                // mySynced is keyed by project id; the offline pass sets it back to false for its
                // own ids.
                this.activity.mySynced.put(project_id, Boolean.valueOf(true));
              } else {  //CUSTOMER CONTENT COULD OT BE FOUND
              }
            }
          }
        }
        // The synced cursor is closed before the offline one is opened, so at most one cursor is
        // open at a time.
        oCursor.close();
        Cursor offlineProjects = null;
        // The offline table is queried only when dbUpdate reports that it exists. Otherwise
        // offlineProjects stays null and the whole offline pass is skipped.
        if (this.activity.dbUpdate.isValidTable("proyecto_offline")) {
          offlineProjects = activity.db.getAllProjectsTemp();
        }
        if (offlineProjects != null) {
          // From here on rowCount is the larger of the synced and offline counts, and the
          // end-of-loop check compares against it. The window is advanced here only when the
          // synced pass did not advance it.
          int offlineCount = offlineProjects.getCount();
          rowCount = Math.max(rowCount, offlineCount);
          if (activity.screen_list == activity.list_offset && activity.screen_list < rowCount) {
            activity.screen_list += activity.max_items;
          }
          if (activity.screen_list > rowCount) {
            activity.screen_list = rowCount;
            activity.more_items = false;
          }
          if (activity.screen_list == rowCount) {
            activity.screen_list = rowCount;
            activity.more_items = false;
          }
          // Unlike the synced pass, this step can set more_items back to true when the longer
          // cursor still has rows past the window.
          if (activity.screen_list < rowCount) {
            activity.more_items = true;
          }
          // Also bounded by offlineCount, because the window may have been sized for a longer
          // synced table.
          for (int i = activity.list_offset; i < activity.screen_list && i < offlineCount; i++) {
            offlineProjects.moveToPosition(i);
            HashMap<String, String> map = new HashMap<String, String>();
            int project_id = offlineProjects.getInt(offlineProjects.getColumnIndex("id_proyecto"));
            String team_id = offlineProjects.getString(offlineProjects.getColumnIndex("id_equipo"));
            int customer_id = offlineProjects.getInt(offlineProjects.getColumnIndex("id_cliente"));
            int id = offlineProjects.getInt(offlineProjects.getColumnIndex("relative_id"));
            String title = offlineProjects.getString(offlineProjects.getColumnIndex("titulo"));
            int i_dia = offlineProjects.getInt(offlineProjects.getColumnIndex("inicio_dia"));
            int i_mes = offlineProjects.getInt(offlineProjects.getColumnIndex("inicio_mes"));
            int i_ano = offlineProjects.getInt(offlineProjects.getColumnIndex("inicio_ano"));
            int f_dia = offlineProjects.getInt(offlineProjects.getColumnIndex("fin_dia"));
            int f_mes = offlineProjects.getInt(offlineProjects.getColumnIndex("fin_mes"));
            int f_ano = offlineProjects.getInt(offlineProjects.getColumnIndex("fin_ano"));
            String progress;
            progress = offlineProjects.getString(offlineProjects.getColumnIndex("avance"));
            priority = offlineProjects.getString(offlineProjects.getColumnIndex("prioridad"));
            status = offlineProjects.getString(offlineProjects.getColumnIndex("estado"));
            String deleted = offlineProjects.getString(offlineProjects.getColumnIndex("deleted"));
              status = StringUtils.stringToLocalLaguange(activity.getApplicationContext(),status);
              priority = StringUtils.stringToLocalLaguange(activity.getApplicationContext(), priority);
            // An offline row is considered only when validProject returns false for its id; the
            // deleted check follows.
            if (!activity.db.validProject(String.valueOf(project_id))) {
              if (!deleted.equalsIgnoreCase("yes")) {
                teamName = activity.db.getTeamName(team_id);
                customerName = activity.db.getCustomerName(customer_id);
                customerNames = activity.db.getCustomerNames();

                boolean finished = false;
                boolean pending = false;
                // This uses the same three lookups and validity rule as the synced pass. The
                // difference is that a failed lookup here deletes the temporary row while this
                // cursor is still being read.
                boolean valid = true;
                if (teamName != null) {
                  if (teamName.size() == 0) {
                    valid = false;
                  }
                } else {
                  valid = false;
                }
                if (customerName != null) {
                  if (customerName.size() == 0) {
                    valid = false;
                  }
                } else {
                  valid = false;
                }
                if (customerNames != null) {
                  if (customerNames.size() == 0) {
                    valid = false;
                  }
                } else {
                  valid = false;
                }

                if (valid) {
                  startDay = Calendar.getInstance();
                  startDay.set(Calendar.DAY_OF_MONTH, Integer.valueOf(i_dia));
                  startDay.set(Calendar.MONTH, Integer.valueOf(i_mes) - 1);
                  startDay.set(Calendar.YEAR, Integer.valueOf(i_ano));
                  startTimeInMillis = startDay.getTimeInMillis();
                  // daysLeft is reused for the start difference; the arithmetic is the same as in
                  // the synced pass.
                  daysLeft = startTime - startTimeInMillis;
                  startDays = daysLeft / 86400000;

                  endDay = Calendar.getInstance();
                  endDay.set(Calendar.DAY_OF_MONTH, Integer.valueOf(f_dia));
                  endDay.set(Calendar.MONTH, Integer.valueOf(f_mes) - 1);
                  endDay.set(Calendar.YEAR, Integer.valueOf(f_ano));
                  endTimeInMillis = endDay.getTimeInMillis();

                  daysLeft = startTime - endTimeInMillis;
                  endDays = daysLeft / 86400000;

                  if (status.equals("")) {
                  } else {

                    if (!status.equalsIgnoreCase("closed") && !status.equalsIgnoreCase("cerrado")) { //ESA TAREA NO ESTA TERMINADA
                      if (endDays >= 1) { //ESA TAREA ESTA ATRASADA
                        finished = false;
                        pending = true;
                        map.put("PROJECT_STATUS", activity.getResources().getString(2131231179));
                      }
                    } else {  //ESA TAREA ESTA TERMINADA
                      finished = true;
                      map.put("PROJECT_STATUS", activity.getResources().getString(2131231180));
                    }
                    if (startDays < 0 && !finished && !pending) { //ESA TAREA ESTA PENDIENTE
                      map.put("PROJECT_STATUS", activity.getResources().getString(2131231178));
                    }
                    if (startDays >= 0 && endDays <= 0 && !finished) { //ESA TAREA ESTA ACTIVA
                      map.put("PROJECT_STATUS", activity.getResources().getString(2131231181));
                    }
                  }
                  CharSequence[] listaSeleccion_Temp;
                  listaSeleccion_Temp = customerNames.toArray(new CharSequence[customerNames.size() + 1]);
                  activity.listaSeleccion = listaSeleccion_Temp;
                  customer_name = customerName.get(0);
                  team_name = teamName.get(0);


                  String project_idString = String.valueOf(project_id);

                  map.put("titulo", title);
                  map.put("id_cliente", customer_name);
                  map.put("id_equipo", team_name);
                  map.put("avance", String.valueOf(progress));
                  map.put("id_proyecto", String.valueOf(project_id));
                  map.put("relative_id", String.valueOf(id));
                  map.put("estado", status);
                  map.put("TEAM_ID", team_id);

                  // Offline rows store the localized priority text itself under alta, media or
                  // baja, whereas synced rows store a resource string there.
                  if (priority.equalsIgnoreCase("alta") || priority.equalsIgnoreCase("high")) {
                    map.put("alta", priority);
                    map.put("media", "");
                    map.put("baja", "");
                    map.put("TAG_PRIORITY", "a");
                  }
                  if (priority.equalsIgnoreCase("media") || priority.equalsIgnoreCase("medium")) {
                    map.put("alta", "");
                    map.put("media", priority);
                    map.put("baja", "");
                    map.put("TAG_PRIORITY", "b");
                  }
                  if (priority.equalsIgnoreCase("baja") || priority.equalsIgnoreCase("low")) {
                    map.put("alta", "");
                    map.put("media", "");
                    map.put("baja", priority);
                    map.put("TAG_PRIORITY", "c");
                  }
                  map.put("TAG_START_DATE", String.valueOf(DateFormat.format("dd MMMM yyyy", startDay)));
                  map.put("TAG_END_DATE", String.valueOf(DateFormat.format("dd MMMM yyyy", endDay)));
                  map.put("TAG_STARTDAY", String.valueOf(startDays));
                  map.put("TAG_ENDDAY", String.valueOf(endDays));

                  // Spanish names only when the device language is "es", as for synced rows.
                  isEnglish = Locale.getDefault().getLanguage().equals("es");
                  if (isEnglish && priority.equalsIgnoreCase("high")) {
                    priority = "Alta";
                  }
                  if (isEnglish && priority.equalsIgnoreCase("medium")) {
                    priority = "Media";
                  }
                  if (isEnglish && priority.equalsIgnoreCase("low")) {
                    priority = "Baja";
                  }
                  activity.priority_filter = StringUtils.stringToLocalLaguange(activity.getApplicationContext(), activity.priority_filter);
                  String priority_filter_string = activity.priority_filter;
                  String customer_filter_string = activity.customer_filter;
                  String progress_f_string = String.valueOf(activity.progress_filter);

                  map.put("item_status", "Offline");
                  map.put("TASK_FINISHED", "NO");
                  if (status.equalsIgnoreCase("closed") || status.equalsIgnoreCase("cerrado")) {
                    map.put("TASK_FINISHED", "YES");
                  }

                  if (priority.equalsIgnoreCase(activity.priority_filter) && activity.customer_filter.equalsIgnoreCase("todos") && Integer.valueOf(progress) >= activity.progress_filter) {
                    //ESTA TAREA CUMPLE TODOS LOS REQUERIMIENTOS DE FILTROS Y BUSQUEDA
                    activity.projectsList.add(map);
                    activity.no_items = false;
                    publishProgress(map);
                  }

                  if (customer_name.equalsIgnoreCase(activity.customer_filter) && activity.priority_filter.equalsIgnoreCase("todos") && Integer.valueOf(progress) >= activity.progress_filter) {
                    //ESTA TAREA CUMPLE TODOS LOS REQUERIMIENTOS DE FILTROS Y BUSQUEDA
                    activity.projectsList.add(map);
                    activity.no_items = false;
                    publishProgress(map);
                  }
                  if (activity.priority_filter.equalsIgnoreCase("todos") && activity.customer_filter.equalsIgnoreCase("todos") && Integer.valueOf(progress) >= activity.progress_filter) {
                    //ESTA TAREA CUMPLE TODOS LOS REQUERIMIENTOS DE FILTROS Y BUSQUEDA
                    activity.projectsList.add(map);
                    activity.no_items = false;
                    publishProgress(map);
                  }
                  if (priority.equalsIgnoreCase(activity.priority_filter) && customer_name.equalsIgnoreCase(activity.customer_filter) && Integer.valueOf(progress) >= activity.progress_filter) {
                    //ESTA TAREA CUMPLE TODOS LOS REQUERIMIENTOS DE FILTROS Y BUSQUEDA
                    activity.projectsList.add(map);
                    activity.no_items = false;
                    publishProgress(map);
                  }
                  if (!activity.projectsList.isEmpty() && activity.projectsList.size() >= activity.max_items) {
                    //The necessary element has been found, waiting for new request
                    activity.still_searching = false;
                  }
                  // Offline rows mark myOffline true and force mySynced false for the same id, so
                  // an id seen in both passes ends up flagged as offline.
                  activity.itemCounter += 1;
                  this.activity.myOffline.put(project_id, Boolean.valueOf(true));
                  this.activity.mySynced.put(project_id, Boolean.valueOf(false));
                } else {  //CUSTOMER CONTENT COULD OT BE FOUND
                 // A row whose team or customer cannot be resolved is removed from the offline
                 // table and is not shown.
                 activity.db.deleteProjectTemp(project_id);
                }
              }
            }
          }
        }
        if (offlineProjects != null) {
          offlineProjects.close();
        }
        // The next pass, or the next run of the task, starts reading where this window ended.
        int currentScreen_list;
        currentScreen_list = activity.screen_list;
        activity.list_offset = currentScreen_list;
        // Stops once the window covers the last row of the longer cursor.
        if (currentScreen_list >= rowCount) {
          break;
        }
      }

      // onPostExecute ignores this result.
      return null;
    }

    /**
     * Runs on the UI thread once per published map and copies the display keys into a new map.
     * That map is added to updatingList only when its finished flag matches show_finished:
     * finished rows when true, unfinished rows when false. With team_filter on, it also needs
     * TEAM_ID to equal USER_TEAM, ignoring case.
     */
    @Override
    protected void onProgressUpdate(HashMap<String, String>... values) {
      HashMap<String, String> map = new HashMap<String, String>();
      map.put("titulo", values[0].get("titulo"));
      map.put("id_cliente", values[0].get("id_cliente"));
      map.put("id_equipo", values[0].get("id_equipo"));
      map.put("avance", values[0].get("avance"));
      map.put("id_proyecto", values[0].get("id_proyecto"));
      map.put("relative_id", values[0].get("relative_id"));
      map.put("estado", values[0].get("estado"));
      map.put("alta", values[0].get("alta"));
      map.put("media", values[0].get("media"));
      map.put("baja", values[0].get("baja"));
      map.put("TAG_PRIORITY", values[0].get("TAG_PRIORITY"));
      map.put("TAG_START_DATE", values[0].get("TAG_START_DATE"));
      map.put("TAG_END_DATE", values[0].get("TAG_END_DATE"));
      map.put("TAG_STARTDAY", values[0].get("TAG_STARTDAY"));
      map.put("TAG_ENDDAY", values[0].get("TAG_ENDDAY"));
      map.put("item_status", values[0].get("item_status"));
      map.put("PROJECT_STATUS", values[0].get("PROJECT_STATUS"));

      String team_id = values[0].get("TEAM_ID");
      if (activity.show_finished) {
        if (values[0].get("TASK_FINISHED").equalsIgnoreCase("YES")) {
          if (activity.team_filter && activity.USER_TEAM.equalsIgnoreCase(team_id)) {
            activity.updatingList.add(map);
          } else if (!activity.team_filter) {
            activity.updatingList.add(map);
          }
        }
      }
      if (!activity.show_finished) {
        if (values[0].get("TASK_FINISHED").equalsIgnoreCase("NO")) {
          if (activity.team_filter && activity.USER_TEAM.equalsIgnoreCase(team_id)) {
            activity.updatingList.add(map);
          } else if (!activity.team_filter) {
            activity.updatingList.add(map);
          }
        }
      }

      // The first published row attaches the adapter to the list, saving and restoring the list's
      // instance state around setAdapter so its scroll position survives. init then stays 1, and
      // later rows only notify the adapter.
      activity.refreshHeaderInListView();
      // The progress bar is hidden as soon as the first row arrives, not only when the load ends.
      activity.progressBar.setVisibility(View.GONE);
      if (activity.init == 0) {
        Parcelable state = activity.list.onSaveInstanceState();
        // Set up your ListView with data and adapter as usual
        activity.list.setAdapter(activity.adapter);
        activity.list.onRestoreInstanceState(state);
        activity.adapter.setBundle(activity.bundleExtras);
        activity.init = 1;
      } else {
        activity.adapter.notifyDataSetChanged();

      }
    }

    /**
     * Runs on the UI thread after the load. Setting firstItems to 1 makes the next run reuse the
     * adapter. If the list count still equals items_found from the previous run, nothing was added
     * and more_items is cleared; otherwise a non-zero count becomes the new items_found. When
     * more_items is still true, the load-more bar shows and still_searching is re-armed for the
     * next run.
     */
    @Override
    protected void onPostExecute(String s) {
      activity.progressBar.setVisibility(View.GONE);
      activity.firstItems = 1;
      if (activity.items_found == activity.list.getCount()) {
        activity.more_items = false;
      }
      if (activity.list.getCount() > 0) {
        activity.no_items = false;

        activity.items_found = activity.list.getCount();
        activity.adapter.generateChecked();

      }

      if (activity.more_items) {
        activity.mProgressBarLoadMore.setVisibility(View.VISIBLE);
        activity.no_items = false;
        activity.still_searching = true;
      } else {
        activity.mProgressBarLoadMore.setVisibility(View.GONE);
      }
      // The empty view shows when no row passed the filters in doInBackground, or when the
      // finished and team filters in onProgressUpdate left updatingList empty.
      RelativeLayout mRelativeEmptyView = (RelativeLayout) activity.findViewById(R.id.RelativeEmptyView);
      if (!activity.no_items && activity.updatingList.size() != 0) {
        mRelativeEmptyView.setVisibility(View.GONE);
      } else {
        mRelativeEmptyView.setVisibility(View.VISIBLE);

      }
      activity.adapter.notifyDataSetChanged();
      activity.finishLoad = true;
    }
  }
