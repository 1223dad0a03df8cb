/*
 * Loads progress records from two local tables, the synced one (getAllProgress) and an offline
 * temp table (getAllProgressTemp), and feeds them into the host activity's list. onPreExecute
 * prepares the adapter for the current grouping. doInBackground pages through both cursors in a
 * shared window (list_offset to screen_list), enriches each row with team, author, task and
 * project lookups, and publishes the rows that pass the priority and customer filters.
 * onProgressUpdate then applies the finished, owner and team filters and appends to updatingList.
 * onPostExecute records whether more pages remain, so a later execution carries on from the stored
 * offsets.
 */
package com.ralrovia.pma.tasks;

import android.database.Cursor;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralrovia.pma.R;
import com.ralrovia.pma.adapters.ProgressUniversalAdapter;
import com.ralrovia.pma.utils.AsyncTask;
import com.ralrovia.pma.utils.StringUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Holds no list state of its own: paging offsets, filters, the adapter and the result list all
 * live in the activity, so successive executions resume where the previous one stopped.
 */
class ViewProgressActivity$LoadProgressOffline extends AsyncTask<String, HashMap<String, String>, String> {

		/**
		 * The host activity, whose package-visible fields this task reads and writes from every
		 * callback.
		 */
		private final ViewProgressActivity activity;

		ViewProgressActivity$LoadProgressOffline(ViewProgressActivity activity) {
			this.activity = activity;
		}

		/**
		 * The adapter is built over activity.updatingList, so rows later added to that list by
		 * onProgressUpdate appear in it without rebinding.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			activity.finishLoad=false;
			activity.type_filter = "Avance";
			activity.orderId = "id_avance";
			activity.category_header = activity.order_filter;
			
			// First load: create the adapter for the selected grouping
			if (activity.firstItems == 0) {
				// Only these five order_filter values are handled. Any other value leaves adapter
				// as it was, which on a first load may be no adapter at all.
				if (activity.category_header.equalsIgnoreCase("per_priority")) {
					activity.adapter = new ProgressUniversalAdapter(activity, activity.updatingList, activity.type_filter);
					activity.adapter.setCategory("per_priority");
				}

				if (activity.category_header.equalsIgnoreCase("per_date")) {
					activity.adapter = new ProgressUniversalAdapter(activity, activity.updatingList, activity.type_filter);
					activity.adapter.setCategory("per_date");
				}

				if (activity.category_header.equalsIgnoreCase("per_project")) {
					activity.adapter = new ProgressUniversalAdapter(activity, activity.updatingList, activity.type_filter);
					activity.adapter.setCategory("per_project");
				}

				if (activity.category_header.equalsIgnoreCase("per_status")) {
					activity.adapter = new ProgressUniversalAdapter(activity, activity.updatingList, activity.type_filter);
					activity.adapter.setCategory("per_status");
				}
				if (activity.category_header.equalsIgnoreCase("none")) {
					activity.adapter = new ProgressUniversalAdapter(activity, activity.updatingList, activity.type_filter);
					activity.adapter.setCategory("none");
				}
			}
			// Later loads: reuse the existing adapter
			if (activity.firstItems > 0) {
				// After the first completed load, firstItems is 1 (set in onPostExecute), so the
				// existing adapter and its list are kept and only the grouping is switched.
				if (activity.category_header.equalsIgnoreCase("per_priority")) {
					activity.adapter.setCategory("per_priority");
				}

				if (activity.category_header.equalsIgnoreCase("per_date")) {
					activity.adapter.setCategory("per_date");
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
			// The spinner is hidden at once; further loading is signalled by mProgressBarLoadMore
			// in onPostExecute.
			activity.progressBar.setVisibility(View.GONE);
		}

		/**
		 * Repeats one synced pass and one offline pass per window until the window reaches the
		 * larger table size or enough rows are listed. Always returns null.
		 */
		@Override
		protected String doInBackground(String... params) {
			int list_size = 0;
			Cursor cursor;
			String id_author;
			String id_team;
			String id_task;
			int relative_id;
			String id_description;
			String id_progress;
			String tag_hours;
			String tag_minutes;
			String tag_log_day;
			String tag_log_month;
			String tag_log_year;
			String id_progreso;
			String posix;

			// Positive values are less favoured than the default 0 in Android's thread priority
			// scale, so this background work yields to the UI thread.
			android.os.Process.setThreadPriority(9);
			// still_searching becomes false inside the loop once updatingList holds max_items
			// rows; onPostExecute sets it true again when more rows remain.
			while (activity.still_searching) {
				list_size = 0;
				// Starts each window assuming nothing matched; any published row clears it.
				activity.no_items = true;

				// Load synced progress
				cursor = activity.db.getAllProgress();
				// moveToPosition(0) fails on an empty cursor, so an empty synced table skips this
				// whole pass and leaves list_size at 0.
				if (cursor != null && cursor.moveToPosition(0) ) {// If there are records...
					cursor.moveToPosition(0);
					list_size = cursor.getCount();
					posix = String.valueOf(cursor.getCount());
					if (String.valueOf(cursor.getCount()).equals("0")) {
						activity.db_ready = false;
					}
					// Example with list_offset 0, screen_list 0, max_items 10 and 25 rows:
					// screen_list becomes 10 and rows 0 to 9 are read. Later windows give 20, then
					// 30, which the next check clamps to 25 and sets more_items to false.
					if (activity.screen_list < list_size) {
						activity.screen_list = activity.screen_list + activity.max_items;
					}
					// Once a longer offline table has taken list_offset past the synced rows, the
					// window is not clamped back behind it.
					if (activity.screen_list > list_size && activity.list_offset < list_size) {
						activity.screen_list = list_size;
						activity.more_items = false;
					}
					if (activity.screen_list == list_size) {
						activity.screen_list = list_size;
						activity.more_items = false;
					}

					// Only the current window is read, and rows from earlier windows are not
					// revisited because list_offset is moved to screen_list after both passes.
					for (int i = activity.list_offset; i < activity.screen_list; i++) {
						cursor.moveToPosition(i);
						HashMap<String, String> map = new HashMap<String, String>();

						id_author = cursor.getString(cursor.getColumnIndex("id_correo"));
						id_team = cursor.getString(cursor.getColumnIndex("id_equipo"));
						id_task = cursor.getInt(cursor.getColumnIndex("id_tarea")) + "";

						relative_id = cursor.getInt(cursor.getColumnIndex("relative_id"));

						id_description = cursor.getString(cursor.getColumnIndex("descripcion"));
						id_progress = cursor.getString(cursor.getColumnIndex("id_avance"));
						tag_hours = cursor.getString(cursor.getColumnIndex("tiempo_horas"));
						tag_minutes = cursor.getString(cursor.getColumnIndex("tiempo_minutos"));
						tag_log_day = cursor.getString(cursor.getColumnIndex("avance_dia"));
						tag_log_month = cursor.getString(cursor.getColumnIndex("avance_mes"));
						tag_log_year = cursor.getString(cursor.getColumnIndex("avance_ano"));
						id_progreso = cursor.getString(cursor.getColumnIndex("porcentaje"));
						String deleted = cursor.getString(cursor.getColumnIndex("deleted"));
						
						// Rows flagged "yes" are purged below instead of listed. Other values,
						// including "archived", are listed.
						if (!deleted.equalsIgnoreCase("yes")){	
							map.put("OWNER_ID", id_author);
							map.put("TEAM_ID", id_team);

							String time;
							String fecha;

							// Pads single-digit parts so fecha is always dd-mm-yyyy; a day of "7"
							// becomes "07".
							if (tag_log_day.length() == 1)
								tag_log_day = "0" + tag_log_day;
							if (tag_log_month.length() == 1)
								tag_log_month = "0" + tag_log_month;

							time = tag_hours + " hrs. " + tag_minutes + " mins.";
							fecha = tag_log_day + "-" + tag_log_month + "-" + tag_log_year;
							map.put("tiempo_horas", time);
							map.put("fecha", fecha);
							map.put("porcentaje", id_progreso);
							map.put("id_avance", id_progress);
							map.put("relative_id", String.valueOf(relative_id));
							// calculate days elapsed from update
							Calendar today = Calendar.getInstance();
							// Only day, month and year are overwritten; both calendars keep the
							// same current time of day.
							Calendar updated = Calendar.getInstance();
							updated.set(Calendar.DAY_OF_MONTH, Integer.valueOf(tag_log_day));
							updated.set(Calendar.MONTH, Integer.valueOf(tag_log_month) - 1);
							updated.set(Calendar.YEAR, Integer.valueOf(tag_log_year));
							// Whole days between the log date and now. A log three days ago gives
							// 3 × 86,400,000 ms / 86,400,000 = 3. A future date gives a negative
							// count. Partial days truncate toward zero.
							long inactivity = (today.getTimeInMillis() - updated.getTimeInMillis()) / (1000 * 60 * 60 * 24);

							// The "MMMM" pattern gives the full month name in the device locale.
							CharSequence updated_test = DateFormat.format("dd MMMM yyyy", updated);
							map.put("TAG_UPDATE_DATE", String.valueOf(updated_test));
							map.put("TAG_UPDATE_DAY", String.valueOf(inactivity));

							// Get team name, author's name, task name,
							// task status, task priority, project and
							// customer
							List<String> name_team = activity.db.getTeamName(id_team);
							List<String> name_author = activity.db.getUserNameByID(id_author);
							List<String> priority = activity.db.getTaskPriority(Integer.valueOf(id_task));
							List<String> task_name = activity.db.getTaskName(Integer.valueOf(id_task));
							List<String> task_id_project = activity.db.getTaskProjectID(Integer.valueOf(id_task));
							String id;
							String status;

							// Check everything is fine
							if (!(priority == null) && (priority.size() != 0) && !(name_team == null) && (name_team.size() != 0) && !(name_author == null)
									&& (name_author.size() != 0) && !(task_id_project == null) && (task_id_project.size() != 0)) {
	
								// Reached only when priority, team, author and project lookups all
								// returned at least one value; otherwise the row is neither listed
								// nor counted in itemCounter.
								id = task_id_project.get(0);
								List<String> customer_name = activity.db.getProjectName(Integer.valueOf(id));
								String team_name = name_team.get(0);
								// A project without a name gives an empty customer, which then
								// matches only a customer_filter that is itself empty.
								String customer = (customer_name != null && customer_name.size() != 0) ? customer_name.get(0) : "";
								String author = name_author.get(0);
								String task_priority = priority.get(0);
								String task = task_name.get(0);
								List<String> projects_list = activity.db.getProjectsNames();

								status = activity.db.getTaskStatus(Integer.valueOf(id_task)).get(0);
								// Flags the synced row as read as soon as it has been fully built,
								// whether or not the filters below publish it.
								activity.db.markReadProgress(Integer.parseInt(id_progress));
								// list of projects
								activity.listaSeleccion = projects_list.toArray(new CharSequence[projects_list.size() + 1]);

								// Translate status and priority to the local language
								String status_val = StringUtils.stringToLocalLaguange(activity.getApplicationContext(), status);
								// Priority is localized before the comparisons below, which is why
								// both the Spanish and English spellings are accepted.
								task_priority = StringUtils.stringToLocalLaguange(activity.getApplicationContext(), task_priority);

								map.put("id_correo", author);
								map.put("descripcion", id_description);
								map.put("ID_TASK", String.valueOf(id_task));
								map.put("id_tarea", task);
								map.put("id_cliente", customer);
								map.put("estado", status_val);

								// Show priority in the proper language
								if (task_priority.equalsIgnoreCase("alta") || task_priority.equalsIgnoreCase("high")) {
									// Synced rows show a string resource in the matching column
									// and blank the other two. TAG_PRIORITY carries a single
									// letter, a, b or c, for high, medium and low.
									map.put("alta", activity.getResources().getString(2131231002));
									map.put("media", "");
									map.put("baja", "");
									map.put("task_priority", task_priority);
									map.put("TAG_PRIORITY", "a");
								}
								if (task_priority.equalsIgnoreCase("media") || task_priority.equalsIgnoreCase("medium")) {
									map.put("alta", "");
									map.put("media", activity.getResources().getString(2131231003));
									map.put("baja", "");
									map.put("task_priority", task_priority);
									map.put("TAG_PRIORITY", "b");
								}
								if (task_priority.equalsIgnoreCase("baja") || task_priority.equalsIgnoreCase("low")) {
									map.put("alta", "");
									map.put("media", "");
									map.put("baja", activity.getResources().getString(2131231005));
									map.put("task_priority", task_priority);
									map.put("TAG_PRIORITY", "c");
								}

								// Under a Spanish default locale, priority is mapped back to the
								// Spanish form so it can be compared with priority_filter below.
								boolean isSpanish = Locale.getDefault().getLanguage().equals("es");
								if (isSpanish && task_priority.equalsIgnoreCase("high"))
									task_priority = "Alta";
								if (isSpanish && task_priority.equalsIgnoreCase("medium"))
									task_priority = "Media";
								if (isSpanish && task_priority.equalsIgnoreCase("low"))
									task_priority = "Baja";

								// item_status tells the adapter which table the row came from,
								// "Sync" here and "Offline" in the second pass.
								map.put("item_status", "Sync");
								map.put("TASK_FINISHED", "NO");
								if (deleted.equalsIgnoreCase("archived"))
									map.put("TASK_FINISHED", "YES");

								if ((task_priority.equalsIgnoreCase(activity.priority_filter)) && (activity.customer_filter.equalsIgnoreCase("todos"))) {
									activity.no_items = false;
									publishProgress(map);

								}

								if ((customer.equalsIgnoreCase(activity.customer_filter)) && (activity.priority_filter.equalsIgnoreCase("todos"))) {
									activity.no_items = false;
									publishProgress(map);

								}

								if ((activity.priority_filter.equalsIgnoreCase("todos")) && (activity.customer_filter.equalsIgnoreCase("todos"))) {
									activity.no_items = false;
									publishProgress(map);
								}

								if ((task_priority.equalsIgnoreCase(activity.priority_filter)) && (customer.equalsIgnoreCase(activity.customer_filter))) {

									activity.no_items = false;
									publishProgress(map);

								}
								
								// Checks the list filled by onProgressUpdate. Once it holds
								// max_items rows, the while loop ends after the current window.
								if (!activity.updatingList.isEmpty()){
									if (activity.updatingList.size()>=activity.max_items){
										activity.still_searching = false;
									}
								}
								
								activity.itemCounter++;
								// Records that this progress id came from the synced table; the
								// offline pass sets it to false for the same id.
								activity.mySynced.put(Integer.parseInt(id_progress), true);
							} 
							else {
								String posix2 = " 2 Get data " + id_task;
							}
						}else if (deleted.equalsIgnoreCase("yes")){
							// Deleted rows are removed both from the local database and through
							// dbSync, and are never published.
							activity.db.markDeleteProgress(Integer.valueOf(id_progress));
							activity.dbSync.mDeleteProgress(id_progress);
						}
					} // end for
				} // end if null
				cursor.close();
				// End progress sync

				// Load offline progress
				if (activity.dbUpdate.isValidTable("avance_offline")) {
					cursor = activity.db.getAllProgressTemp();
				}else{
					cursor = null;
				}
				// The offline cursor exists only if the avance_offline table is valid; otherwise
				// it is null and the offline pass is skipped.
				if (cursor != null) {
					if (cursor.moveToPosition(0)) {
						// there are offline progress records
						cursor.moveToPosition(0);
						int offlineCount = cursor.getCount();
						// Combining the counts keeps the window open while either table still has
						// rows. Example: 5 synced and 12 offline rows give a list_size of 12.
						list_size = Math.max(list_size, offlineCount);

						// This reuses the same window as the synced pass, so offline rows are
						// indexed by the same offset and limit as synced rows. From here on
						// list_size is the larger of the synced and offline counts, and the
						// window is advanced here only when the synced pass did not advance it.
						if (activity.screen_list == activity.list_offset && activity.screen_list < list_size) {
							activity.screen_list = activity.screen_list + activity.max_items;
						}
						if (activity.screen_list > list_size) {
							activity.screen_list = list_size;
							activity.more_items = false;
						}
						if (activity.screen_list == list_size) {
							activity.screen_list = list_size;
							activity.more_items = false;
						}
						// Unlike the synced pass, this can switch more_items back on when the
						// offline table extends beyond the window.
						if (activity.screen_list < list_size) {
							activity.more_items = true;
						}

						// The extra bound stops reads past the offline cursor when the window was
						// sized by a larger synced table.
						for (int i = activity.list_offset; i < activity.screen_list && i < offlineCount; i++) {
							cursor.moveToPosition(i);
							HashMap<String, String> map = new HashMap<String, String>();
							id_author = cursor.getString(cursor.getColumnIndex("id_correo"));
							id_team = cursor.getString(cursor.getColumnIndex("id_equipo"));
							id_task = cursor.getInt(cursor.getColumnIndex("id_tarea")) + "";
							relative_id = cursor.getInt(cursor.getColumnIndex("relative_id"));
							id_description = cursor.getString(cursor.getColumnIndex("descripcion"));
							id_progress = cursor.getString(cursor.getColumnIndex("id_avance"));
							tag_hours = cursor.getString(cursor.getColumnIndex("tiempo_horas"));
							tag_minutes = cursor.getString(cursor.getColumnIndex("tiempo_minutos"));
							tag_log_day = cursor.getString(cursor.getColumnIndex("avance_dia"));
							tag_log_month = cursor.getString(cursor.getColumnIndex("avance_mes"));
							tag_log_year = cursor.getString(cursor.getColumnIndex("avance_ano"));
							id_progreso = cursor.getString(cursor.getColumnIndex("porcentaje"));
							String deleted = cursor.getString(cursor.getColumnIndex("deleted"));
							
							String.valueOf(activity.mySynced.get(Integer.parseInt(id_progress)));
							
							// Offline rows are skipped when db.validProgress reports their id, or
							// when they are flagged deleted. Unlike the synced pass, deleted
							// offline rows are left untouched.
							if (!activity.db.validProgress(String.valueOf(id_progress)) && !deleted.equalsIgnoreCase("yes")){
								
								map.put("OWNER_ID", id_author);
								map.put("TEAM_ID", id_team);

								String time;
								String fecha;

								if (tag_log_day.length() == 1)
									tag_log_day = "0" + tag_log_day;
								if (tag_log_month.length() == 1)
									tag_log_month = "0" + tag_log_month;

								time = tag_hours + " hrs. " + tag_minutes + " mins.";
								fecha = tag_log_day + "-" + tag_log_month + "-" + tag_log_year;

								map.put("tiempo_horas", time);
								map.put("fecha", fecha);
								map.put("porcentaje", id_progreso);
								map.put("id_avance", id_progress);
								map.put("relative_id", String.valueOf(relative_id));

								// calculate days elapsed since last update
								Calendar today = Calendar.getInstance();
								Calendar updated = Calendar.getInstance();
								updated.set(Calendar.DAY_OF_MONTH, Integer.valueOf(tag_log_day));
								updated.set(Calendar.MONTH, Integer.valueOf(tag_log_month) - 1);
								updated.set(Calendar.YEAR, Integer.valueOf(tag_log_year));
								long inactivity = (today.getTimeInMillis() - updated.getTimeInMillis()) / (1000 * 60 * 60 * 24);

								CharSequence updated_test = DateFormat.format("dd MMMM yyyy", updated);
								map.put("TAG_UPDATE_DATE", String.valueOf(updated_test));
								map.put("TAG_UPDATE_DAY", String.valueOf(inactivity));

								// Get team name, author's name, task name,
								// task status, task priority, task id-project,
								// project, customer
								List<String> name_team = activity.db.getTeamName(id_team);
								List<String> name_author = activity.db.getUserNameByID(id_author);
								List<String> priority = activity.db.getTaskPriority(Integer.valueOf(id_task));
								List<String> task_name = activity.db.getTaskName(Integer.valueOf(id_task));
								List<String> task_id_project = activity.db.getTaskProjectID(Integer.valueOf(id_task));
								String id;
								String status;

								// Check everything is fine
								if (!(priority == null) && (priority.size() != 0) && !(name_team == null) && (name_team.size() != 0) && !(name_author == null)
										&& (name_author.size() != 0) && !(task_id_project == null) && (task_id_project.size() != 0)) {

									id = task_id_project.get(0);
									List<String> customer_name = activity.db.getProjectName(Integer.valueOf(id));
									String team_name = name_team.get(0);
									String customer = (customer_name != null && customer_name.size() != 0) ? customer_name.get(0) : "";
									String author = name_author.get(0);
									String task_priority = priority.get(0);
									String task = task_name.get(0);
									List<String> projects_list = activity.db.getProjectsNames();

									status = activity.db.getTaskStatus(Integer.valueOf(id_task)).get(0);
									// Marks the row read in the temp table rather than the synced
									// one.
									activity.db.markReadProgressTemp(Integer.parseInt(id_progress));

									// list of projects
									activity.listaSeleccion = projects_list.toArray(new CharSequence[projects_list.size() + 1]);

									// Translate status and priority to the local language
									String status_val = StringUtils.stringToLocalLaguange(activity.getApplicationContext(), status);
									task_priority = StringUtils.stringToLocalLaguange(activity.getApplicationContext(), task_priority);

									map.put("id_correo", author);
									map.put("descripcion", id_description);
									map.put("ID_TASK", String.valueOf(id_task));
									map.put("id_tarea", task);
									map.put("id_cliente", customer);
									map.put("estado", status_val);

									// Show priority in the proper language
									if (task_priority.equalsIgnoreCase("alta") || task_priority.equalsIgnoreCase("high")) {
										// Offline rows show the localized priority text itself in
										// the column, rather than the string resource the synced
										// pass uses.
										map.put("alta", task_priority);
										map.put("media", "");
										map.put("baja", "");
										map.put("task_priority", task_priority);
										map.put("TAG_PRIORITY", "a");
									}
									if (task_priority.equalsIgnoreCase("media") || task_priority.equalsIgnoreCase("medium")) {
										map.put("alta", "");
										map.put("media", task_priority);
										map.put("baja", "");
										map.put("task_priority", task_priority);
										map.put("TAG_PRIORITY", "b");
									}
									if (task_priority.equalsIgnoreCase("baja") || task_priority.equalsIgnoreCase("low")) {
										map.put("alta", "");
										map.put("media", "");
										map.put("baja", task_priority);
										map.put("task_priority", task_priority);
										map.put("TAG_PRIORITY", "c");
									}

									boolean isSpanish = Locale.getDefault().getLanguage().equals("es");
									if (isSpanish && task_priority.equalsIgnoreCase("high"))
										task_priority = "Alta";
									if (isSpanish && task_priority.equalsIgnoreCase("medium"))
										task_priority = "Media";
									if (isSpanish && task_priority.equalsIgnoreCase("low"))
										task_priority = "Baja";

									// Lets the adapter mark this row as one that has not yet been
									// synced.
									map.put("item_status", "Offline");
									map.put("TASK_FINISHED", "NO");
									if (deleted.equalsIgnoreCase("archived"))
										map.put("TASK_FINISHED", "YES");

									if ((task_priority.equalsIgnoreCase(activity.priority_filter)) && (activity.customer_filter.equalsIgnoreCase("todos"))) {
										activity.no_items = false;
										publishProgress(map);

									}

									if ((customer.equalsIgnoreCase(activity.customer_filter)) && (activity.priority_filter.equalsIgnoreCase("todos"))) {
										activity.no_items = false;
										publishProgress(map);

									}

									if ((activity.priority_filter.equalsIgnoreCase("todos")) && (activity.customer_filter.equalsIgnoreCase("todos"))) {
										activity.no_items = false;
										publishProgress(map);
									}

									if ((task_priority.equalsIgnoreCase(activity.priority_filter)) && (customer.equalsIgnoreCase(activity.customer_filter))) {

										activity.no_items = false;
										publishProgress(map);

									}
									if (!activity.updatingList.isEmpty()){
										if (activity.updatingList.size()>=activity.max_items){
											activity.still_searching = false;
										}
									}
									
									activity.itemCounter++;
									activity.myOffline.put(Integer.parseInt(id_progress), true);
									// Overrides any synced flag for the same id, so an id present
									// in both tables ends up marked as offline.
									activity.mySynced.put(Integer.parseInt(id_progress), false);
								} 
								else {
									String posix2 = " 2 Delete temp progres id "+id_progress;
								}
							}
						} // end for
					} // end if null
				}
				// A cursor is closed only when one was opened, because the offline query is
				// skipped when the table is invalid.
				if (cursor != null)
					cursor.close();
				// End load offline

				activity.list_offset = activity.screen_list;

				// list_size is the larger of the synced and offline counts, or 0 when both tables
				// are empty, which always ends the loop.
				if (activity.screen_list >= list_size) break;

			}// End while
			// The loop ends through the break above or when still_searching was cleared by a full
			// list. The paging state stays in the activity for the next execution.
			return null;
		}

		/**
		 * Receives each map published by doInBackground, filters it a second time and adds it to
		 * updatingList, which backs the adapter.
		 */
		@Override
		protected void onProgressUpdate(HashMap<String, String>... map) {
			activity.type_filter = "Avance";
			activity.orderId = "id_avance";
			activity.category_header = activity.order_filter;
			
			// Copies only the display keys. OWNER_ID, TEAM_ID and TASK_FINISHED are read below for
			// filtering and are not passed to the adapter.
			HashMap<String, String> map2 = new HashMap<String, String>();

			map2.put("id_correo", map[0].get("id_correo"));
			map2.put("descripcion", map[0].get("descripcion"));
			map2.put("ID_TASK", map[0].get("ID_TASK"));
			map2.put("id_tarea", map[0].get("id_tarea"));
			map2.put("id_cliente", map[0].get("id_cliente"));
			map2.put("estado", map[0].get("estado"));
			map2.put("alta", map[0].get("alta"));
			map2.put("media", map[0].get("media"));
			map2.put("baja", map[0].get("baja"));
			map2.put("task_priority", map[0].get("task_priority"));
			map2.put("TAG_PRIORITY", map[0].get("TAG_PRIORITY"));
			map2.put("item_status", map[0].get("item_status"));
			map2.put("fecha", map[0].get("fecha"));
			map2.put("id_avance", map[0].get("id_avance"));
			map2.put("relative_id", map[0].get("relative_id"));
			map2.put("tiempo_horas", map[0].get("tiempo_horas"));
			map2.put("porcentaje", map[0].get("porcentaje"));
			map2.put("TAG_UPDATE_DATE", map[0].get("TAG_UPDATE_DATE"));
			map2.put("TAG_UPDATE_DAY", map[0].get("TAG_UPDATE_DAY"));
			
			// Select between owner and viewed team
			String owner = map[0].get("OWNER_ID");
			String team = map[0].get("TEAM_ID");
			String finish = map[0].get("TASK_FINISHED");
			String status = String.valueOf(activity.show_finished);
			
			// Show either finished or unfinished items, as selected
			if (activity.show_finished){
				// Only rows whose TASK_FINISHED matches show_finished are considered. An owner
				// match wins first, then a team match. With neither filter on, every row is added.
				// With owner_filter on and a different owner, the row is added only if team_filter
				// is also on and the team matches.
				if (map[0].get("TASK_FINISHED").equalsIgnoreCase("YES")) {
					if (activity.owner_filter && activity.USER_MAIL.equalsIgnoreCase(owner)) {
							activity.updatingList.add(map2);
					} else if (activity.team_filter && activity.USER_TEAM.equalsIgnoreCase(team)) {
							activity.updatingList.add(map2);
					} else {
						if (!activity.owner_filter && !activity.team_filter)
								activity.updatingList.add(map2);
					}
				}
			}
			
			if (!activity.show_finished){
				if (map[0].get("TASK_FINISHED").equalsIgnoreCase("NO")) {
					if (activity.owner_filter && activity.USER_MAIL.equalsIgnoreCase(owner)) {
							activity.updatingList.add(map2);
					} else if (activity.team_filter && activity.USER_TEAM.equalsIgnoreCase(team)) {
							activity.updatingList.add(map2);
					} else {
						if (!activity.owner_filter && !activity.team_filter)
								activity.updatingList.add(map2);
					}
				}
			}
			
			// The headers are refreshed after each addition so that groupings reflect the new row.
			activity.refreshHeaderInListView();

			// The first published row binds the adapter to the list. Saving and restoring the list
			// state around setAdapter keeps the scroll position. Later rows only notify the
			// adapter.
			if (activity.init == 0) {
				Parcelable state = activity.list.onSaveInstanceState();
				activity.list.setAdapter(activity.adapter);
				activity.list.onRestoreInstanceState(state);

				activity.adapter.setBundle(activity.bundleExtras);
				activity.init = 1;
			} else {
				activity.adapter.notifyDataSetChanged();
			}

		}

		/**
		 * Runs after the loop ends and decides whether a further page can be requested and whether
		 * the empty-state view is shown.
		 */
		@Override
		protected void onPostExecute(String file_url) {
			// hide the progress bar once done
			activity.progressBar.setVisibility(View.GONE);
			activity.type_filter = "Avance";
			activity.orderId = "id_avance";
			activity.category_header = activity.order_filter;
			// Makes the next execution's onPreExecute reuse the adapter rather than build a new
			// one.
			activity.firstItems = 1;
			RelativeLayout noWorkLayout;
			// If the list count has not grown since the last run, no new rows arrived, so paging
			// stops even if a table claimed more rows.
			if (activity.items_found == activity.list.getCount()) {
				activity.more_items = false;
			}
			
			if (activity.list.getCount() > 0) {
				activity.no_items = false;
				activity.items_found = activity.list.getCount();
				activity.adapter.generateChecked();
			}

			// When more rows remain, the load-more spinner is shown and still_searching is
			// re-armed so a later execution resumes from list_offset.
			if (activity.more_items) {
				activity.mProgressBarLoadMore.setVisibility(View.VISIBLE);
				activity.no_items = false;
				activity.still_searching = true;
			} else {
				activity.mProgressBarLoadMore.setVisibility(View.GONE);
			}
			// The empty-state layout is shown when nothing matched or the list is still empty, and
			// hidden otherwise.
			noWorkLayout = (RelativeLayout) activity.findViewById(R.id.layout_no_work);
			// Check if work is found
			if (activity.no_items || activity.updatingList.size() == 0) {
				noWorkLayout.setVisibility(View.VISIBLE);
			} else {
				noWorkLayout.setVisibility(View.GONE);
			}

			activity.adapter.notifyDataSetChanged();
			// Set last, after the adapter refresh, marking this load as complete; onPreExecute
			// clears it at the start of each run.
			activity.finishLoad=true;
		}

	}
