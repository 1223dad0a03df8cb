/*
 * Loads tasks from the local database in pages, builds one string map per task from its task row
 * and its latest message, and passes the maps that match the filters to onProgressUpdate, which
 * appends them to the activity's list. All shared state lives on the ViewTasksMessagesActivity
 * passed in: paging counters (screen_list, list_offset, max_items), the priority, customer, owner
 * and team filters, the flags still_searching, more_items and no_items, and the adapter and list
 * view. onPreExecute picks the adapter grouping from the static order_filter, and doInBackground
 * walks the task cursor window by window. onProgressUpdate applies the finished, owner and team
 * checks and either attaches or refreshes the adapter. onPostExecute decides whether another page
 * can be loaded and whether the empty view is shown.
 */
package com.ralrovia.pma.tasks;

import android.database.Cursor;
import android.os.Parcelable;
import android.os.Process;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralrovia.pma.R;
import com.ralrovia.pma.adapters.MessagesUniversalAdapter;
import com.ralrovia.pma.utils.AsyncTask;
import com.ralrovia.pma.utils.StringUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Each progress value is one task map, and the String result is never used because doInBackground
 * only returns null.
 */
class LoadTasksOffline extends AsyncTask<String, HashMap<String, String>, String> {

        /**
         * The activity's fields are read and written by every callback of this task, so the task
         * keeps no state of its own.
         */
        final ViewTasksMessagesActivity activity;

        LoadTasksOffline(ViewTasksMessagesActivity activity){ this.activity = activity; }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // type_filter is set before the adapter is built, so a new adapter is always created
            // with the task type.
            activity.type_filter = "Tarea";
            // Copying the static order_filter on every run lets a change in ordering take effect
            // on the next load.
            activity.category_header = ViewTasksMessagesActivity.order_filter;

            // firstItems is 0 only until the first onPostExecute sets it to 1, so a new adapter
            // over updatingList is made just once. If category_header matches none of the six
            // values, no adapter is made on this run.
            if(activity.firstItems == 0) {
                if (activity.category_header.equalsIgnoreCase("per_priority")) {
                    activity.adapter = new MessagesUniversalAdapter(activity, activity.updatingList, activity.type_filter);
                    activity.adapter.setCategory("per_priority");
                }
                if (activity.category_header.equalsIgnoreCase("per_enddate")) {
                    activity.adapter = new MessagesUniversalAdapter(activity, activity.updatingList, activity.type_filter);
                    activity.adapter.setCategory("per_enddate");
                }
                if (activity.category_header.equalsIgnoreCase("per_startdate")) {
                    activity.adapter = new MessagesUniversalAdapter(activity, activity.updatingList, activity.type_filter);
                    activity.adapter.setCategory("per_startdate");
                }
                if (activity.category_header.equalsIgnoreCase("per_project")) {
                    activity.adapter = new MessagesUniversalAdapter(activity, activity.updatingList, activity.type_filter);
                    activity.adapter.setCategory("per_project");
                }
                if (activity.category_header.equalsIgnoreCase("per_status")) {
                    activity.adapter = new MessagesUniversalAdapter(activity, activity.updatingList, activity.type_filter);
                    activity.adapter.setCategory("per_status");
                }
                if (activity.category_header.equalsIgnoreCase("none")) {
                    activity.adapter = new MessagesUniversalAdapter(activity, activity.updatingList, activity.type_filter);
                    activity.adapter.setCategory("none");
                }
            }
            // On later runs the adapter already bound to the list is kept, and only its grouping
            // is switched.
            if(activity.firstItems > 0){
                if (activity.category_header.equalsIgnoreCase("per_priority")) {
                    activity.adapter.setCategory("per_priority");
                }
                if (activity.category_header.equalsIgnoreCase("per_enddate")) {
                    activity.adapter.setCategory("per_enddate");
                }
                if (activity.category_header.equalsIgnoreCase("per_startdate")) {
                    activity.adapter.setCategory("per_startdate");
                }
                if (activity.category_header.equalsIgnoreCase("per_project")) {
                    activity.adapter.setCategory("per_project");
                }
                if (activity.category_header.equalsIgnoreCase("per_status")) {
                    activity.adapter.setCategory("per_status");
                }
                if (activity.category_header.equalsIgnoreCase("none")) {
                    activity.adapter.setCategory("none");
                }
            }
        }

        @Override
        protected String doInBackground(String... args) {

            // BACKGROUND (10) plus MORE_FAVORABLE (-1) gives 9, one step more favorable than plain
            // background priority.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND + Process.THREAD_PRIORITY_MORE_FAVORABLE);

            // Every task row is fetched at once, and the loop below jumps to rows by index, so the
            // cursor's own order is the order items are built in.
            Cursor cursor = activity.db.getAllTasks();

            // no_items starts true and is cleared only when a map is published.
            activity.no_items = true;

            if (cursor != null) {

                int rows_available = cursor.getCount();

                // With zero rows, db_ready is cleared and the loop runs once. screen_list is
                // clamped to 0, more_items turns false, the inner loop does nothing, and the break
                // is reached.
                if(String.valueOf(cursor.getCount()).equals("0"))
                {
                    activity.db_ready = false;
                }

                // Each pass widens the window by max_items and clamps it to the row count. With 25
                // rows, max_items 10 and screen_list 0, the passes cover rows 0–9, 10–19, then
                // 20–24, where the 30 is clamped to 25 and more_items turns false. still_searching
                // is tested only here, so a pass always finishes its whole window.
                while (activity.still_searching) {

                    if(activity.screen_list < rows_available)
                    {
                        activity.screen_list = activity.screen_list + activity.max_items;
                    }

                    if(activity.screen_list > rows_available)
                    {
                        activity.screen_list = rows_available;
                        activity.more_items = false;
                    }

                    // Reaching the exact row count also means no more pages, even when no clamping
                    // was needed.
                    if(activity.screen_list == rows_available)
                    {
                        activity.screen_list = rows_available;
                        activity.more_items = false;
                    }

                    // list_offset persists across passes and runs, so rows handled by an earlier
                    // window are not built again.
                    for (int n = activity.list_offset; n < activity.screen_list; n++) {

                        cursor.moveToPosition(n);

                        HashMap<String, String> updating_item = new HashMap<String, String>();

                        int id_tarea = cursor.getInt(cursor.getColumnIndex("id_tarea"));

                        String nombre_completo = "";
                        String descripcion = "";
                        String fecha = "";
                        String tiempo_horas = "";
                        String status_leido_leyendo = "";

                        Cursor data_found = null;
                        boolean tempFound = false;

                        // A message in the temp table takes precedence when its last row is not
                        // deleted. tempFound then also selects the temp status query. Otherwise
                        // the regular last message is used. If the temp cursor has no rows,
                        // data_found stays null and the task yields no item. The temp query runs a
                        // second time because temp is closed right after.
                        if (activity.db.validMessageTempByTaskId(id_tarea)) {

                            Cursor temp = activity.db.getLastMessageOfTaskTemp(id_tarea);

                            if (temp.moveToLast()) {
                                if (temp.getString(temp.getColumnIndex("deleted")).equalsIgnoreCase("no")) {
                                    tempFound = true;
                                    data_found = activity.db.getLastMessageOfTaskTemp(id_tarea);
                                } else {
                                    data_found = activity.db.getLastMessageOfTask(id_tarea);
                                }
                            }

                            temp.close();

                        } else {
                            data_found = activity.db.getLastMessageOfTask(id_tarea);
                        }


                        String deleted = "";

                        // Only the last message row counts. A null or "yes" deleted value clears
                        // the text fields, so the empty name drops the task at the name check.
                        // "archived" passes here and later marks the task finished.
                        if(data_found != null) {
                            if (data_found.getCount() != 0) {
                                if (data_found.moveToLast()) {

                                    deleted = data_found.getString(data_found.getColumnIndex("deleted"));

                                    //checking if selected task has been deleted for a particular user.
                                    if (deleted != null && !deleted.equalsIgnoreCase("yes")) {

                                        data_found.getString(data_found.getColumnIndex("id_correo"));
                                        nombre_completo = data_found.getString(data_found.getColumnIndex("nombre_completo"));
                                        String id_mensaje = data_found.getString(data_found.getColumnIndex("id_mensaje"));
                                        List<String> status;

                                        if(tempFound){
                                            status = activity.db.getMessagesByStatusTemp(id_mensaje);
                                        }else{
                                            status = activity.db.getMessagesByStatus(id_mensaje);
                                        }

                                        // The first status entry for the message is shown as its
                                        // read state.
                                        status_leido_leyendo = status.get(0);
                                        descripcion = data_found.getString(data_found.getColumnIndex("descripcion"));
                                        String task_id = "task id: " + String.valueOf(id_tarea);
                                        String message = "message is: " + descripcion;
                                        String horas = data_found.getString(data_found.getColumnIndex("tiempo_horas"));
                                        String minutos = data_found.getString(data_found.getColumnIndex("tiempo_minutos"));

                                        // Minutes are padded and hours are not, so hours "9" and
                                        // minutes "5" give "9:05".
                                        if (minutos.length() == 1) {
                                            minutos = "0" + minutos;
                                        }

                                        String dia = data_found.getString(data_found.getColumnIndex("mensaje_dia"));
                                        String mes = data_found.getString(data_found.getColumnIndex("mensaje_mes"));
                                        String ano = data_found.getString(data_found.getColumnIndex("mensaje_ano"));

                                        if (dia.length() == 1) {
                                            dia = "0" + dia;
                                        }

                                        if (mes.length() == 1) {
                                            mes = "0" + mes;
                                        }

                                        tiempo_horas = horas + ":" + minutos;
                                        fecha = activity.mDateConverter.shortToMedDate(Integer.parseInt(dia), Integer.parseInt(mes), Integer.parseInt(ano));
                                    } else {
                                        status_leido_leyendo = "";
                                        fecha = "";
                                        descripcion = "";
                                        tiempo_horas = "";
                                        nombre_completo = "";
                                    }
                                }

                            } else {
                                status_leido_leyendo = "";
                                descripcion = "";
                                fecha = "";
                                tiempo_horas = "";
                                nombre_completo = "";
                            }
                        }

                        // The message cursor is closed whether or not any of its fields were read.
                        if (data_found != null) {
                            data_found.close();
                        }

                        // An empty name means the task had no usable message, so no map is built
                        // or counted.
                        if(!nombre_completo.isEmpty()) {

                            //if user name has two or more words, only the first two are shown
                            String parts[] = nombre_completo.split(" ");

                            if (parts.length >= 2) {
                                nombre_completo = parts[0] + " " + parts[1];
                            }

                            updating_item.put("nombre_completo", nombre_completo);
                            updating_item.put("descripcion", descripcion);
                            updating_item.put("fecha", fecha);
                            updating_item.put("tiempo_horas", tiempo_horas);
                            updating_item.put("mensaje_leido", status_leido_leyendo);

                            int id_cliente;
                            int id_proyecto;
                            String OWNER_ID = "";
                            String TEAM_ID = "";
                            String titulo = "";
                            int inicio_dia;
                            int inicio_mes;
                            int inicio_ano;
                            int final_dia;
                            int final_mes;
                            int final_ano;
                            int avance;
                            String prioridad = "";
                            String statusTask = "";
                            String statusNoLocal = "";

                            // The task fields come from the outer cursor, still positioned at row
                            // n.
                            id_cliente = cursor.getInt(cursor.getColumnIndex("id_cliente"));
                            id_proyecto = cursor.getInt(cursor.getColumnIndex("id_proyecto"));
                            OWNER_ID = cursor.getString(cursor.getColumnIndex("id_correo"));
                            TEAM_ID = cursor.getString(cursor.getColumnIndex("id_equipo"));
                            titulo = cursor.getString(cursor.getColumnIndex("titulo"));
                            inicio_dia = cursor.getInt(cursor.getColumnIndex("inicio_dia"));
                            inicio_mes = cursor.getInt(cursor.getColumnIndex("inicio_mes"));
                            inicio_ano = cursor.getInt(cursor.getColumnIndex("inicio_ano"));
                            final_dia = cursor.getInt(cursor.getColumnIndex("fin_dia"));
                            final_mes = cursor.getInt(cursor.getColumnIndex("fin_mes"));
                            final_ano = cursor.getInt(cursor.getColumnIndex("fin_ano"));
                            avance = cursor.getInt(cursor.getColumnIndex("avance"));
                            prioridad = cursor.getString(cursor.getColumnIndex("prioridad"));
                            statusNoLocal = cursor.getString(cursor.getColumnIndex("estado"));
                            // The status and priority tests below accept both the English and the
                            // Spanish spelling of each value.
                            statusTask = StringUtils.stringToLocalLaguange(activity.getApplicationContext(), statusNoLocal);
                            prioridad = StringUtils.stringToLocalLaguange(activity.getApplicationContext(), prioridad);

                            List<String> Equipo = activity.db.getTeamName(TEAM_ID);

                            List<String> Proyecto2 = activity.db.getProjectName(id_proyecto);

                            List<String> Proyectos = activity.db.getProjectsNames();

                            // The selection list is rebuilt from every project name for each item.
                            // The array is one slot longer than the list, so toArray leaves its
                            // last slot null.
                            activity.listaSeleccion = Proyectos.toArray(new CharSequence[Proyectos.size() + 1]);

                            // The first project name stands in as the client, for display and for
                            // the customer filter. The first team name is used for display.
                            String CLIENT = Proyecto2.get(0);
                            String TEAM = Equipo.get(0);

                            updating_item.put("OWNER_ID", OWNER_ID);
                            updating_item.put("TEAM_ID", TEAM_ID);

                            updating_item.put("titulo", titulo);
                            updating_item.put("id_cliente", CLIENT);
                            updating_item.put("id_equipo", TEAM);
                            updating_item.put("avance", String.valueOf(avance));
                            updating_item.put("id_tarea", String.valueOf(id_tarea));
                            updating_item.put("estado", statusTask);

                            // TASK_STATUS is 1, 2 or 3 for open, hold or closed. If the status
                            // matches none of these, the key is absent.
                            if (statusTask.equalsIgnoreCase("open") || (statusTask.equalsIgnoreCase("abierta"))) {
                                updating_item.put("TASK_STATUS", "1");
                            }
                            if (statusTask.equalsIgnoreCase("hold") || (statusTask.equalsIgnoreCase("detenida"))) {
                                updating_item.put("TASK_STATUS", "2");
                            }
                            if (statusTask.equalsIgnoreCase("closed") || (statusTask.equalsIgnoreCase("cerrada"))) {
                                updating_item.put("TASK_STATUS", "3");
                            }

                            // Only one of alta, media or baja holds the localized label, and the
                            // other two hold a single space. TAG_PRIORITY uses a, b and c so that
                            // high sorts first. If the priority matches none of these, all four
                            // keys are absent.
                            if (prioridad.equalsIgnoreCase("alta") || (prioridad.equalsIgnoreCase("high"))) {
                                updating_item.put("alta", activity.getResources().getString(R.string.task_high));
                                updating_item.put("media", " ");
                                updating_item.put("baja", " ");
                                updating_item.put("TAG_PRIORITY", "a");
                            }
                            if (prioridad.equalsIgnoreCase("media") || (prioridad.equalsIgnoreCase("medium"))) {
                                updating_item.put("alta", " ");
                                updating_item.put("media", activity.getResources().getString(R.string.task_medium));
                                updating_item.put("baja", " ");
                                updating_item.put("TAG_PRIORITY", "b");

                            }
                            if (prioridad.equalsIgnoreCase("baja") || (prioridad.equalsIgnoreCase("low"))) {
                                updating_item.put("alta", " ");
                                updating_item.put("media", " ");
                                updating_item.put("baja", activity.getResources().getString(R.string.task_low));
                                updating_item.put("TAG_PRIORITY", "c");
                            }

                            //obtaining today date, for comparison with starting date and last date
                            Calendar today = Calendar.getInstance();

                            //starting date
                            final Calendar starting_time = Calendar.getInstance();
                            // Both calendars come from getInstance at almost the same moment, so
                            // they share the current time of day and differ by close to whole days
                            // before rounding. The month is reduced by one because Calendar months
                            // start at zero, so a stored 3 becomes index 2.
                            starting_time.set(Calendar.DAY_OF_MONTH, Integer.valueOf(inicio_dia));
                            starting_time.set(Calendar.MONTH, Integer.valueOf(inicio_mes) - 1);
                            starting_time.set(Calendar.YEAR, Integer.valueOf(inicio_ano));

                            //TAG para saber que tan temprano o tarde comenzo la tarea, con respecto al dia de comprobacion
                            final long diff_millisecond_starting_task = today.getTimeInMillis() - starting_time.getTimeInMillis();
                            // The divisor is 86,400,000 ms per day and the result is rounded to
                            // the nearest whole day. A start 3 days ago gives 3, an end 2 days
                            // ahead gives -2, and a date later today gives 0.
                            final long diff_days_starting_task = Math.round(diff_millisecond_starting_task / (double) (1000 * 60 * 60 * 24));

                            //ending date
                            final Calendar finish_time = Calendar.getInstance();
                            finish_time.set(Calendar.DAY_OF_MONTH, Integer.valueOf(final_dia));
                            finish_time.set(Calendar.MONTH, Integer.valueOf(final_mes) - 1);
                            finish_time.set(Calendar.YEAR, Integer.valueOf(final_ano));

                            //TAG para saber que tan temprano o tarde termina la tarea, con respecto al dia de comprobacion
                            final long diff_millisecond_ending_task = today.getTimeInMillis() - finish_time.getTimeInMillis();
                            // A positive value means the end date has already passed, and a
                            // negative value counts the days still left.
                            final long diff_days_ending_task = Math.round(diff_millisecond_ending_task / (double) (1000 * 60 * 60 * 24));

                            //fechas de inicio y final de tareas
                            CharSequence DateStarting = DateFormat.format("dd MMMM yyyy", starting_time);
                            String strStarting = String.valueOf(DateStarting);

                            CharSequence DateEnding = DateFormat.format("dd MMMM yyyy", finish_time);
                            String strEnding = String.valueOf(DateEnding);

                            //fecha de inicio y final para elementos header de tareas
                            updating_item.put("TAG_START_DATE", strStarting);
                            updating_item.put("TAG_END_DATE", strEnding);

                            //esta variable me permite saber que tan nueva o vieja es la tarea
                            updating_item.put("TAG_STARTDAY", String.valueOf(diff_days_starting_task));

                            //checking final day
                            updating_item.put("TAG_ENDDAY", String.valueOf(diff_days_ending_task));

                            // Under a Spanish default locale, priority is turned back into its
                            // Spanish form after TAG_PRIORITY is set, so only the filter
                            // comparisons below see this value; the filter is in the same language.
                            boolean isSpanish = Locale.getDefault().getLanguage().equals("es");
                            if (isSpanish && prioridad.equalsIgnoreCase("high")) {
                                prioridad = "Alta";
                            }

                            if (isSpanish && prioridad.equalsIgnoreCase("medium")) {
                                prioridad = "Media";
                            }

                            if (isSpanish && prioridad.equalsIgnoreCase("low")) {
                                prioridad = "Baja";
                            }
                            // The priority filter goes through the same localization before each
                            // item is compared, so it is in the same language as the item's
                            // priority.
                            activity.priority_filter = StringUtils.stringToLocalLaguange(activity.getApplicationContext(), activity.priority_filter);

                            // The finished flag comes from the last message being archived, not
                            // from the task status.
                            updating_item.put("TASK_FINISHED", "NO");

                            // onProgressUpdate reads this flag to choose between the finished and
                            // the open view.
                            if(deleted.equalsIgnoreCase("archived")){
                                updating_item.put("TASK_FINISHED", "YES");
                            }

                            if (prioridad.equalsIgnoreCase(activity.priority_filter) && activity.customer_filter.equalsIgnoreCase("todos")) {
                                activity.no_items = false;
                                publishProgress(updating_item);

                            }

                            if (CLIENT.equalsIgnoreCase(activity.customer_filter) && activity.priority_filter.equalsIgnoreCase("todos")) {
                                activity.no_items = false;
                                publishProgress(updating_item);
                            }

                            if (activity.priority_filter.equalsIgnoreCase("todos") && activity.customer_filter.equalsIgnoreCase("todos")) {
                                activity.no_items = false;
                                publishProgress(updating_item);
                            }

                            if (prioridad.equalsIgnoreCase(activity.priority_filter) && CLIENT.equalsIgnoreCase(activity.customer_filter)) {
                                activity.no_items = false;
                                publishProgress(updating_item);
                            }

                            // The counter rises for every task that has a visible message, whether
                            // or not it passed the filters.
                            activity.itemCounter = activity.itemCounter + 1;
                        }

                        // updatingList grows only in onProgressUpdate, so this test sees the rows
                        // added so far. Once max_items is reached, the while loop ends after the
                        // current window.
                        if(!activity.updatingList.isEmpty()) {
                            if (activity.updatingList.size() >= activity.max_items) {
                                activity.still_searching = false;
                            }
                        }
                    }

                    // The next pass, or the next run of this task, starts where this window ended.
                    activity.list_offset = activity.screen_list;

                    // The loop exits after the last window even while still_searching is still
                    // true.
                    if(activity.screen_list >= rows_available)
                    {
                        break;
                    }
                }
            }

            if (cursor != null) {
                cursor.close();
            }

            // The null result is ignored, because onPostExecute reads only the activity's fields.
            return null;
        }
        @Override
        protected void onProgressUpdate(final HashMap<String, String>... progress) {

            // Only the display keys are copied into the new map. OWNER_ID, TEAM_ID and
            // TASK_FINISHED are read for the checks below but are not stored.
            activity.type_filter = "Tarea";

            HashMap<String, String> mapa = new HashMap<String, String>();
            mapa.put("nombre_completo", progress[0].get("nombre_completo"));
            mapa.put("descripcion", progress[0].get("descripcion"));
            mapa.put("fecha", progress[0].get("fecha"));
            mapa.put("tiempo_horas", progress[0].get("tiempo_horas"));
            mapa.put("mensaje_leido", progress[0].get("mensaje_leido"));
            mapa.put("titulo", progress[0].get("titulo"));
            mapa.put("id_cliente", progress[0].get("id_cliente"));
            mapa.put("id_equipo", progress[0].get("id_equipo"));
            mapa.put("avance", progress[0].get("avance"));

            mapa.put("id_tarea", progress[0].get("id_tarea"));
            // the row's place in the list, which the swipe's dismiss reads
            mapa.put("templateIndex", String.valueOf(activity.updatingList.size()));
            mapa.put("estado", progress[0].get("estado"));
            mapa.put("TASK_STATUS", progress[0].get("TASK_STATUS"));

            mapa.put("alta", progress[0].get("alta"));
            mapa.put("media", progress[0].get("media"));
            mapa.put("baja", progress[0].get("baja"));
            mapa.put("TAG_PRIORITY", progress[0].get("TAG_PRIORITY"));

            //tags calendario iniciales
            mapa.put("TAG_START_DATE", progress[0].get("TAG_START_DATE"));
            mapa.put("TAG_END_DATE", progress[0].get("TAG_END_DATE"));

            mapa.put("TAG_STARTDAY", progress[0].get("TAG_STARTDAY"));
            mapa.put("TAG_ENDDAY", progress[0].get("TAG_ENDDAY"));

            //for check purposes
            String TASK_OWNER = progress[0].get("OWNER_ID");
            String TASK_TEAM = progress[0].get("TEAM_ID");

            // show_finished picks archived or open tasks. Within that, the owner match is tried
            // first and then the team match. With both filters off, every row passes. If
            // owner_filter is on but the mail differs, the row can still pass on a matching team
            // when team_filter is also on.
            if(activity.show_finished && progress[0].get("TASK_FINISHED").equalsIgnoreCase("YES")) {
                if (activity.owner_filter && activity.USER_MAIL.equalsIgnoreCase(TASK_OWNER)) {
                    activity.updatingList.add(mapa);
                } else if (activity.team_filter && activity.USER_TEAM.equalsIgnoreCase(TASK_TEAM)) {
                    activity.updatingList.add(mapa);
                } else if (!activity.owner_filter && !activity.team_filter) {
                    activity.updatingList.add(mapa);
                }
            }

            // This is the same owner and team precedence, applied to tasks that are not archived
            // when finished tasks are hidden.
            if(!activity.show_finished && progress[0].get("TASK_FINISHED").equalsIgnoreCase("NO")) {
                if (activity.owner_filter && activity.USER_MAIL.equalsIgnoreCase(TASK_OWNER)) {
                    activity.updatingList.add(mapa);
                } else if (activity.team_filter && activity.USER_TEAM.equalsIgnoreCase(TASK_TEAM)) {
                    activity.updatingList.add(mapa);
                } else if (!activity.owner_filter && !activity.team_filter) {
                    activity.updatingList.add(mapa)
                    ;
                }
            }

            activity.refreshHeaderInListView();

            // The main progress bar is hidden as soon as the first item arrives, not only at the
            // end.
            activity.progressBar.setVisibility(View.GONE);

            // The adapter is attached on the first item of the first run, and the list's saved
            // state is restored around setAdapter so its scroll position survives. init then stays
            // 1, and later items only notify the adapter.
            if (activity.init == 0) {

                Parcelable state = activity.list.onSaveInstanceState();

                //asignando adaptador a la lista.
                activity.list.setAdapter(activity.adapter);

                activity.list.onRestoreInstanceState(state);

                activity.init = 1; //ya la lista se encuentra inicializada.
            }else
                {

                //must to use notifyDataSetChanged
                activity.adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onPostExecute(String result) {

            activity.progressBar.setVisibility(View.GONE);

            // A "tasks" value is normalized back to the type the adapter was built with.
            if (activity.type_filter.equalsIgnoreCase("tasks")) {
                activity.type_filter = "Tarea";
            }

            activity.category_header = ViewTasksMessagesActivity.order_filter;

            // Setting firstItems to 1 makes the next run reuse this adapter instead of building a
            // new one.
            activity.firstItems = 1;

            //if items found while searching for more items, is equal to the items currently being shown, it means no more items are available
            if(activity.items_found == activity.list.getCount())
            {
                activity.more_items = false;
            }

            //some rows de informacion diferente han sido contados, osea que se debe habilitar el metodo para buscar mas rows.
            //y se actualiza la cantidad de items encontrados anteriormente.
            if(activity.list.getCount() > 0)
            {
                activity.no_items = false;
                // Recording the new count lets the next run detect when nothing was added.
                activity.items_found = activity.list.getCount();

                activity.adapter.generateChecked();
            }

            // When more pages remain, still_searching is set again so the next run resumes paging
            // from list_offset, and the load-more bar is shown.
            if(activity.more_items){
                activity.mProgressBarLoadMore.setVisibility(View.VISIBLE);
                activity.no_items = false;
                activity.still_searching = true;
            }
            else
            {
                activity.mProgressBarLoadMore.setVisibility(View.GONE);
            }

            RelativeLayout latest_location = activity.findViewById(R.id.empty_view);
            //empty view is shown when no items were found
            if(activity.no_items || activity.updatingList.size() == 0) {
                latest_location.setVisibility(View.VISIBLE);
            }else
            {
                latest_location.setVisibility(View.GONE);
            }

            // finishLoad is set last, after every flag and view for this run has been updated.
            activity.finishLoad = true;
        }
    }
