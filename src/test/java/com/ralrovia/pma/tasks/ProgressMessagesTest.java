package com.ralrovia.pma.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralrovia.pma.R;
import com.ralrovia.pma.main.ScreensTest;
import com.ralrovia.pma.server.ServerStandIn;
import com.ralrovia.pma.utils.Constants;
import com.ralrovia.pma.utils.CypherDBAdapter;
import com.ralrovia.pma.utils.HttpManager;
import com.ralrovia.pma.utils.ItemColor;
import com.ralrovia.pma.utils.MCrypt;
import com.ralrovia.pma.utils.SSLJSONParser;
import com.ralrovia.pma.utils.SwipeDismissGridViewTouchListener;
import com.ralrovia.pma.utils.UserFunctions;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.ralrovia.pma.utils.SyncDBTest.settle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Progress entries and task messages: the screens against the server stand-in. */
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class ProgressMessagesTest {
	static final String MAIL = "demo@pma.example", PW = "demo1234", BOB = "bob@pma.example";
	ServerStandIn server;
	Context ctx;
	CypherDBAdapter db;
	SSLJSONParser http = new SSLJSONParser();

	@Before public void setUp() throws Exception {
		server = ServerStandIn.start(443);
		ctx = RuntimeEnvironment.getApplication();
		for (String f : new String[] { "DBHelper", "db" }) {
			Field field = CypherDBAdapter.class.getDeclaredField(f);
			field.setAccessible(true);
			field.set(null, null);
		}
		shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setDataState(TelephonyManager.DATA_CONNECTED);
		as(MAIL, "Demo User", PW);
		db = new CypherDBAdapter("DB_PASSWORD_PLACEHOLDER", ctx);
		CypherDBAdapter.open();
		db.insertUser(MAIL, "1", "Demo User", "0", "pw", "no");
		db.insertTeam("1", "Demo team", "Demo User", MAIL, "0", "Main", "no");
		db.insertCustomer(3, "Acme", "Bo", "Main St", "bo@acme.example", "0", "Main", "no");
		db.insertProject(5, 0, "1", 3, "Demo project", "d", 1, 1, 2026, 30, 12, 2026, 0, "Alta", "Activa", "none", MAIL, "no");
		db.insertTask(11, 11, MAIL, "1", 5, 3, "Write plan", "draft", 5, 1, 2026, 10, 1, 2026, 20, "Alta", "Activa", 8, 0, "none", MAIL, "no");
	}

	@After public void tearDown() throws Exception {
		settle(); // a sync still running would write into the next test's database
		server.stop();
	}

	/** Signs the given user in, as LoginActivity leaves the app. */
	void as(String mail, String name, String pw) throws Exception {
		HttpManager.getCookieStore().clear();
		ctx.getSharedPreferences("workBox", 0).edit().putString("user_mail", mail).putString("user_name", name)
				.putString("user_team", "1").commit();
		assertEquals(1, new UserFunctions().loginUser(mail, pw, ctx).getInt("success"));
	}

	JSONObject call(String url, String method, String... kv) {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		for (int i = 0; i < kv.length; i += 2) p.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		return http.makeHttpRequest(url, method, p, ctx);
	}

	/** One column of the first row of a local query. */
	String col(String sql) throws Exception {
		Field f = CypherDBAdapter.class.getDeclaredField("db");
		f.setAccessible(true);
		Cursor c = ((net.sqlcipher.database.SQLiteDatabase) f.get(null)).rawQuery(sql, null);
		String v = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return v;
	}

	<T extends Activity> T open(Class<T> screen, String... kv) throws Exception {
		Intent i = new Intent(ctx, screen);
		for (int k = 0; k < kv.length; k += 2) i.putExtra(kv[k], kv[k + 1]);
		return open(screen, i);
	}

	<T extends Activity> T open(Class<T> screen, Intent i) throws Exception {
		T a = Robolectric.buildActivity(screen, i).setup().get();
		settle();
		return a;
	}

	static final String[] LIST = { "priority_filter", "Todos", "priority_selected", "All", "customer_filter", "Todos", "type_filter", "Avance",
			"order_filter", "none", "owner", "all" };

	/** A progress entry made on the server and kept locally, as a sync leaves it. */
	int serverProgress(String desc, int percent) throws Exception {
		int id = call(Constants.url_create_progress, "POST", "id_correo", MAIL, "id_equipo", "1", "id_tarea", "11",
				"descripcion", desc, "tiempo_horas", "1", "tiempo_minutos", "0", "avance_dia", "5", "avance_mes", "1",
				"avance_ano", "2026", "porcentaje", "" + percent, "created_by", MAIL).getInt("id_avance");
		db.insertProgress(id, 1, MAIL, "1", 11, desc, 1, 0, 5, 1, 2026, percent, "no", "none", MAIL, "no");
		return id;
	}

	/** The first row of a list, laid out as the screen shows it. */
	static View row(GridView list) {
		list.layout(0, 0, 480, 800);
		return list.getChildAt(0);
	}

	/** Swipes the first row away through the list's swipe listener, and lets the undo bar time out. */
	static void swipe(GridView list) throws Exception {
		Field f = SwipeDismissGridViewTouchListener.class.getDeclaredField("mCallbacks");
		f.setAccessible(true);
		((SwipeDismissGridViewTouchListener.DismissCallbacks) f.get(shadowOf(list).getOnTouchListener())).onDismiss(list, new int[] { 0 });
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
		settle();
	}

	/** Long-presses the first row of a list. */
	static void longPress(GridView list) {
		list.getOnItemLongClickListener().onItemLongClick(list, row(list), 0, 0);
	}

	static void confirm() throws Exception {
		((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	@Test public void progressRowOpensOnTapAndSwipeArchives() throws Exception {
		int id = serverProgress("Wrote draft", 20);
		ViewProgressActivity list = open(ViewProgressActivity.class, LIST);
		assertEquals(1, list.updatingList.size());
		assertEquals("yes", col("SELECT avance_leido FROM avance WHERE id_avance=" + id));
		list.list.performItemClick(row(list.list), 0, 0);
		Intent edit = shadowOf(list).getNextStartedActivity();
		assertEquals(EditProgressActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("" + id, edit.getStringExtra("id_avance"));
		swipe(list.list);
		assertEquals("archived", col("SELECT deleted FROM avance WHERE id_avance=" + id));
	}

	@Test public void loggingProgressMovesTheTaskAndTheProject() throws Exception {
		NewProgressActivity screen = open(NewProgressActivity.class, "id_tarea", "11", "id_proyecto", "5",
				"internet_status", "true", "last_activity", "progress");
		((EditText) screen.findViewById(R.id.inputDescription)).setText("Finished the outline");
		((EditText) screen.findViewById(R.id.inputWorkedHours)).setText("3");
		((EditText) screen.findViewById(R.id.inputWorkedMinutes)).setText("15");
		SeekBar bar = (SeekBar) screen.findViewById(R.id.inputTaskCompleted);
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 60, true);
		screen.getActionBar().getCustomView().findViewById(R.id.action_save).performClick();
		settle();
		JSONObject up = call(Constants.url_get_progress, "GET").getJSONArray("avance").getJSONObject(0);
		assertEquals("3", up.getString("tiempo_horas"));
		assertEquals("60", up.getString("porcentaje"));
		assertEquals("60", col("SELECT avance FROM tarea WHERE id_tarea=11"));
		assertEquals("60", col("SELECT avance FROM proyecto WHERE id_proyecto=5"));
	}

	@Test public void editingProgressSavesItAndMovesTheTask() throws Exception {
		int id = serverProgress("Wrote draft", 20);
		EditProgressActivity screen = open(EditProgressActivity.class, "id_avance", "" + id, "item_status", "Sync");
		((EditText) screen.findViewById(R.id.inputDescription)).setText("Wrote the draft");
		SeekBar bar = (SeekBar) screen.findViewById(R.id.seekBarProgress);
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 45, true);
		screen.getActionBar().getCustomView().findViewById(R.id.edit_save_button).performClick();
		settle();
		assertEquals("Wrote the draft", col("SELECT descripcion FROM avance WHERE id_avance=" + id));
		assertEquals("45", col("SELECT avance FROM tarea WHERE id_tarea=11"));
	}

	/** The delete dialog waits for its answer; a Yes deletes here and on the server and reopens the list once. */
	@Test public void deletingProgressRemovesItHereAndOnTheServer() throws Exception {
		int id = serverProgress("Mistake", 10);
		ViewProgressActivity list = open(ViewProgressActivity.class, LIST);
		longPress(list.list);
		list.mMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3)); // the user reads the question
		assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		assertFalse(list.isFinishing());
		confirm();
		assertNull(col("SELECT id_avance FROM avance WHERE id_avance=" + id));
		assertEquals(0, call(Constants.url_get_progress, "GET").getJSONArray("avance").length());
		assertNotNull(shadowOf(list).getNextStartedActivity());
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	/** The list opened through its createIntent, which sets no filters, shows every entry. */
	@Test public void progressListOpensThroughItsCreateIntent() throws Exception {
		serverProgress("Wrote draft", 20);
		assertEquals(1, open(ViewProgressActivity.class, ViewProgressActivity.createIntent(ctx)).updatingList.size());
	}

	static String descriptions(ViewProgressActivity list) {
		List<String> d = new ArrayList<String>();
		for (java.util.HashMap<String, String> r : list.updatingList) d.add(r.get("descripcion"));
		java.util.Collections.sort(d);
		return d.toString();
	}

	/**
	 * An entry logged offline beside synced entries 1 and 2 (the server's first ids) is listed, also under the
	 * priority filter High, and stays through an offline edit of entry 1 and an offline delete of entry 2;
	 * the sync sends all three.
	 */
	@Test public void offlineProgressBesideSyncedEntriesReachesTheServer() throws Exception {
		serverProgress("Server 1", 10);
		serverProgress("Server 2", 10);
		shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setDataState(TelephonyManager.DATA_DISCONNECTED);
		NewProgressActivity screen = open(NewProgressActivity.class, "id_tarea", "11", "id_proyecto", "5",
				"internet_status", "false", "last_activity", "progress");
		((EditText) screen.findViewById(R.id.inputDescription)).setText("Made offline");
		((EditText) screen.findViewById(R.id.inputWorkedHours)).setText("1");
		screen.getActionBar().getCustomView().findViewById(R.id.action_save).performClick();
		settle();
		EditProgressActivity edit = open(EditProgressActivity.class, "id_avance", "1", "item_status", "Sync");
		((EditText) edit.findViewById(R.id.inputDescription)).setText("Server 1 renamed");
		edit.getActionBar().getCustomView().findViewById(R.id.edit_save_button).performClick();
		settle();
		ViewProgressActivity list = open(ViewProgressActivity.class, LIST);
		int two = 0;
		while (!"Server 2".equals(list.updatingList.get(two).get("descripcion"))) two++;
		list.list.layout(0, 0, 480, 800);
		list.list.getOnItemLongClickListener().onItemLongClick(list.list, list.list.getChildAt(two), two, two);
		list.mMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
		confirm();
		String[] high = LIST.clone();
		high[1] = "High";
		assertEquals("[Made offline, Server 1 renamed]", descriptions(open(ViewProgressActivity.class, high)));

		shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setDataState(TelephonyManager.DATA_CONNECTED);
		new com.ralrovia.pma.utils.SyncDB(ctx).doSync();
		settle();
		JSONArray up = call(Constants.url_get_progress, "GET").getJSONArray("avance");
		List<String> d = new ArrayList<String>();
		for (int i = 0; i < up.length(); i++) d.add(up.getJSONObject(i).getString("descripcion"));
		java.util.Collections.sort(d);
		assertEquals("[Made offline, Server 1 renamed]", d.toString());
	}

	/** Past a full page (1000) of archived entries, the pending synced entry after them is listed beside an offline one. */
	@Test public void progressListReadsSyncedEntriesPastAPageBesideOfflineOnes() throws Exception {
		for (int id = 1; id <= 1000; id++) db.insertProgress(id, id, MAIL, "1", 11, "Archived", 1, 0, 5, 1, 2026, 10, "no", "none", MAIL, "archived");
		db.insertProgress(1001, 1001, MAIL, "1", 11, "Last synced", 1, 0, 5, 1, 2026, 10, "no", "none", MAIL, "no");
		db.insertProgressTemp(MAIL, "1", 11, "Made offline", 1, 0, 5, 1, 2026, 10, MAIL, MAIL, "no");
		assertEquals("[Last synced, Made offline]", descriptions(open(ViewProgressActivity.class, LIST)));
	}

	/** With the server down, a progress logged from the quick view of a task made from the tasks list stays stored when the progress list opens. */
	@Test public void offlineProgressOnATaskMadeOfflineStaysWhenTheProgressListOpens() throws Exception {
		server.stop();
		shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setDataState(TelephonyManager.DATA_DISCONNECTED);
		ViewProgressActivity progress = open(ViewProgressActivity.class, LIST);
		progress.findViewById(R.id.tasks_btn_header).performClick();
		Intent tasksScreen = shadowOf(progress).getNextStartedActivity();
		ViewTasksActivity tasks = open(ViewTasksActivity.class, tasksScreen);
		tasks.findViewById(R.id.new_task_button).performClick();
		NewTaskActivity form = open(NewTaskActivity.class, shadowOf(tasks).getNextStartedActivity());
		((EditText) form.findViewById(R.id.taskTitle)).setText("Book room");
		form.findViewById(R.id.btnCreateTask).performClick();
		settle();
		tasks = open(ViewTasksActivity.class, tasksScreen); // the list restarts after the save
		int row = 0;
		while (!"Book room".equals(tasks.updatingList.get(row).get("titulo"))) row++;
		tasks.list.performItemClick(tasks.adapter.getView(row, null, tasks.list), row, row);
		QuickTaskViewActivity quick = open(QuickTaskViewActivity.class, shadowOf(tasks).getNextStartedActivity());
		quick.findViewById(R.id.add_progress_body).performClick();
		NewProgressActivity screen = open(NewProgressActivity.class, shadowOf(quick).getNextStartedActivity());
		((EditText) screen.findViewById(R.id.inputDescription)).setText("Room booked");
		screen.getActionBar().getCustomView().findViewById(R.id.action_save).performClick();
		settle();
		String stored = col("SELECT id_tarea || ' ' || descripcion FROM avance_offline");
		assertEquals(col("SELECT id_tarea FROM tarea_offline WHERE titulo='Book room'") + " Room booked", stored);
		open(ViewProgressActivity.class, LIST);
		assertEquals(stored, col("SELECT id_tarea || ' ' || descripcion FROM avance_offline"));
	}

	/** Low, Medium, High and All, picked in the progress list's priority dialog, each show their rows, synced and offline. */
	@Test public void progressPriorityDialogShowsTheChosenPrioritysRows() throws Exception {
		db.insertTask(12, 12, MAIL, "1", 5, 3, "Low task", "d", 5, 1, 2026, 10, 1, 2026, 0, "Baja", "Activa", 8, 0, "none", MAIL, "no");
		db.insertTask(13, 13, MAIL, "1", 5, 3, "Medium task", "d", 5, 1, 2026, 10, 1, 2026, 0, "Media", "Activa", 8, 0, "none", MAIL, "no");
		serverProgress("High synced", 10);
		db.insertProgressTemp(MAIL, "1", 12, "Low offline", 1, 0, 5, 1, 2026, 10, MAIL, MAIL, "no");
		db.insertProgressTemp(MAIL, "1", 13, "Medium offline", 1, 0, 5, 1, 2026, 10, MAIL, MAIL, "no");
		ViewProgressActivity list = open(ViewProgressActivity.class, LIST);
		String[] shown = { "[Low offline]", "[Medium offline]", "[High synced]", "[High synced, Low offline, Medium offline]" };
		for (int item = 0; item < 4; item++) { // Low, Medium, High, All
			list.findViewById(R.id.view_progress_priority_btn).performClick();
			shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).clickOnItem(item);
			list = open(ViewProgressActivity.class, shadowOf(list).getNextStartedActivity());
			assertEquals(shown[item], descriptions(list));
		}
	}

	@Test public void progressListOpensTheTasksAndThreadsLists() throws Exception {
		serverMessage("First note");
		ViewProgressActivity progress = open(ViewProgressActivity.class, LIST);
		progress.findViewById(R.id.tasks_btn_header).performClick();
		assertEquals(1, open(ViewTasksActivity.class, shadowOf(progress).getNextStartedActivity()).updatingList.size());
		progress.findViewById(R.id.nav_tasks).performClick();
		assertEquals(1, open(ViewTasksActivity.class, shadowOf(progress).getNextStartedActivity()).updatingList.size());
		progress.findViewById(R.id.messages_btn_header).performClick();
		assertEquals(1, open(ViewTasksMessagesActivity.class, shadowOf(progress).getNextStartedActivity()).updatingList.size());
	}

	/** A message on task 11 made on the server and kept locally, as a sync leaves it. */
	int serverMessage(String text) throws Exception {
		int id = call(Constants.url_create_message, "POST", "id_correo", MAIL, "nombre_completo", "Demo User", "id_equipo", "1",
				"id_tarea", "11", "descripcion", text, "tiempo_horas", "9", "tiempo_minutos", "5", "mensaje_dia", "5",
				"mensaje_mes", "1", "mensaje_ano", "2026").getInt("id_mensaje");
		db.insertMessage(id, MAIL, "Demo User", "1", 11, text, 9, 5, 5, 1, 2026, "no", "yes", "no", "no");
		return id;
	}

	@Test public void threadsListArchivesATasksMessages() throws Exception {
		int id = serverMessage("First note");
		db.insertMessageTemp(11, BOB, "Bob", "1", 12, "Other thread", 9, 5, 5, 1, 2026, "no", "yes", "no", "no");
		ViewTasksMessagesActivity list = open(ViewTasksMessagesActivity.class, LIST);
		assertEquals(1, list.updatingList.size());
		swipe(list.list);
		assertEquals("archived", col("SELECT deleted FROM mensaje WHERE id_mensaje=" + id));
		// the offline message whose id is the swiped task's id belongs to task 12
		assertEquals("no", col("SELECT deleted FROM mensaje_offline WHERE id_mensaje=11"));
	}

	@Test public void threadsPriorityDialogKeepsTheMatchingThreads() throws Exception {
		serverMessage("First note");
		db.insertTask(12, 12, MAIL, "1", 5, 3, "Low task", "d", 5, 1, 2026, 10, 1, 2026, 0, "Low", "Open", 8, 0, "none", MAIL, "no");
		db.insertMessageTemp(1, MAIL, "Demo User", "1", 12, "On the low task", 9, 5, 5, 1, 2026, "no", "yes", "no", "no");
		ViewTasksMessagesActivity list = open(ViewTasksMessagesActivity.class, LIST);
		assertEquals(2, list.updatingList.size());
		for (int item = 0; item < 3; item += 2) { // High, then Low
			list.findViewById(R.id.button_priority_filter).performClick();
			shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).clickOnItem(item);
			list = open(ViewTasksMessagesActivity.class, shadowOf(list).getNextStartedActivity());
			assertEquals(1, list.updatingList.size());
			assertEquals(item == 0 ? "11" : "12", list.updatingList.get(0).get("id_tarea"));
		}
	}

	/** Tapping a filter button of the threads list, picking item of its dialog; the list it restarts with. */
	ViewTasksMessagesActivity pick(ViewTasksMessagesActivity list, int button, int item) throws Exception {
		list.findViewById(button).performClick();
		shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).clickOnItem(item);
		return open(ViewTasksMessagesActivity.class, shadowOf(list).getNextStartedActivity());
	}

	/**
	 * Threads on tasks of three projects: each Order sorts the list and heads it by its own value (dates months
	 * apart); Customer keeps the chosen project's threads.
	 */
	@Test public void threadsOrderAndCustomerDialogsSortAndFilterByTheirValue() throws Exception {
		db.insertProject(6, 0, "1", 3, "Harbour Wall Survey", "d", 1, 1, 2026, 30, 12, 2026, 0, "Alta", "Activa", "none", MAIL, "no");
		db.insertProject(7, 0, "1", 3, "Orchard App", "d", 1, 1, 2026, 30, 12, 2026, 0, "Alta", "Activa", "none", MAIL, "no");
		db.insertTask(12, 12, MAIL, "1", 5, 3, "A", "d", 5, 1, 2026, 10, 1, 2026, 0, "Medium", "Open", 8, 0, "none", MAIL, "no");
		db.insertTask(13, 13, MAIL, "1", 7, 3, "B", "d", 1, 12, 2025, 2, 1, 2026, 0, "Low", "Closed", 8, 0, "none", MAIL, "no");
		db.insertTask(14, 14, MAIL, "1", 6, 3, "C", "d", 1, 10, 2025, 20, 6, 2026, 0, "High", "Hold", 8, 0, "none", MAIL, "no");
		for (int t = 12; t <= 14; t++)
			db.insertMessage(t, MAIL, "Demo User", "1", t, "On " + t, 9, 5, 5, 1, 2026, "yes", "yes", "no", "no");
		Intent in = new Intent(ctx, ViewTasksMessagesActivity.class).putExtra("customer_selected", "all").putExtra("order_selected", "none");
		for (int k = 0; k < LIST.length; k += 2) in.putExtra(LIST[k], LIST[k + 1]);
		ViewTasksMessagesActivity list = open(ViewTasksMessagesActivity.class, in);
		String[] shown = { "[13, 12, 14] End date: 02 January 2026", "[14, 13, 12] Start date: 01 October 2025",
				"[12, 14, 13] Demo project", "[13, 14, 12] Closed", "[14, 12, 13] High" };
		for (int item = 0; item < 5; item++) { // End date, Start date, Projects, Status, Priority
			list = pick(list, R.id.button_order_filter, item);
			List<String> ids = new ArrayList<String>();
			for (java.util.HashMap<String, String> r : list.updatingList) ids.add(r.get("id_tarea"));
			assertEquals(shown[item], ids + " " + list.adapter.getHeaderId(0));
		}
		for (String project : new String[] { "Orchard App", "Harbour Wall Survey" }) {
			list = pick(list, R.id.button_customer_filter, java.util.Arrays.asList(list.listaSeleccion).indexOf(project));
			assertEquals(1, list.updatingList.size());
			assertEquals(project, list.updatingList.get(0).get("id_cliente"));
		}
	}

	/** A synced message deleted from the threads list while the server is down is deleted on the server by the next sync. */
	@Test public void messageDeletedOfflineIsDeletedOnTheServerAtTheSync() throws Exception {
		int id = serverMessage("Delete me");
		ViewTasksMessagesActivity list = open(ViewTasksMessagesActivity.class, LIST);
		server.stop();
		longPress(list.list);
		list.mMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
		confirm();
		assertEquals("yes", col("SELECT deleted FROM mensaje_offline WHERE id_mensaje=" + id));
		// the server back, from its seed: it holds the message again under the same id
		server = ServerStandIn.start(443);
		as(MAIL, "Demo User", PW);
		assertEquals(id, call(Constants.url_create_message, "POST", "id_correo", MAIL, "nombre_completo", "Demo User", "id_equipo", "1",
				"id_tarea", "11", "descripcion", "Delete me", "tiempo_horas", "9", "tiempo_minutos", "5", "mensaje_dia", "5",
				"mensaje_mes", "1", "mensaje_ano", "2026").getInt("id_mensaje"));
		new com.ralrovia.pma.utils.SyncDB(ctx).doSync();
		settle();
		assertEquals("yes", call(Constants.url_get_messages_by_version, "GET", "id_tarea", "11", "version", "0")
				.getJSONArray("mensaje").getJSONObject(0).getString("deleted"));
		assertNull(col("SELECT id_mensaje FROM mensaje_offline WHERE id_mensaje=" + id));
	}

	/** The threads drawer's and the tasks list drawer's profile entries open the user's filled edit screen. */
	@Test public void drawerProfileEntriesOpenTheUsersFilledEditScreen() throws Exception {
		Activity threads = open(ViewTasksMessagesActivity.class, LIST);
		threads.findViewById(R.id.change_current_user).performClick();
		Activity tasks = open(ViewTasksActivity.class, LIST);
		tasks.findViewById(R.id.menu_user_settings).performClick();
		for (Activity list : new Activity[] { threads, tasks }) {
			com.ralrovia.pma.users.EditUserAcivity edit = open(com.ralrovia.pma.users.EditUserAcivity.class, shadowOf(list).getNextStartedActivity());
			assertEquals("Demo User", ((EditText) edit.findViewById(R.id.edtName)).getText().toString());
			assertEquals(MAIL, ((EditText) edit.findViewById(R.id.edtMail)).getText().toString());
		}
	}

	/** A read thread's row is in normal type, also in the view an unread thread's row had before. */
	@Test public void readThreadIsNotBoldInTheRowViewOfAnUnreadOne() throws Exception {
		serverMessage("Unread note");
		db.insertTask(12, 12, MAIL, "1", 5, 3, "Low task", "d", 5, 1, 2026, 10, 1, 2026, 0, "Low", "Open", 8, 0, "none", MAIL, "no");
		db.insertMessage(8, MAIL, "Demo User", "1", 12, "Read note", 9, 5, 5, 1, 2026, "yes", "yes", "no", "no");
		ViewTasksMessagesActivity list = open(ViewTasksMessagesActivity.class, LIST);
		int read = "12".equals(list.updatingList.get(0).get("id_tarea")) ? 0 : 1;
		View row = list.adapter.getView(1 - read, null, list.list);
		assertEquals(android.graphics.Typeface.BOLD, style(row));
		row = list.adapter.getView(read, row, list.list);
		assertEquals(android.graphics.Typeface.NORMAL, style(row));
	}

	static int style(View row) {
		return ((android.widget.TextView) row.findViewById(R.id.main_description)).getTypeface().getStyle();
	}

	@Test public void threadRowOpensItsChatOnTapAndDeletesOnLongPress() throws Exception {
		int id = serverMessage("First note");
		db.insertMessageTemp(7, MAIL, "Demo User", "1", 11, "Unsent", 9, 6, 5, 1, 2026, "no", "yes", "no", "no");
		db.insertMessage(7, BOB, "Bob", "1", 12, "Other thread", 9, 5, 5, 1, 2026, "no", "yes", "no", "no");
		ViewTasksMessagesActivity list = open(ViewTasksMessagesActivity.class, LIST);
		longPress(list.list);
		list.mMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
		((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
				.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
		list.list.performItemClick(row(list.list), 0, 0);
		Intent chat = shadowOf(list).getNextStartedActivity();
		assertEquals(MessagesViewActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("11", chat.getStringExtra("id_tarea"));
		longPress(list.list);
		list.mMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
		confirm();
		assertNull(col("SELECT id_mensaje FROM mensaje WHERE id_mensaje=" + id));
		assertNull(col("SELECT id_mensaje FROM mensaje_offline WHERE id_tarea=11"));
		assertEquals("Other thread", col("SELECT descripcion FROM mensaje WHERE id_mensaje=7"));
		assertEquals("yes", call(Constants.url_get_messages_by_version, "GET", "id_tarea", "11", "version", "0")
				.getJSONArray("mensaje").getJSONObject(0).getString("deleted"));
	}

	/** Registers Bob, a second member of the demo team, on the server. */
	void registerBob() throws Exception {
		MCrypt m = new MCrypt();
		call(Constants.registerURL, "POST", "tag", "register", "desired_username", MCrypt.bytesToHex(m.encrypt("Bob")),
				"desired_usermail", MCrypt.bytesToHex(m.encrypt(BOB)), "desired_password", MCrypt.bytesToHex(m.encrypt("bob12345")),
				"desired_password1", MCrypt.bytesToHex(m.encrypt("bob12345")), "desired_team", MCrypt.bytesToHex(m.encrypt("demo team@pma.example")));
	}

	@Test public void twoUsersTalkOnATaskThroughTheServer() throws Exception {
		registerBob();
		MessagesViewActivity chat = open(MessagesViewActivity.class, "id_tarea", "11");
		chat.message_text.setText("Can you review the plan?");
		chat.send_message_button.performClick();
		settle();
		JSONArray sent = call(Constants.url_get_messages_by_version, "GET", "id_tarea", "11", "version", "0").getJSONArray("mensaje");
		assertEquals(MAIL, sent.getJSONObject(0).getString("id_correo"));
		String id = sent.getJSONObject(0).getString("id_mensaje");

		// Bob, on his own phone, has not got it yet: his chat polls and receives it, then answers.
		as(BOB, "Bob", "bob12345");
		db.deleteMessage(Integer.parseInt(id));
		chat = open(MessagesViewActivity.class, "id_tarea", "11");
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
		settle();
		assertEquals("Can you review the plan?", col("SELECT descripcion FROM mensaje WHERE id_mensaje=" + id));
		chat.message_text.setText("Yes, this afternoon");
		chat.send_message_button.performClick();
		settle();
		sent = call(Constants.url_get_messages_by_version, "GET", "id_tarea", "11", "version", "0").getJSONArray("mensaje");
		assertEquals(2, sent.length());
		assertEquals(BOB, sent.getJSONObject(1).getString("id_correo"));
	}

	/** Over 50 messages the newest 50 load, with one date separator; a tap reads the row's labels. */
	@Test public void longChatLoadsItsLastWindowAndRowsTakeTaps() throws Exception {
		for (int id = 1; id <= 52; id++)
			db.insertMessage(id, id % 2 == 0 ? BOB : MAIL, "U", "1", 11, "m" + id, 9, 5, 5, 1, 2026, "yes", "yes", "no", "no");
		// the loaders run at once, as a quick pool lets them, before onCreate goes on
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MessagesViewActivity chat = Robolectric.buildActivity(MessagesViewActivity.class,
				new Intent(ctx, MessagesViewActivity.class).putExtra("id_tarea", "11")).setup().get();
		ShadowPausedAsyncTask.overrideExecutor(null);
		settle();
		assertEquals(50, chat.progressList.size());
		assertEquals("yes", chat.progressList.get(0).get("TAG_HEADER"));
		assertEquals("no", chat.progressList.get(1).get("TAG_HEADER"));
		android.view.View row = chat.messagesAdapter.getView(0, null, chat.listMessage);
		chat.listMessage.getOnItemClickListener().onItemClick(chat.listMessage, row, 1, 0);
		assertEquals("3", ((android.widget.TextView) row.findViewById(R.id.row_delivered_label_message_id)).getText().toString());
	}

	@Test public void chatMessageSentOfflineReachesTheServerAsOneSentOnline() throws Exception {
		MessagesViewActivity chat = open(MessagesViewActivity.class, "id_tarea", "11");
		TelephonyManager phone = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDataState(TelephonyManager.DATA_DISCONNECTED);
		chat.message_text.setText("Sent from the tunnel");
		chat.send_message_button.performClick();
		settle();
		shadowOf(phone).setDataState(TelephonyManager.DATA_CONNECTED);
		new com.ralrovia.pma.utils.SyncDB(ctx).doSync();
		settle();
		JSONObject sent = call(Constants.url_get_messages_by_version, "GET", "id_tarea", "11", "version", "0")
				.getJSONArray("mensaje").getJSONObject(0);
		assertEquals("Sent from the tunnel", sent.getString("descripcion"));
		assertEquals("yes", sent.getString("mensaje_enviado"));
		assertEquals("no", sent.getString("mensaje_entregado"));
	}

	@Test public void newMessageFromTheThreadsPlusReachesTheServerOnSync() throws Exception {
		ViewTasksMessagesActivity list = open(ViewTasksMessagesActivity.class, LIST);
		list.findViewById(R.id.id_messages_profile).performClick();
		NewMessageActivity screen = open(NewMessageActivity.class, shadowOf(list).getNextStartedActivity());
		((EditText) screen.findViewById(R.id.et_Message)).setText("Meeting moved to 3pm");
		screen.getActionBar().getCustomView().findViewById(R.id.btnSave).performClick();
		settle();
		assertEquals("11", col("SELECT id_tarea FROM mensaje_offline WHERE descripcion='Meeting moved to 3pm'"));
		// what the sync alarm, set by the broadcast the save sends, runs
		new com.ralrovia.pma.utils.SyncDB(ctx).doSync();
		settle();
		assertEquals("Meeting moved to 3pm", call(Constants.url_get_messages_by_version, "GET", "id_tarea", "11", "version", "0")
				.getJSONArray("mensaje").getJSONObject(0).getString("descripcion"));
	}

	@Test public void editingAMessageReadsTheAppsOwnPrefs() throws Exception {
		db.insertMessage(41, MAIL, "Demo User", "1", 11, "Typo here", 9, 5, 5, 1, 2026, "yes", "yes", "no", "no");
		EditMessageActivity screen = open(EditMessageActivity.class, "id_mensaje", "41");
		assertEquals("Typo here", ((EditText) screen.findViewById(R.id.task_description)).getText().toString());
		((EditText) screen.findViewById(R.id.task_description)).setText("Fixed text");
		screen.findViewById(R.id.btnSaveNote).performClick();
		settle();
		// the edit waits in mensaje_offline for the sync, signed with the name from "workBox"
		assertEquals("Fixed text", col("SELECT descripcion FROM mensaje_offline WHERE id_mensaje=41"));
		assertEquals("Demo User", col("SELECT nombre_completo FROM mensaje_offline WHERE id_mensaje=41"));
		// Back from the message opens the messages list again
		screen = open(EditMessageActivity.class, "id_mensaje", "41");
		screen.findViewById(R.id.button_back).performClick();
		assertEquals(1, open(ViewTasksMessagesActivity.class, shadowOf(screen).getNextStartedActivity()).updatingList.size());
	}

	/** The chat's position of a message (after the "more" header) and its row, as the chat draws it. */
	static int chatPosition(MessagesViewActivity chat, int id) {
		int i = 0;
		while (!("" + id).equals(chat.progressList.get(i).get("id_mensaje"))) i++;
		return i + 1;
	}

	static View chatRow(MessagesViewActivity chat, int id) {
		return chat.messagesAdapter.getView(chatPosition(chat, id) - 1, null, chat.listMessage);
	}

	/** Long-presses a message in the chat. */
	static void longPress(MessagesViewActivity chat, int id) {
		chat.listMessage.getOnItemLongClickListener().onItemLongClick(chat.listMessage, chatRow(chat, id), chatPosition(chat, id), 0);
	}

	/** Long-presses a message in the chat and deletes it from the bar that starts. */
	static void deleteInChat(MessagesViewActivity chat, int id) throws Exception {
		longPress(chat, id);
		barItemsOpenTheDeleteDialog(chat.mMode.getMenu()); // the bar shows only its Delete
		confirm();
	}

	/** A long press on a chat message starts the bar; its Delete removes the message online, and offline at the next sync. */
	@Test public void chatLongPressAndDeleteRemoveAMessageOnlineAndOffline() throws Exception {
		int keep = serverMessage("Keep me"), online = serverMessage("Delete online"), offline = serverMessage("Delete offline");
		MessagesViewActivity chat = open(MessagesViewActivity.class, "id_tarea", "11");
		deleteInChat(chat, online);
		assertEquals("yes", col("SELECT deleted FROM mensaje WHERE id_mensaje=" + online)); // kept, marked
		chat = open(MessagesViewActivity.class, shadowOf(chat).getNextStartedActivity()); // the chat reopens after a delete
		TelephonyManager phone = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDataState(TelephonyManager.DATA_DISCONNECTED);
		deleteInChat(chat, offline);
		assertEquals("yes", col("SELECT deleted FROM mensaje_offline WHERE id_mensaje=" + offline));
		shadowOf(phone).setDataState(TelephonyManager.DATA_CONNECTED);
		new com.ralrovia.pma.utils.SyncDB(ctx).doSync();
		settle();
		assertEquals("[" + keep + " no, " + online + " yes, " + offline + " yes]", serverDeleted());
	}

	/** Each of task 11's messages on the server, with whether it is deleted. */
	String serverDeleted() throws Exception {
		JSONArray up = call(Constants.url_get_messages_by_version, "GET", "id_tarea", "11", "version", "0").getJSONArray("mensaje");
		List<String> d = new ArrayList<String>();
		for (int i = 0; i < up.length(); i++) d.add(up.getJSONObject(i).getString("id_mensaje") + " " + up.getJSONObject(i).getString("deleted"));
		return d.toString();
	}

	/**
	 * With the bar a long press opened, Bob writes and the chat polls, and a Send reloads the list: the message stays
	 * checked, a tap on a second message checks it too (the bar counts both), and the bar's Delete removes both, here and
	 * on the server.
	 */
	@Test public void chatTapWithTheBarOpenChecksASecondMessageForDelete() throws Exception {
		int keep = serverMessage("Keep me"), pressed = serverMessage("Pressed"), tapped = serverMessage("Tapped");
		MessagesViewActivity chat = open(MessagesViewActivity.class, "id_tarea", "11");
		longPress(chat, pressed);
		byBob(Constants.url_create_message, "id_correo", BOB, "nombre_completo", "Bob", "id_equipo", "1", "id_tarea", "11",
				"descripcion", "Arrived", "mensaje_dia", "5", "mensaje_mes", "1", "mensaje_ano", "2026");
		chat.message_text.setText("Sent with the bar open"); // its Send reloads the list
		chat.findViewById(R.id.main_messages_button_send_message).performClick();
		settle();
		assertTrue(chatRow(chat, pressed).findViewById(R.id.chkBody).isSelected());
		chat.listMessage.performItemClick(chatRow(chat, tapped), chatPosition(chat, tapped), 0);
		assertEquals("2 " + ctx.getString(R.string.selected), chat.mMode.getTitle().toString());
		chat.mMode.getMenu().performIdentifierAction(R.id.messages_action_delete, 0);
		confirm();
		assertEquals("yes,yes", col("SELECT group_concat(deleted) FROM mensaje WHERE id_mensaje IN (" + pressed + ", " + tapped + ")"));
		assertEquals("[" + keep + " no, " + pressed + " yes, " + tapped + " yes, " + (tapped + 1) + " no, " + (tapped + 2) + " no]", serverDeleted());
	}

	/** After a Delete of two messages, the chat it reopens draws each message once through its poll, and Bob's next one too. */
	@Test public void chatAfterADeleteDrawsEachMessageOnceThroughItsPolls() throws Exception {
		int keep = serverMessage("Keep me"), first = serverMessage("First"), second = serverMessage("Second"), bobs = second + 1;
		MessagesViewActivity chat = open(MessagesViewActivity.class, "id_tarea", "11");
		byBob(Constants.url_create_message, "id_correo", BOB, "nombre_completo", "Bob", "id_equipo", "1", "id_tarea", "11",
				"descripcion", "Bob's", "mensaje_dia", "5", "mensaje_mes", "1", "mensaje_ano", "2026");
		longPress(chat, first);
		chat.listMessage.performItemClick(chatRow(chat, second), chatPosition(chat, second), 0);
		chat.mMode.getMenu().performIdentifierAction(R.id.messages_action_delete, 0);
		confirm();
		MessagesViewActivity reopened = open(MessagesViewActivity.class, shadowOf(chat).getNextStartedActivity());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6)); // its poll
		settle();
		assertEquals("[" + keep + ", " + bobs + "]", shown(reopened));
		byBob(Constants.url_create_message, "id_correo", BOB, "nombre_completo", "Bob", "id_equipo", "1", "id_tarea", "11",
				"descripcion", "Bob's next", "mensaje_dia", "5", "mensaje_mes", "1", "mensaje_ano", "2026");
		assertEquals("[" + keep + ", " + bobs + ", " + (bobs + 1) + "]", shown(reopened));
	}

	/** The ids of the messages the chat draws, in order. */
	static String shown(MessagesViewActivity chat) {
		List<String> ids = new ArrayList<String>();
		for (java.util.Map<String, String> m : chat.progressList) ids.add(m.get("id_mensaje"));
		return ids.toString();
	}

	/** The progress rows as the list shows them: each header that shows, then the rows' descriptions. */
	static String shownRows(ViewProgressActivity list) {
		list.list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.list.layout(0, 0, 480, 4000);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.list.getChildCount(); i++) {
			View header = ((android.view.ViewGroup) list.list.getChildAt(i)).getChildAt(0);
			String text = ((android.widget.TextView) list.list.getChildAt(i).findViewById(R.id.advances_name)).getText().toString();
			rows.add(header.getVisibility() == View.VISIBLE ? ((android.widget.TextView) header.findViewById(R.id.header_text)).getText() + ": " + text : text);
		}
		return rows.toString();
	}

	/** Date, Customer, Status and Priority, picked in the progress list's Order dialog, redraw the rows in that order under their headers. */
	@Test public void progressOrderDialogRedrawsTheRowsSortedUnderTheirHeaders() throws Exception {
		db.insertProject(6, 0, "1", 3, "Beta project", "d", 1, 1, 2026, 30, 12, 2026, 0, "Alta", "Activa", "none", MAIL, "no");
		db.insertTask(12, 12, MAIL, "1", 6, 3, "Low task", "d", 5, 1, 2026, 10, 1, 2026, 0, "Baja", "Cerrada", 8, 0, "none", MAIL, "no");
		db.insertTask(13, 13, MAIL, "1", 5, 3, "Medium task", "d", 5, 1, 2026, 10, 1, 2026, 0, "Media", "Abierta", 8, 0, "none", MAIL, "no");
		db.insertProgress(1, 1, MAIL, "1", 11, "A", 1, 0, 17, 12, 2025, 10, "no", "none", MAIL, "no");
		db.insertProgress(2, 2, MAIL, "1", 12, "B", 1, 0, 30, 11, 2025, 10, "no", "none", MAIL, "no");
		db.insertProgress(3, 3, MAIL, "1", 13, "C", 1, 0, 14, 12, 2025, 10, "no", "none", MAIL, "no");
		String[] none = java.util.Arrays.copyOf(LIST, LIST.length + 2);
		none[LIST.length] = "order_selected";
		none[LIST.length + 1] = "none";
		ViewProgressActivity list = open(ViewProgressActivity.class, none);
		shownRows(list); // the list as first drawn
		String[] shown = { "[30 November 2025: B, 14 December 2025: C, 17 December 2025: A]", "[Beta project: B, Demo project: C, A]",
				"[Activa: A, Closed: B, Open: C]", "[High: A, Medium: C, Low: B]" };
		for (int item = 0; item < 4; item++) { // Date, Customer, Status, Priority
			list.findViewById(R.id.view_progress_order_btn).performClick();
			shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).clickOnItem(item);
			assertEquals(shown[item], shownRows(list));
		}
	}

	/** A message's delivered tick in the chat, as its row shows it. */
	static int tick(MessagesViewActivity chat, int id) {
		return chatRow(chat, id).findViewById(R.id.msg_delivered).getVisibility();
	}

	/** With the chat open, Bob's phone marks one of two messages delivered: the chat ticks that one only. */
	@Test public void openChatTicksOnlyTheMessageAnotherPhoneMarkedDelivered() throws Exception {
		int waiting = serverMessage("Not read yet"), read = serverMessage("Read by Bob");
		MessagesViewActivity chat = open(MessagesViewActivity.class, "id_tarea", "11");
		byBob(Constants.url_delivered_message, "id_mensaje", "" + read);
		assertEquals(View.VISIBLE, tick(chat, read));
		assertEquals(View.GONE, tick(chat, waiting));
	}

	/** Bob, on his phone, posts to the server (marks a message delivered, or writes one); then the open chat polls. */
	void byBob(String url, String... kv) throws Exception {
		registerBob();
		as(BOB, "Bob", "bob12345");
		call(url, "POST", kv);
		as(MAIL, "Demo User", PW);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
		settle();
	}

	/** The colour drawn at the view's centre. */
	static int centre(View v) throws Throwable {
		int[] at = new int[2];
		return ScreensTest.shot(v, at).getPixel(at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2);
	}

	/** The chat's row of the message as the list shows it. */
	static View shownRow(MessagesViewActivity chat, int id) {
		for (int i = 0; i < chat.listMessage.getChildCount(); i++) {
			TextView label = (TextView) chat.listMessage.getChildAt(i).findViewById(R.id.row_delivered_label_message_id);
			if (label != null && label.getText().toString().equals("" + id)) return chat.listMessage.getChildAt(i);
		}
		throw new AssertionError(id);
	}

	/**
	 * The chat as drawn, after Bob's phone marked my message delivered: its delivered mark shows on the bubble in another
	 * colour than the sent mark, both showing; each bubble's text is readable (Sam's name too, as every name colour of
	 * ItemColor on his bubble, and the users list's badge letter on each of them); Send shows its word, readable, and sends;
	 * then only the delivered message shows the mark.
	 */
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Test public void drawnChatShowsTheDeliveredMarkReadableTextAndTheSendWord() throws Throwable {
		db.insertMessage(99, "sam@pma.example", "Sam Rowe", "1", 11, "Plan is ready", 9, 4, 5, 1, 2026, "yes", "yes", "no", "no");
		int mine = serverMessage("Read by Bob");
		MessagesViewActivity chat = open(MessagesViewActivity.class, "id_tarea", "11");
		byBob(Constants.url_delivered_message, "id_mensaje", "" + mine);
		ScreensTest.draw(chat.getWindow().getDecorView(), "chat");
		View row = shownRow(chat, mine), mark = row.findViewById(R.id.msg_delivered);
		int bubble = ScreensTest.behind(row.findViewById(R.id.text_layout));
		assertTrue(mark.isShown() && ((ImageView) mark).getDrawable() != null);
		assertNotEquals(centre(row.findViewById(R.id.msg_sent)), centre(mark));
		for (View shows : new View[] { mark, row.findViewById(R.id.msg_sent) }) assertTrue(ScreensTest.contrast(centre(shows), bubble) >= 3);
		View sam = shownRow(chat, 99);
		ScreensTest.readable(sam.findViewById(R.id.message_list_item_owner), "Sam Rowe");
		for (View r : new View[] { sam, row }) {
			assertTrue(ScreensTest.iconContrast(r.findViewById(R.id.message_list_item_description)) >= 4.5);
			ScreensTest.readable(r.findViewById(R.id.message_list_item_time_and_date), r == sam ? "9:04" : "9:05");
		}
		int violet = ScreensTest.behind(sam.findViewById(R.id.text_layout));
		TextView letter = (TextView) chat.getLayoutInflater().inflate(R.layout.item_list_user, null).findViewById(R.id.user_letter);
		for (char c = 'A'; c <= 'M'; c++) { // the 13 colours
			assertTrue("" + c, ScreensTest.contrast(ItemColor.getColorText(chat, "" + c), violet) >= 4.5);
			int badge = ((android.graphics.drawable.GradientDrawable) ItemColor.getColor(chat, "" + c)).getColor().getDefaultColor();
			assertTrue("" + c, ScreensTest.contrast(letter.getCurrentTextColor(), badge) >= 4.5);
		}
		View send = chat.findViewById(R.id.main_messages_button_send_message);
		ScreensTest.readable(send, "Send");
		chat.message_text.setText("On my way");
		send.performClick();
		settle();
		JSONArray up = call(Constants.url_get_messages_by_version, "GET", "id_tarea", "11", "version", "0").getJSONArray("mensaje");
		assertEquals("On my way", up.getJSONObject(up.length() - 1).getString("descripcion"));
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6)); // the next poll
		settle();
		ScreensTest.draw(chat.getWindow().getDecorView(), "chat-sent"); // only the delivered message shows the mark
		for (int i = 0; i < chat.listMessage.getChildCount(); i++) {
			View r = chat.listMessage.getChildAt(i), label = r.findViewById(R.id.row_delivered_label_message_id);
			if (label != null && !((TextView) label).getText().toString().equals("" + mine))
				assertFalse(r.findViewById(R.id.msg_delivered).isShown() || r.findViewById(R.id.row_delivered_img_send_message).isShown());
		}
	}

	/** The delete dialog's title shows its question whole (drawn to /tmp/screen-NAME.png). */
	void questionWhole(int question, String name) throws Throwable {
		shadowOf(getMainLooper()).idle();
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		ArrayList<View> found = new ArrayList<View>();
		d.getWindow().getDecorView().findViewsWithText(found, ctx.getString(question), View.FIND_VIEWS_WITH_TEXT);
		TextView title = (TextView) found.get(0);
		ScreensTest.draw(d.getWindow().getDecorView(), name);
		assertTrue(title.getLayout().getHeight() <= title.getHeight() - title.getTotalPaddingTop() - title.getTotalPaddingBottom());
	}

	/** The threads list's and the chat's delete dialogs show their question whole. */
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Test public void deleteDialogsShowTheirQuestionWhole() throws Throwable {
		int id = serverMessage("First note");
		ViewTasksMessagesActivity threads = open(ViewTasksMessagesActivity.class, LIST);
		longPress(threads.list);
		threads.mMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
		questionWhole(R.string.delete_messages, "threadsdelete");
		MessagesViewActivity chat = open(MessagesViewActivity.class, "id_tarea", "11");
		longPress(chat, id);
		chat.mMode.getMenu().performIdentifierAction(R.id.messages_action_delete, 0);
		questionWhole(R.string.s_alert_delete, "chatdelete");
	}

	/** The long-press bars of the progress and threads lists hold only items their callback acts on, each shown; each opens the delete dialog. */
	@Test public void longPressBarsShowOnlyItemsThatAct() throws Exception {
		serverProgress("Wrote draft", 20);
		serverMessage("First note");
		ViewProgressActivity progress = open(ViewProgressActivity.class, LIST);
		longPress(progress.list);
		barItemsOpenTheDeleteDialog(progress.mMode.getMenu());
		ViewTasksMessagesActivity threads = open(ViewTasksMessagesActivity.class, LIST);
		longPress(threads.list);
		barItemsOpenTheDeleteDialog(threads.mMode.getMenu());
	}

	static void barItemsOpenTheDeleteDialog(android.view.Menu bar) {
		com.android.internal.view.menu.MenuBuilder menu = (com.android.internal.view.menu.MenuBuilder) bar;
		menu.flagActionItems();
		assertEquals(menu.size(), menu.getActionItems().size());
		for (int i = 0; i < menu.size(); i++) {
			android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
			assertNotSame(menu.getItem(i).getTitle().toString(), before, org.robolectric.shadows.ShadowDialog.getLatestDialog());
		}
	}
}
