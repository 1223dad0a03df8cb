/*
 * Loads task rows from the local database in pages and feeds them one by one into the activity's
 * task list, using the callback order of the project's AsyncTask class. onPreExecute shows the
 * progress bar and either builds the list adapter (first load) or only resets its category.
 * doInBackground walks the synced task cursor and then the offline task cursor over the same
 * window, from list_offset up to screen_list. It turns each shown row into a string map with
 * status, priority and date keys, and passes the map to publishProgress when it meets the priority
 * and customer filters. onProgressUpdate applies the finished, owner and team filters, appends to
 * updatingList and refreshes the headers, attaching the adapter on its first call. onPostExecute
 * records the item count and re-arms still_searching when more_items is set. All of this state
 * lives in fields of the PomodoroActivity instance, which every callback reads and changes
 * directly.
 */
package com.ralrovia.pma.pomodoro;

import android.database.Cursor;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.view.View;

import com.ralrovia.pma.R;
import com.ralrovia.pma.adapters.TasksUniversalAdapter;
import com.ralrovia.pma.utils.AsyncTask;
import com.ralrovia.pma.utils.HeadersGenerator;
import com.ralrovia.pma.utils.StringUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The input and result type parameters are not used in a meaningful way: doInBackground ignores
 * its arguments and returns null. Each progress value is one row map built by doInBackground.
 */
class PomodoroActivity$LoadTasksOffline extends AsyncTask<String, HashMap<String, String>, String> {
    /**
     * The activity whose fields hold the paging window, the filters, updatingList, the adapter and
     * the views; each callback works only through this reference.
     */
    final PomodoroActivity pomodoroActivity;

    /**
     * Keeps the activity so the callbacks can reach its fields; nothing else is set up here.
     */
    PomodoroActivity$LoadTasksOffline(PomodoroActivity pomodoroActivity) {
        super();
        this.pomodoroActivity = pomodoroActivity;
    }

    /**
     * finishLoad stays false from here until onPostExecute sets it back to true, so it reads false
     * for the whole time the load is running.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pomodoroActivity.progressBar.setVisibility(View.VISIBLE);

        pomodoroActivity.finishLoad = false;
        // These two fields are overwritten on every run, whatever they held before, so of the
        // category tests below only the per_startdate one matches during the scan. onPostExecute
        // later switches category_header to order_filter.
        pomodoroActivity.type_filter = "Tarea";
        pomodoroActivity.category_header = "per_startdate";

        // firstItems 0 means no adapter has been built yet. Each matching test creates a new
        // TasksUniversalAdapter over updatingList with type_filter "Tarea" and gives it the same
        // category key. A negative firstItems matches neither this block nor the next and leaves
        // the adapter as it is.
        if ( pomodoroActivity.firstItems == 0 ) {

            if (pomodoroActivity.category_header.equalsIgnoreCase("per_priority")){
                pomodoroActivity.adapter = new TasksUniversalAdapter(pomodoroActivity.getActivity(), pomodoroActivity.updatingList, pomodoroActivity.type_filter);
                pomodoroActivity.adapter.setCategory("per_priority");
            }
            if (pomodoroActivity.category_header.equalsIgnoreCase("per_enddate")){
                pomodoroActivity.adapter = new TasksUniversalAdapter(pomodoroActivity.getActivity(), pomodoroActivity.updatingList, pomodoroActivity.type_filter);
                pomodoroActivity.adapter.setCategory("per_enddate");
            }
            if (pomodoroActivity.category_header.equalsIgnoreCase("per_startdate")){
                pomodoroActivity.adapter = new TasksUniversalAdapter(pomodoroActivity.getActivity(), pomodoroActivity.updatingList, pomodoroActivity.type_filter);
                pomodoroActivity.adapter.setCategory("per_startdate");
            }

            if (pomodoroActivity.category_header.equalsIgnoreCase("per_project")){
                pomodoroActivity.adapter = new TasksUniversalAdapter(pomodoroActivity.getActivity(), pomodoroActivity.updatingList, pomodoroActivity.type_filter);
                pomodoroActivity.adapter.setCategory("per_project");
            }

            if (pomodoroActivity.category_header.equalsIgnoreCase("per_project")){
                pomodoroActivity.adapter = new TasksUniversalAdapter(pomodoroActivity.getActivity(), pomodoroActivity.updatingList, pomodoroActivity.type_filter);
                pomodoroActivity.adapter.setCategory("per_project");
            }

            if (pomodoroActivity.category_header.equalsIgnoreCase("per_status")){
                pomodoroActivity.adapter = new TasksUniversalAdapter(pomodoroActivity.getActivity(), pomodoroActivity.updatingList, pomodoroActivity.type_filter);
                pomodoroActivity.adapter.setCategory("per_status");
            }
            if (pomodoroActivity.category_header.equalsIgnoreCase("none")){
                pomodoroActivity.adapter = new TasksUniversalAdapter(pomodoroActivity.getActivity(), pomodoroActivity.updatingList, pomodoroActivity.type_filter);
                pomodoroActivity.adapter.setCategory("none");
            }

            // The activity is registered with the adapter after it is created. The later-load
            // block repeats this call on the existing adapter.
            pomodoroActivity.adapter.isFragmentInterfaced(true, pomodoroActivity);

        }


        // onPostExecute sets firstItems to 1, so later runs reuse the adapter and only reset its
        // category. updatingList is not cleared here, so rows from the next page are appended
        // after the ones already shown.
        if ( pomodoroActivity.firstItems > 0 ){

            if (pomodoroActivity.category_header.equalsIgnoreCase("per_priority")){
                pomodoroActivity.adapter.setCategory("per_priority");
            }
            if (pomodoroActivity.category_header.equalsIgnoreCase("per_enddate")){
                pomodoroActivity.adapter.setCategory("per_enddate");
            }
            if (pomodoroActivity.category_header.equalsIgnoreCase("per_startdate")){
                pomodoroActivity.adapter.setCategory("per_startdate");
            }

            if (pomodoroActivity.category_header.equalsIgnoreCase("per_project")){
                pomodoroActivity.adapter.setCategory("per_project");
            }

            if (pomodoroActivity.category_header.equalsIgnoreCase("per_project")){
                pomodoroActivity.adapter.setCategory("per_project");
            }

            if (pomodoroActivity.category_header.equalsIgnoreCase("per_status")){
                pomodoroActivity.adapter.setCategory("per_status");
            }

            if (pomodoroActivity.category_header.equalsIgnoreCase("none")){
                pomodoroActivity.adapter.setCategory("none");
            }

            pomodoroActivity.adapter.isFragmentInterfaced(true, pomodoroActivity);

        }

    }




    /**
     * Each pass of the loop reads the synced rows and then the offline rows inside the current
     * window, then moves list_offset to the window's end. The loop ends when still_searching is
     * cleared or when the window covers both cursor counts. The method returns null.
     */
    @Override
    protected String doInBackground(String... args) {

        // Slightly above background priority
        android.os.Process.setThreadPriority(9);

        Cursor c;

        Cursor cur;

        int totalItems;

        // The current time is taken once, so every row's day counts are measured against the same
        // instant.
        Calendar currentDate = Calendar.getInstance();
        long current_ms= currentDate.getTimeInMillis();

        // mClosed is the localized closed-status label. The translated state of each row is
        // compared with it.
        String mClosed = pomodoroActivity.getResources().getString(R.string.task_main_status_closed);


        String mState;
        String mSatus;
        String mPriority;

        String SyncStatus ;
        Calendar sCalendar;
        long sDays;
        Calendar eCalendar;
        long eDays;


        // still_searching is tested only at the top of each pass. A full page clears it partway
        // through a pass, but the current pass still runs to its end.
        while (pomodoroActivity.still_searching) {

            //SYNCED ITEMS
            cur = pomodoroActivity.db.getAllTasks();

            // no_items starts each pass as true and is cleared only when a row map is published.
            pomodoroActivity.no_items = true;
            totalItems = 0;

            // moveToPosition(0) fails on an empty cursor, so totalItems stays 0 and the synced
            // pass neither changes the window nor reads any rows.
            if (cur.moveToPosition(0)) {

                totalItems = cur.getCount();

                // The window grows by max_items and is then clamped to the row count. Example with
                // max_items 10 and 25 rows: screen_list goes 0 to 10, then 10 to 20, then 20 to
                // 30, which is clamped to 25 and clears more_items.
                if (pomodoroActivity.screen_list < totalItems) {
                    pomodoroActivity.screen_list = pomodoroActivity.screen_list + pomodoroActivity.max_items;
                }

                if (pomodoroActivity.screen_list > totalItems) {
                    pomodoroActivity.screen_list = totalItems;
                    pomodoroActivity.more_items = false;
                }

                // Landing exactly on the count also ends paging. With 20 rows and max_items 10,
                // the second pass reaches 20 and clears more_items.
                if (pomodoroActivity.screen_list == totalItems) {
                    pomodoroActivity.screen_list = totalItems;
                    pomodoroActivity.more_items = false;
                }

                // After the clamp, screen_list is at most totalItems, so every k read by this loop
                // is a valid cursor position.
                for (int k = pomodoroActivity.list_offset; k < pomodoroActivity.screen_list; k++) {

                    cur.moveToPosition(k);

                    HashMap<String, String> map;
                    map = new HashMap<String, String>();

                    //Item init
                    int  mTaskID = cur.getInt(cur.getColumnIndex("id_tarea"));
                    int relative_id = cur.getInt(cur.getColumnIndex("relative_id"));
                    int mProjectID = cur.getInt(cur.getColumnIndex("id_proyecto"));
                    String mOwnerID = cur.getString(cur.getColumnIndex("id_correo"));
                    String mTeamID = cur.getString(cur.getColumnIndex("id_equipo"));
                    String mTitle = cur.getString(cur.getColumnIndex("titulo"));
                    int mSDay = cur.getInt(cur.getColumnIndex("inicio_dia"));
                    int mSMonth = cur.getInt(cur.getColumnIndex("inicio_mes"));
                    int mSYear = cur.getInt(cur.getColumnIndex("inicio_ano"));
                    int mEDay = cur.getInt(cur.getColumnIndex("fin_dia"));
                    int mEMonth = cur.getInt(cur.getColumnIndex("fin_mes"));
                    int mEYear = cur.getInt(cur.getColumnIndex("fin_ano"));
                    int mProgress = cur.getInt(cur.getColumnIndex("avance"));
                    mPriority = cur.getString(cur.getColumnIndex("prioridad"));
                    mState = cur.getString(cur.getColumnIndex("estado"));
                    String mDeleted = cur.getString(cur.getColumnIndex("deleted"));

                    // State and priority are translated to the device language before any
                    // comparison. mState keeps the raw value, and only the translated mSatus is
                    // stored in the map.
                    mSatus = StringUtils.stringToLocalLaguange(pomodoroActivity.context, mState);
                    mPriority = StringUtils.stringToLocalLaguange(pomodoroActivity.context, mPriority);

                    // Requires a non-null deleted column, because a null value makes
                    // equalsIgnoreCase throw. Rows flagged "yes" are not shown; the else branch
                    // handles them instead.
                    if (!mDeleted.equalsIgnoreCase("yes")) {

                        // Each lookup returns a list of names, and only element 0 of the owner and
                        // project lists is used further down.
                        List<String> mOwner = pomodoroActivity.db.getUserNameByID(mOwnerID);
                        List<String> mTeam = pomodoroActivity.db.getTeamName(mTeamID);
                        List<String> mProject = pomodoroActivity.db.getProjectName(mProjectID);
                        pomodoroActivity.db.getProjectsNames();

                        // Items without owner, team or project are not shown
                        if (mOwner != null && mOwner.size() != 0 && mTeam != null && mTeam.size() != 0 && mProject != null && mProject.size() != 0) {

                            // These flags record whether the late label or the closed label was
                            // set, so that the pending and on-time tests below do not overwrite
                            // it.
                            int lateTask = 0;
                            int finishLater = 0;

                            //------Starting Date
                            sCalendar = Calendar.getInstance();
                            // The calendar starts at the current moment, and only day, month and
                            // year are replaced, so its time of day stays close to current_ms. The
                            // stored month is 1-based while Calendar.MONTH is 0-based, hence the
                            // minus one.
                            sCalendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(mSDay));
                            sCalendar.set(Calendar.MONTH, Integer.valueOf(mSMonth) - 1);
                            sCalendar.set(Calendar.YEAR, Integer.valueOf(mSYear));

                            // Integer division truncates toward zero. A start date of today leaves
                            // a difference of a few milliseconds at most, so sDays is 0. A start
                            // date of tomorrow gives about -86,400,000 ms, so sDays is -1.
                            // Positive values mean the start date is in the past.
                            long sMillis = current_ms - sCalendar.getTimeInMillis();
                            sDays = sMillis / (1000 * 60 * 60 * 24);

                            //------Ending Date
                            eCalendar = Calendar.getInstance();
                            eCalendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(mEDay));
                            eCalendar.set(Calendar.MONTH, Integer.valueOf(mEMonth) - 1);
                            eCalendar.set(Calendar.YEAR, Integer.valueOf(mEYear));

                            // eDays follows the same scheme as sDays: an end date of today gives
                            // 0, a future end date gives a negative value, and a past end date
                            // gives a positive value.
                            long eMillis = current_ms - eCalendar.getTimeInMillis();
                            eDays = eMillis / (1000 * 60 * 60 * 24);

                            // An empty translated state skips this block, so TASK_STATUS and
                            // TASK_FINISHED are never set. onProgressUpdate then matches neither
                            // "YES" nor "NO", and the row is not added to the list.
                            if (!mSatus.isEmpty()) {

                                // The state is compared with the closed label mClosed. A state
                                // other than mClosed is late once the end date has passed.
                                if (!mSatus.equalsIgnoreCase(mClosed)) {

                                    // Example: for a row that is not closed, with sDays 4 and
                                    // eDays 2, the late label is set. The on-time test below fails
                                    // because eDays is above 0, so the late label stays.
                                    if (eDays >= 1) {
                                        lateTask = 1;
                                        map.put("TASK_STATUS", pomodoroActivity.getResources().getString(R.string.task_late));

                                    }
                                }

                                // A closed state with the end date today or earlier gets
                                // task_xnearlated and blocks the pending and on-time labels below.
                                if (mSatus.equalsIgnoreCase(mClosed)) {

                                    if (eDays >= 0) {
                                        finishLater = 1;
                                        map.put("TASK_STATUS", pomodoroActivity.getResources().getString(R.string.task_xnearlated));

                                    }

                                }

                                // Pending applies only when the start date is still ahead and
                                // neither the late label nor the closed label was set. Example:
                                // sDays -1 with eDays -5 gives pending.
                                if (sDays < 0 && finishLater == 0 && lateTask == 0) {
                                    map.put("TASK_STATUS", pomodoroActivity.getResources().getString(R.string.task_pendent));
                                }

                                // The on-time label needs the start date reached and the end date
                                // not yet passed, and it can overwrite pending but never the
                                // closed label. Example: a state that is not closed, with sDays 2
                                // and eDays -3, gives on time.
                                if (sDays >= 0 && eDays <= 0 && finishLater == 0) {
                                    map.put("TASK_STATUS", pomodoroActivity.getResources().getString(R.string.task_ontime));
                                }

                                // In this pass, finished depends only on the literal state words
                                // checked next, not on mClosed or on the dates.
                                map.put("TASK_FINISHED", "NO");

                                if (mSatus.equalsIgnoreCase("cerrada") || mSatus.equalsIgnoreCase("closed")) {
                                    map.put("TASK_FINISHED", "YES");
                                }

                            }

                            // mCustomerTemp is the first project name. It is stored as id_cliente
                            // and compared with customer_filter. mOwnerTemp is the first owner
                            // name.
                            String mOwnerTemp, mCustomerTemp;

                            //Conseguir nombre
                            mCustomerTemp = mProject.get(0);
                            mOwnerTemp = mOwner.get(0);

                            //----Customer
                            map.put("OWNER_ID", mOwnerID);
                            // OWNER_ID and TEAM_ID keep the raw ids for the owner and team filters
                            // in onProgressUpdate. The id_equipo key holds the owner name from
                            // mOwnerTemp.
                            map.put("TEAM_ID", mTeamID);
                            map.put("titulo", mTitle);
                            map.put("id_cliente", mCustomerTemp);
                            map.put("id_correo", mOwnerID);
                            map.put("id_equipo", mOwnerTemp);

                            //----Progress
                            map.put("avance", String.valueOf(mProgress));

                            //----Identifiers
                            map.put("id_tarea", String.valueOf(mTaskID));
                            map.put("relative_id", String.valueOf(relative_id));

                            //----State
                            map.put("estado", mSatus);


                            //----Priority
                            if (mPriority.equalsIgnoreCase("alta") || mPriority.equalsIgnoreCase("high")){
                                // The matching priority slot gets the localized resource label and
                                // the other two slots get a single space. TAG_PRIORITY gets the
                                // letter a, b or c.
                                map.put("alta", pomodoroActivity.getResources().getString(R.string.priority_high));
                                map.put("media", " ");
                                map.put("baja", " ");
                                map.put("TAG_PRIORITY", "a");
                            }
                            if (mPriority.equalsIgnoreCase("media") || mPriority.equalsIgnoreCase("medium")){
                                map.put("alta", " ");
                                map.put("media", pomodoroActivity.getResources().getString(R.string.priority_medium));
                                map.put("baja", " ");
                                map.put("TAG_PRIORITY", "b");
                            }
                            // A priority that matches none of the three tests leaves alta, media,
                            // baja and TAG_PRIORITY unset, so onProgressUpdate copies null values
                            // for them.
                            if (mPriority.equalsIgnoreCase("baja") || mPriority.equalsIgnoreCase("low")){
                                map.put("alta", " ");
                                map.put("media", " ");
                                map.put("baja", pomodoroActivity.getResources().getString(R.string.priority_low));
                                map.put("TAG_PRIORITY", "c");
                            }

                            //----Dates
                            map.put("TAG_START_DATE", String.valueOf(DateFormat.format("dd MMMM yyyy", sCalendar)));
                            // Both dates are formatted with the pattern "dd MMMM yyyy", which
                            // gives a two-digit day, the full month name and a four-digit year.
                            map.put("TAG_END_DATE", String.valueOf(DateFormat.format("dd MMMM yyyy", eCalendar)));

                            // The signed day counts are stored as decimal strings, for example
                            // "-1" for a start date of tomorrow.
                            map.put("TAG_STARTDAY", String.valueOf(sDays));
                            map.put("TAG_ENDDAY", String.valueOf(eDays));

                            // In this pass the English priority words are mapped to the
                            // capitalised words only under a Spanish default locale, and the
                            // result is compared with priority_filter below.
                            boolean isLangEs =  Locale.getDefault().getLanguage().equals("es");

                            if (isLangEs) {

                                if (mPriority.equalsIgnoreCase(("high")))
                                    mPriority = "Alta";
                                if (mPriority.equalsIgnoreCase(("medium")))
                                    mPriority = "Media";
                                if (mPriority.equalsIgnoreCase(("low")))
                                    mPriority = "Baja";
                            }


                            // The shared filter field is rewritten in place on every shown row, so
                            // it is left in translated form after the scan.
                            pomodoroActivity.priority_filter = StringUtils.stringToLocalLaguange(pomodoroActivity.context, pomodoroActivity.priority_filter);

                            // item_status marks the map as coming from the synced cursor; the
                            // offline pass writes "Offline" instead.
                            SyncStatus = "Sync";
                            map.put("item_status", SyncStatus);

                            if(mPriority.equalsIgnoreCase(pomodoroActivity.priority_filter) && pomodoroActivity.customer_filter.equalsIgnoreCase("todos")){
                                pomodoroActivity.no_items = false;
                                publishProgress(map);
                            }
                            if(mCustomerTemp.equalsIgnoreCase(pomodoroActivity.customer_filter) && pomodoroActivity.priority_filter.equalsIgnoreCase("todos")){
                                pomodoroActivity.no_items = false;
                                publishProgress(map);
                            }

                            if(pomodoroActivity.priority_filter.equalsIgnoreCase("todos") && pomodoroActivity.customer_filter.equalsIgnoreCase("todos")){
                                pomodoroActivity.no_items = false;
                                publishProgress(map);
                            }
                            if(mPriority.equalsIgnoreCase(pomodoroActivity.priority_filter) && mCustomerTemp.equalsIgnoreCase(pomodoroActivity.customer_filter)){
                                pomodoroActivity.no_items = false;
                                publishProgress(map);
                            }

                            // Stop once a full page has been collected
                            if (!pomodoroActivity.updatingList.isEmpty() && pomodoroActivity.updatingList.size() >= pomodoroActivity.max_items) {
                                pomodoroActivity.still_searching = false;
                            }

                            // itemCounter counts every row that passed the owner, team and project
                            // check, whether or not a filter published it.
                            pomodoroActivity.itemCounter++;

                            // The task id is recorded as synced. The offline pass can overwrite
                            // this entry with false for the same id.
                            pomodoroActivity.mySynced.put(mTaskID, true);
                        }


                    } else {

                        // Deleted rows are marked through db.markDeleteTask and then passed to
                        // dbSync.mDeleteTask with the id as a string.
                        if (mDeleted.equalsIgnoreCase("yes")) {

                            pomodoroActivity.db.markDeleteTask(mTaskID);
                            pomodoroActivity.dbSync.mDeleteTask(String.valueOf(mTaskID));

                        }

                    }
                }

            }

            // The synced count is saved here because totalItems is reused for the offline cursor.
            // It is needed for the offline window tests and for the loop's end test.
            int syncedTotal = totalItems;

            // The synced cursor is closed before the offline cursor is opened.
            cur.close();


            //OFFLINE ITEMS
            if (pomodoroActivity.dbUpdate.isValidTable("tarea_offline")) {
                c = pomodoroActivity.db.getAllTasksTemp();
            } else {
                c = null;
            }

            // When tarea_offline is not a valid table, c stays null and the offline pass is
            // skipped. totalItems then still holds the synced count for the end test below.
            if (c != null) {

                totalItems = c.getCount();

                // screen_list here is the value left by the synced pass. When the offline cursor
                // has more rows than the synced one, the window grows and is clamped to its count.
                // Otherwise the offline rows inside the current window are read and the window
                // is left as it is.
                if (totalItems > syncedTotal && pomodoroActivity.screen_list < totalItems) {
                    pomodoroActivity.screen_list = pomodoroActivity.screen_list + pomodoroActivity.max_items;
                }

                // Example: 10 synced rows, 15 offline rows, max_items 10 and screen_list 10 after
                // the synced pass. The window grows to 20, is clamped to 15, and more_items is
                // cleared.
                if (totalItems > syncedTotal && pomodoroActivity.screen_list > totalItems) {
                    pomodoroActivity.screen_list = totalItems;
                    pomodoroActivity.more_items = false;
                }

                if (totalItems > syncedTotal && pomodoroActivity.screen_list == totalItems) {
                    pomodoroActivity.screen_list = totalItems;
                    pomodoroActivity.more_items = false;
                }


                // Math.min keeps k inside the offline cursor when the window was sized by a larger
                // synced count. Example: with a window of 0 to 10 and 3 offline rows, only rows 0
                // to 2 are read. Once list_offset passes the offline count, this loop reads
                // nothing.
                for (int k = pomodoroActivity.list_offset; k < Math.min(pomodoroActivity.screen_list, totalItems); k++) {

                    c.moveToPosition(k);

                    HashMap<String, String> map;
                    map = new HashMap<String, String>();

                    //Item init
                    int temp_id = c.getInt(c.getColumnIndex("id_tarea"));
                    int relative_id = c.getInt(c.getColumnIndex("relative_id"));
                    int mProjectID = c.getInt(c.getColumnIndex("id_proyecto"));
                    String mOwnerID = c.getString(c.getColumnIndex("id_correo"));
                    String mTeamID = c.getString(c.getColumnIndex("id_equipo"));
                    String mTitle = c.getString(c.getColumnIndex("titulo"));
                    int mSDay = c.getInt(c.getColumnIndex("inicio_dia"));
                    int mSMonth = c.getInt(c.getColumnIndex("inicio_mes"));
                    int mSYear = c.getInt(c.getColumnIndex("inicio_ano"));
                    int mEDay = c.getInt(c.getColumnIndex("fin_dia"));
                    int mEMonth = c.getInt(c.getColumnIndex("fin_mes"));
                    int mEYear = c.getInt(c.getColumnIndex("fin_ano"));
                    int mProgress = c.getInt(c.getColumnIndex("avance"));
                    mPriority = c.getString(c.getColumnIndex("prioridad"));
                    mState = c.getString(c.getColumnIndex("estado"));
                    String mDeleted = c.getString(c.getColumnIndex("deleted"));

                    // The same translation as in the synced pass is applied before any comparison.
                    mSatus = StringUtils.stringToLocalLaguange(pomodoroActivity.context, mState);
                    mPriority = StringUtils.stringToLocalLaguange(pomodoroActivity.context, mPriority);

                    //Validate Item Flags
                    boolean item_is_server_sync = pomodoroActivity.db.validTask(String.valueOf(temp_id));


                    // An offline row is shown only when db.validTask returns false for its id and
                    // the row is not flagged deleted. Other rows are skipped here without further
                    // action.
                    if (!item_is_server_sync && !mDeleted.equalsIgnoreCase("yes") ) {

                        //item is not on the server yet and needs to be shown

                        List<String> mOwner = pomodoroActivity.db.getUserNameByID(mOwnerID);
                        List<String> mTeam = pomodoroActivity.db.getTeamName(mTeamID);
                        List<String> mProject = pomodoroActivity.db.getProjectName(mProjectID);
                        pomodoroActivity.db.getProjectsNames();


                        // Unlike the synced pass, an offline row whose owner, team or project
                        // lookup comes back empty is removed from the temporary table by the else
                        // branch.
                        if (mOwner != null && mOwner.size() != 0 && mTeam != null && mTeam.size() != 0 && mProject != null && mProject.size() != 0) {

                            int lateTask = 0;
                            int finishLater = 0;

                            //------Starting Date
                            sCalendar = Calendar.getInstance();
                            // The start and end dates are computed exactly as in the synced pass,
                            // with the same truncation and sign rules.
                            sCalendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(mSDay));
                            sCalendar.set(Calendar.MONTH, Integer.valueOf(mSMonth) - 1);
                            sCalendar.set(Calendar.YEAR, Integer.valueOf(mSYear));

                            long sMillis = current_ms - sCalendar.getTimeInMillis();
                            sDays = (sMillis / (1000 * 60 * 60 * 24));

                            //------Ending Date
                            eCalendar = Calendar.getInstance();
                            eCalendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(mEDay));
                            eCalendar.set(Calendar.MONTH, Integer.valueOf(mEMonth) - 1);
                            eCalendar.set(Calendar.YEAR, Integer.valueOf(mEYear));

                            long eMillis = current_ms - eCalendar.getTimeInMillis();
                            eDays = (eMillis / (1000 * 60 * 60 * 24));

                            // TASK_FINISHED is set to NO first and becomes YES only for a closed
                            // state with the end date today or earlier. The literal closed-state
                            // check of the synced pass is not made here.
                            if (!mSatus.isEmpty()) {

                                map.put("TASK_FINISHED", "NO");

                                if (!mSatus.equalsIgnoreCase(mClosed)) {

                                    if (eDays >= 1) {
                                        lateTask = 1;
                                        map.put("TASK_STATUS", pomodoroActivity.getResources().getString(R.string.task_late));

                                    }
                                }

                                if (mSatus.equalsIgnoreCase(mClosed)) {

                                    if (eDays >= 0) {
                                        finishLater = 1;
                                        map.put("TASK_STATUS", pomodoroActivity.getResources().getString(R.string.task_xnearlated));
                                        map.put("TASK_FINISHED", "YES");
                                    }

                                }

                                // The pending and on-time rules match the synced pass: the late
                                // and closed labels block pending, and only the closed label
                                // blocks on time.
                                if (sDays < 0 && finishLater == 0 && lateTask == 0) {
                                    map.put("TASK_STATUS", pomodoroActivity.getResources().getString(R.string.task_pendent));
                                }

                                if (sDays >= 0 && eDays <= 0 && finishLater == 0) {
                                    map.put("TASK_STATUS", pomodoroActivity.getResources().getString(R.string.task_ontime));
                                }

                            }

                            // As in the synced pass, the first project name serves as the customer
                            // for the filter, and the first owner name is stored under id_equipo.
                            String mOwnerTemp, mCustomerTemp;

                            //Conseguir nombre
                            mCustomerTemp = mProject.get(0);
                            mOwnerTemp = mOwner.get(0);

                            //----Customer
                            map.put("OWNER_ID", mOwnerID);
                            map.put("TEAM_ID", mTeamID);
                            map.put("titulo", mTitle);
                            map.put("id_cliente", mCustomerTemp);
                            map.put("id_correo", mOwnerID);
                            map.put("id_equipo", mOwnerTemp);
                            //----Progress
                            map.put("avance", String.valueOf(mProgress));
                            //----Identifiers
                            map.put("id_tarea", String.valueOf(temp_id));
                            map.put("relative_id", String.valueOf(relative_id));

                            //----State
                            map.put("estado", mSatus);


                            // In this pass the slot holds the translated priority text itself
                            // rather than a resource label.
                            if (mPriority.equalsIgnoreCase("alta") || mPriority.equalsIgnoreCase("high")){
                                map.put("alta", mPriority);
                                map.put("media", " ");
                                map.put("baja", " ");
                                map.put("TAG_PRIORITY", "a");
                            }
                            if (mPriority.equalsIgnoreCase("media") || mPriority.equalsIgnoreCase("medium")){
                                map.put("alta", " ");
                                map.put("media", mPriority);
                                map.put("baja", " ");
                                map.put("TAG_PRIORITY", "b");
                            }
                            if (mPriority.equalsIgnoreCase("baja") || mPriority.equalsIgnoreCase("low")){
                                map.put("alta", " ");
                                map.put("media", " ");
                                map.put("baja", mPriority);
                                map.put("TAG_PRIORITY", "c");
                            }


                            //----Dates
                            map.put("TAG_START_DATE", String.valueOf(DateFormat.format("dd MMMM yyyy", sCalendar)));
                            map.put("TAG_END_DATE", String.valueOf(DateFormat.format("dd MMMM yyyy", eCalendar)));

                            map.put("TAG_STARTDAY", String.valueOf(sDays));
                            map.put("TAG_ENDDAY", String.valueOf(eDays));


                            // This mapping runs whatever the locale, unlike the synced pass, so
                            // English priority words are always compared with priority_filter in
                            // their capitalised form.
                            if (mPriority.equalsIgnoreCase(("high"))) mPriority = "Alta";
                            if (mPriority.equalsIgnoreCase(("medium"))) mPriority = "Media";
                            if (mPriority.equalsIgnoreCase(("low"))) mPriority = "Baja";


                            pomodoroActivity.priority_filter = StringUtils.stringToLocalLaguange(pomodoroActivity.context, pomodoroActivity.priority_filter);

                            // item_status marks the map as coming from the offline cursor.
                            SyncStatus = "Offline";
                            map.put("item_status", SyncStatus);

                            if(mPriority.equalsIgnoreCase(pomodoroActivity.priority_filter) && pomodoroActivity.customer_filter.equalsIgnoreCase("todos")){
                                pomodoroActivity.no_items = false;
                                publishProgress(map);
                            }
                            if(mCustomerTemp.equalsIgnoreCase(pomodoroActivity.customer_filter) && pomodoroActivity.priority_filter.equalsIgnoreCase("todos")){
                                pomodoroActivity.no_items = false;
                                publishProgress(map);
                            }

                            if(pomodoroActivity.priority_filter.equalsIgnoreCase("todos") && pomodoroActivity.customer_filter.equalsIgnoreCase("todos")){
                                pomodoroActivity.no_items = false;
                                publishProgress(map);
                            }
                            if(mPriority.equalsIgnoreCase(pomodoroActivity.priority_filter) && mCustomerTemp.equalsIgnoreCase(pomodoroActivity.customer_filter)){
                                pomodoroActivity.no_items = false;
                                publishProgress(map);
                            }

                            // Stop once a full page has been collected
                            if (!pomodoroActivity.updatingList.isEmpty() && pomodoroActivity.updatingList.size() >= pomodoroActivity.max_items) {
                                pomodoroActivity.still_searching = false;
                            }


                            // itemCounter is shared by both passes, so it totals synced and
                            // offline rows together.
                            pomodoroActivity.itemCounter++;

                            // The temporary id is recorded as offline and not synced. Because
                            // mySynced uses the same keys, this replaces a true entry left by the
                            // synced pass for an equal id.
                            pomodoroActivity.myOffline.put(temp_id, true);
                            pomodoroActivity.mySynced.put(temp_id, false);

                        } else {

                            // Removes the offline row whose owner, team or project lookup failed.
                            pomodoroActivity.db.deleteTaskTemp(temp_id);

                        }

                    }

                }

            }


            // c is null when the offline table was skipped, so it is closed only if it was opened.
            if (c != null) {
                c.close();
            }

            // The next pass starts where this window ended, so no row is read twice in one run.
            pomodoroActivity.list_offset = pomodoroActivity.screen_list;

            // The loop ends once the window covers the larger of the synced and offline counts.
            if (pomodoroActivity.screen_list >= Math.max(totalItems, syncedTotal)) {
                // Example: 25 synced rows, no offline table and max_items 10. The passes end at
                // 10, 20 and 25, and the loop stops once 25 reaches 25, unless a full page cleared
                // still_searching first.
                break;
            }

        }


        // The result is ignored, because onPostExecute does not read its argument.
        return null;

    }



    /**
     * Runs once for each published map. It copies the display keys into a fresh map, decides from
     * the filters whether to append that map to updatingList, and then refreshes the list.
     */
    @Override
    protected void onProgressUpdate(HashMap<String, String>... item) {

        pomodoroActivity.type_filter = "Tarea";

        // Keys missing from the published map are copied as null values. OWNER_ID and TEAM_ID are
        // left out of the copy and used only for filtering.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("titulo", item[0].get("titulo"));
        map.put("id_correo", item[0].get("id_correo"));
        map.put("id_equipo", item[0].get("id_equipo"));
        map.put("id_cliente", item[0].get("id_cliente"));
        map.put("avance", item[0].get("avance"));
        map.put("id_tarea", item[0].get("id_tarea"));
        map.put("relative_id", item[0].get("relative_id"));
        map.put("estado", item[0].get("estado"));
        map.put("alta", item[0].get("alta"));
        map.put("media", item[0].get("media"));
        map.put("baja", item[0].get("baja"));
        map.put("TAG_PRIORITY", item[0].get("TAG_PRIORITY"));
        map.put("TAG_START_DATE", item[0].get("TAG_START_DATE"));
        map.put("TAG_END_DATE", item[0].get("TAG_END_DATE"));
        map.put("TAG_STARTDAY", item[0].get("TAG_STARTDAY"));
        map.put("TAG_ENDDAY", item[0].get("TAG_ENDDAY"));
        map.put("item_status", item[0].get("item_status"));
        map.put("TASK_STATUS", item[0].get("TASK_STATUS"));
        map.put("TASK_FINISHED", item[0].get("TASK_FINISHED"));

        // The raw owner and team ids are compared with USER_MAIL and USER_TEAM. Each of those must
        // be non-null whenever its filter is on.
        String txtOwner = item[0].get("OWNER_ID");
        String txtTeam = item[0].get("TEAM_ID");


        // show_finished selects only rows whose TASK_FINISHED is "YES". A null TASK_FINISHED
        // matches neither this branch nor the next, so that row is never added.
        if(pomodoroActivity.show_finished) {

            if ("YES".equalsIgnoreCase(item[0].get("TASK_FINISHED"))) {

                // An owner match adds the row; failing that, a team match adds it; failing both,
                // the row is added only when both filters are off. Example: with the owner filter
                // on, the team filter off and a different owner, the row is dropped.
                if (pomodoroActivity.owner_filter == true && pomodoroActivity.USER_MAIL.equalsIgnoreCase(txtOwner)) {

                    pomodoroActivity.updatingList.add(map);

                } else {

                    if (pomodoroActivity.team_filter == true && pomodoroActivity.USER_TEAM.equalsIgnoreCase(txtTeam)) {

                        pomodoroActivity.updatingList.add(map);

                    } else {

                        if (pomodoroActivity.owner_filter == false && pomodoroActivity.team_filter == false) {

                            pomodoroActivity.updatingList.add(map);

                        }

                    }

                }

            }


        }

        // The same owner and team cascade applies to unfinished rows when show_finished is off.
        if(!pomodoroActivity.show_finished) {

            if ("NO".equalsIgnoreCase(item[0].get("TASK_FINISHED"))) {

                if (pomodoroActivity.owner_filter == true && pomodoroActivity.USER_MAIL.equalsIgnoreCase(txtOwner)) {

                    pomodoroActivity.updatingList.add(map);

                } else {

                    if (pomodoroActivity.team_filter == true && pomodoroActivity.USER_TEAM.equalsIgnoreCase(txtTeam)) {

                        pomodoroActivity.updatingList.add(map);

                    } else {

                        if (pomodoroActivity.owner_filter == false && pomodoroActivity.team_filter == false) {

                            pomodoroActivity.updatingList.add(map);

                        }

                    }

                }


            }

        }

        // The headers are rebuilt after every item using category_header, which is "per_startdate"
        // throughout the scan.
        HeadersGenerator.refreshHeaderInListView(pomodoroActivity.adapter, pomodoroActivity.updatingList, pomodoroActivity.headersList, pomodoroActivity.category_header);

        // The progress bar is hidden when the first map arrives. onPostExecute hides it again for
        // runs that publish nothing.
        pomodoroActivity.progressBar.setVisibility(View.GONE);

        // On the first item the adapter is attached once, between saving and restoring the
        // ListView state. Later items only notify the adapter, because init is not reset in this
        // class.
        if (pomodoroActivity.init == 0) {
            // Save ListView state before attaching the adapter
            Parcelable state = pomodoroActivity.list_Tasks.onSaveInstanceState();

            pomodoroActivity.list_Tasks.setAdapter(pomodoroActivity.adapter);
            // Restore previous state (including selected item index and scroll position)

            pomodoroActivity.list_Tasks.onRestoreInstanceState(state);
            // bundleExtras is handed to the adapter only at the moment it is attached.
            pomodoroActivity.adapter.setBundle(pomodoroActivity.bundleExtras);

            pomodoroActivity.init = 1;
        } else {

            // After the first attach, each new row is shown by notifying the adapter that its data
            // changed.
            pomodoroActivity.adapter.notifyDataSetChanged();

        }



    }

    /**
     * The argument is the null returned by doInBackground and is not read.
     */
    @Override
    protected void onPostExecute(String file_url) {

        pomodoroActivity.progressBar.setVisibility(View.GONE);

        // The header grouping switches to order_filter only after the scan. onPreExecute resets it
        // to "per_startdate" on the next run.
        pomodoroActivity.category_header = pomodoroActivity.order_filter;
        pomodoroActivity.type_filter = "Tarea";

        // Marks the adapter as built, so the next onPreExecute only resets its category.
        pomodoroActivity.firstItems = 1;


        // An unchanged item count means this run added no rows, so paging stops. Example:
        // items_found 10 and 10 items still in the list clear more_items.
        if ( pomodoroActivity.items_found == pomodoroActivity.list_Tasks.getCount() ) {

            pomodoroActivity.more_items = false;

        }

        if ( pomodoroActivity.list_Tasks.getCount()  > 0 ) {

            pomodoroActivity.no_items = false;


            // items_found stores the current count for the next run's comparison. generateChecked
            // runs only when the list has at least one row.
            pomodoroActivity.items_found = pomodoroActivity.list_Tasks.getCount();

            pomodoroActivity.adapter.generateChecked();

        }

        // Re-arming still_searching lets the next run continue from the saved list_offset;
        // otherwise the flag keeps whatever value the scan left it with.
        if (pomodoroActivity.more_items) {
            pomodoroActivity.no_items = false;
            pomodoroActivity.still_searching = true;
        }


        // The adapter is notified once more after the final counts and the generateChecked call.
        pomodoroActivity.adapter.notifyDataSetChanged();

        // finishLoad is set back to true now that the load has ended.
        pomodoroActivity.finishLoad =  true;


        // The three views are made clickable again at the end of each run.
        pomodoroActivity.viewTasks.setClickable(true);
        pomodoroActivity.viewNotes.setClickable(true);
        pomodoroActivity.viewGTasks.setClickable(true);

    }
}
