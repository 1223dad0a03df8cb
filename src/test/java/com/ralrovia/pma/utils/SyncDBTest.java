/*
 * Robolectric tests for SyncDB.doSync against a ServerStandIn that is started once for the whole
 * class on port 443. Before each test, setUp resets the adapter's static fields and the cookie
 * store, marks mobile data as connected, logs in the demo account and unlocks the database. Each
 * test writes rows locally or posts them to the server, runs a sync, then compares both sides.
 * settle is the shared wait that every later check depends on, and the adapter tests call it too.
 * syncByAlarm runs the same sync the way the app starts it, through the boot receiver, the alarm
 * and SyncTasksService.
 */
package com.ralrovia.pma.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.telephony.TelephonyManager;
import android.view.ActionMode;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ralrovia.pma.R;
import com.ralrovia.pma.main.MainMenu;
import com.ralrovia.pma.server.ServerStandIn;
import com.ralrovia.pma.tasks.NewMessageActivity;
import com.ralrovia.pma.tasks.QuickTaskViewActivity;
import com.ralrovia.pma.tasks.ViewTasksMessagesActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** SyncDB.doSync against the server stand-in: rows made offline go up, rows made on the server come down. */
// the in-process stand-in serves TLS with the JDK's provider, which Robolectric's Conscrypt breaks
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class SyncDBTest {
	/**
	 * The demo account that setUp, and the offline test after its restart, log in with.
	 */
	static final String MAIL = "demo@pma.example", PW = "demo1234";
	/**
	 * Static so one server serves the whole class; the offline test replaces it with a newly
	 * started server, and stopServer then stops that one.
	 */
	static ServerStandIn server;
	Context ctx;
	CypherDBAdapter db;
	SSLJSONParser http = new SSLJSONParser();

	@BeforeClass public static void startServer() throws Exception { server = ServerStandIn.start(443); }
	@AfterClass public static void stopServer() { server.stop(); }

	@Before public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		// each test is a fresh app: drop the adapter's static helper and the last session
		for (String f : new String[] { "DBHelper", "db" }) {
			Field field = CypherDBAdapter.class.getDeclaredField(f);
			field.setAccessible(true);
			field.set(null, null);
		}
		// Clearing the cookies before the login below makes every test start with a session of its
		// own.
		HttpManager.getCookieStore().clear();
		shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setDataState(TelephonyManager.DATA_CONNECTED);
		ctx.getSharedPreferences("workBox", 0).edit().putString("user_mail", MAIL).commit();
		JSONObject login = new UserFunctions().loginUser(MAIL, PW, ctx);
		assertEquals(1, login.getInt("success"));
		db = new CypherDBAdapter("DB_PASSWORD_PLACEHOLDER", ctx);
		CypherDBAdapter.open();
	}

	/**
	 * kv holds names and values in turn, so post(url, "titulo", "X") sends one pair; an odd count
	 * throws ArrayIndexOutOfBoundsException when it reaches the last name.
	 */
	JSONObject post(String url, String... kv) {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		for (int i = 0; i < kv.length; i += 2) p.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		return http.makeHttpRequest(url, "POST", p, ctx);
	}

	/** The server's live rows of a read (projects, tasks) whose titulo is the given one. */
	JSONObject onServer(String url, String array, String titulo) throws Exception {
		// Reads the whole list with no parameters and returns the first row whose titulo matches
		// exactly, or null if none does. A null reply or a reply without the array throws here
		// instead.
		JSONArray rows = http.makeHttpRequest(url, "GET", new ArrayList<NameValuePair>(), ctx).getJSONArray(array);
		for (int i = 0; i < rows.length(); i++)
			if (titulo.equals(rows.getJSONObject(i).getString("titulo"))) return rows.getJSONObject(i);
		return null;
	}

	/** Runs the app's sync and waits until every task it started has finished. */
	void sync() throws Exception {
		new SyncDB(ctx).doSync();
		settle();
	}

	public static void settle() throws Exception {
		// The cast relies on AsyncTask's shared executor being a ThreadPoolExecutor, which exposes
		// the active count and the queue used below.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
		// Each pass runs the main looper, sleeps 50 ms, and counts as quiet only if the pool has
		// no active or queued work and the looper is idle; any busy pass resets the count to 0.
		// The wait ends after five quiet passes in a row, at least 250 ms, or gives up without
		// failing after 600 passes, about 30 s of sleep.
		for (int quiet = 0, i = 0; quiet < 5 && i < 600; i++) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(50);
			quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(getMainLooper()).isIdle() ? quiet + 1 : 0;
		}
	}

	@Test public void projectCreatedOfflineReachesTheServerAndTakesItsId() throws Exception {
		// as NewProjectActivity$CreateNewProjectOffline writes it: proyecto_offline, new_one=yes
		db.insertProjectTemp("1", 0, "Offline plan", "made without network", 2, 3, 2025, 30, 4, 2025, 0, "Alta",
				"Abierto", "none", MAIL, "no");
		// Exactly one queued row before the sync, so the 0 after it shows the sync emptied the
		// queue.
		assertEquals(1, db.getTableSize("proyecto_offline"));

		sync();

		JSONObject up = onServer(Constants.url_get_projects, "proyecto", "Offline plan");
		assertNotNull("the project reached the server", up);
		assertEquals(MAIL, up.getString("created_by"));
		assertEquals(0, db.getTableSize("proyecto_offline"));
		assertTrue("kept locally under the server's id", db.validProject(up.getString("id_proyecto")));
		boolean told = false;
		// Any broadcast with the action UPDATED_PROJECTS counts, however many were sent.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			told |= "UPDATED_PROJECTS".equals(i.getAction());
		assertTrue("open screens are told", told);
	}

	@Test public void taskAddedOnTheServerComesDown() throws Exception {
		JSONObject made = post(Constants.url_create_task, "id_correo", MAIL, "id_equipo", "1", "titulo", "From the web",
				"descripcion", "added on the server", "inicio_dia", "5", "inicio_mes", "6", "inicio_ano", "2025",
				"fin_dia", "9", "fin_mes", "6", "fin_ano", "2025", "prioridad", "Media", "estado", "Abierto",
				"created_by", MAIL);
		String id = made.getString("id_tarea");
		// The task is missing locally before the sync, so finding it afterwards shows the sync
		// downloaded it.
		assertFalse(db.validTask(id));

		sync();

		assertTrue("the server's task is in the local table", db.validTask(id));
	}

	@Test public void deleteMadeOfflineIsSent() throws Exception {
		String id = post(Constants.url_create_project, "id_equipo", "1", "id_cliente", "0", "titulo", "To drop",
				"descripcion", "", "inicio_dia", "1", "inicio_mes", "1", "inicio_ano", "2025", "fin_dia", "1",
				"fin_mes", "2", "fin_ano", "2025", "created_by", MAIL).getString("id_proyecto");
		// The first sync brings the server's project down, so the delete below has a local row to
		// act on.
		sync();
		assertTrue("came down first", db.validProject(id));

		// the app's delete while offline (ViewProjectsActivity$DeleteProject): queued in proyecto_offline
		new SyncDB(ctx).mDeleteProject(id);
		// After settle the delete must be queued locally while the server still lists the project;
		// only the next sync may send it.
		settle();
		assertEquals(1, db.getTableSize("proyecto_offline"));
		assertNotNull(onServer(Constants.url_get_projects, "proyecto", "To drop"));

		sync();

		assertNull("deleted on the server", onServer(Constants.url_get_projects, "proyecto", "To drop"));
		assertEquals(0, db.getTableSize("proyecto_offline"));
		// the incremental load brings the server's row back marked deleted, or the row is gone
		Cursor c = db.getProjectById(Long.parseLong(id));
		// Either outcome passes: no local row at all, or a row whose deleted column is yes.
		assertTrue(!c.moveToFirst() || "yes".equals(c.getString(c.getColumnIndex("deleted"))));
		c.close();
	}

	/**
	 * Offline, a message written in a task's message form, then, in the threads list, the delete of another
	 * task's thread, which holds the synced message 1: the next sync sends both, the message and the delete.
	 */
	@Test public void offlineMessageAndOfflineThreadDeleteBothReachTheServer() throws Exception {
		// With the server stopped, every request the screens make fails, so what they do is
		// recorded only in the local tables.
		server.stop(); // offline: the screens' posts get no reply
		ctx.getSharedPreferences("workBox", 0).edit().putString("user_name", "Demo User").putString("user_team", "1").commit();
		// These rows give the screens what they read: the user, team, customer, project 5, tasks 1
		// and 2 in it, and message 1 on task 2.
		db.insertUser(MAIL, "1", "Demo User", "0", "pw", "no");
		db.insertTeam("1", "Demo team", "Demo User", MAIL, "0", "Main", "no");
		db.insertCustomer(3, "Acme", "Bo", "Main St", "bo@acme.example", "0", "Main", "no");
		db.insertProject(5, 0, "1", 3, "Demo project", "d", 1, 1, 2026, 30, 12, 2026, 0, "Alta", "Activa", "none", MAIL, "no");
		for (int task = 1; task <= 2; task++)
			db.insertTask(task, task, MAIL, "1", 5, 3, "Task " + task, "d", 5, 1, 2026, 10, 1, 2026, 0, "Alta", "Activa", 8, 0, "none", MAIL, "no");
		db.insertMessage(1, MAIL, "Demo User", "1", 2, "Synced note", 9, 5, 5, 1, 2026, "yes", "yes", "no", "no");
		QuickTaskViewActivity quick = Robolectric.buildActivity(QuickTaskViewActivity.class, new Intent().putExtra("id_tarea", "1")
				.putExtra("item_status", "Sync").putExtra("last_activity", "tasks")).setup().get();
		settle();
		quick.findViewById(R.id.add_message_body).performClick();
		// The add-message click only records the intent it starts, so that intent is replayed into
		// a NewMessageActivity built here.
		Activity form = Robolectric.buildActivity(NewMessageActivity.class, shadowOf(quick).getNextStartedActivity()).setup().get();
		settle();
		((EditText) form.findViewById(R.id.et_Message)).setText("Unsent note");
		// The save button sits in the action bar's custom view, not in the activity's layout, so
		// it is looked up there.
		form.getActionBar().getCustomView().findViewById(R.id.btnSave).performClick();
		settle();
		ViewTasksMessagesActivity threads = Robolectric.buildActivity(ViewTasksMessagesActivity.class, new Intent()
				.putExtra("priority_filter", "Todos").putExtra("priority_selected", "All").putExtra("customer_filter", "Todos")
				.putExtra("type_filter", "Avance").putExtra("order_filter", "none").putExtra("owner", "all")).setup().get();
		settle();
		GridView list = (GridView) threads.findViewById(R.id.main_list);
		// Without this layout the list has no child views to search.
		list.layout(0, 0, 480, 800);
		int row = 0;
		while (!"2".equals(((TextView) list.getChildAt(row).findViewById(R.id.id_item)).getText().toString())) row++;
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
		// The long click starts an action mode that the activity keeps in mMode; reflection reads
		// it so the test can run its delete item and then confirm the dialog.
		Field mode = ViewTasksMessagesActivity.class.getDeclaredField("mMode");
		mode.setAccessible(true);
		((ActionMode) mode.get(threads)).getMenu().performIdentifierAction(R.id.menu_delete, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();

		server = ServerStandIn.start(443); // back, from its seed: it holds the synced message again as number 1
		// The restarted server holds no session, so the test logs in again before posting.
		assertEquals(1, new UserFunctions().loginUser(MAIL, PW, ctx).getInt("success"));
		// The post recreates the synced note on the server and must get id 1, so the server's
		// message 1 matches local message 1 before the sync sends its delete.
		assertEquals(1, post(Constants.url_create_message, "id_correo", MAIL, "nombre_completo", "Demo User", "id_equipo", "1", "id_tarea", "2",
				"descripcion", "Synced note", "tiempo_horas", "9", "tiempo_minutos", "5", "mensaje_dia", "5", "mensaje_mes", "1",
				"mensaje_ano", "2026").getInt("id_mensaje"));
		sync();
		List<String> sent = new ArrayList<String>();
		for (String task : new String[] { "1", "2" }) {
			List<NameValuePair> p = new ArrayList<NameValuePair>();
			p.add(new BasicNameValuePair("id_tarea", task));
			p.add(new BasicNameValuePair("version", "0"));
			// Version 0 asks for the messages of each task, including those marked deleted, which
			// the expected string needs.
			JSONArray rows = http.makeHttpRequest(Constants.url_get_messages_by_version, "GET", p, ctx).getJSONArray("mensaje");
			for (int i = 0; i < rows.length(); i++)
				sent.add(task + "|" + rows.getJSONObject(i).getString("descripcion") + "|" + rows.getJSONObject(i).getString("deleted"));
		}
		// Task 1 must hold the note written offline, not deleted, and task 2 the synced note, now
		// deleted. The order follows the task loop, then the server's order within each task.
		assertEquals("[1|Unsent note|no, 2|Synced note|yes]", sent.toString());
	}

	/** The sync as the app runs it: the boot receiver sets its alarm, the alarm's receiver starts SyncTasksService, which runs SyncDB. */
	public static void syncByAlarm(Context ctx) throws Exception {
		// setPackage limits the broadcast to this app's own receivers.
		ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(ctx.getPackageName()));
		// Idling the looper delivers the broadcast, so the receiver has scheduled its alarm before
		// it is peeked.
		shadowOf(getMainLooper()).idle();
		AlarmManager alarms = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		// Fires the next alarm the boot receiver scheduled; the idle after it delivers the alarm's
		// broadcast, which must start SyncTasksService.
		shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
		shadowOf(getMainLooper()).idle();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(SyncTasksService.class.getName(), service.getComponent().getClassName());
		// Robolectric only records that a service was started, so the recorded intent is replayed
		// into a service built and started here.
		Robolectric.buildService(SyncTasksService.class, service).create().startCommand(0, 1);
		Thread.sleep(300); // the service hands doSync to its own thread
		settle();
	}

	@Test public void rowsCreatedChangedAndDeletedOnTheServerComeDownWithTheAlarmsSync() throws Exception {
		String task = post(Constants.url_create_task, "id_correo", MAIL, "id_equipo", "1", "titulo", "Draft", "descripcion", "",
				"inicio_dia", "5", "inicio_mes", "6", "inicio_ano", "2025", "fin_dia", "9", "fin_mes", "6", "fin_ano", "2025",
				"prioridad", "Media", "estado", "Abierto", "created_by", MAIL).getString("id_tarea");
		String gone = post(Constants.url_create_project, "id_equipo", "1", "id_cliente", "0", "titulo", "Dropped",
				"descripcion", "", "inicio_dia", "1", "inicio_mes", "1", "inicio_ano", "2025", "fin_dia", "1", "fin_mes", "2",
				"fin_ano", "2025", "created_by", MAIL).getString("id_proyecto");
		// Two progress rows: the first is changed on the server later and the second is deleted
		// there.
		String[] progress = new String[2];
		for (int i = 0; i < 2; i++)
			progress[i] = post(Constants.url_create_progress, "id_correo", MAIL, "id_equipo", "1", "id_tarea", task, "descripcion",
					"Half", "tiempo_horas", "1", "tiempo_minutos", "0", "avance_dia", "5", "avance_mes", "6", "avance_ano", "2025",
					"porcentaje", "40", "created_by", MAIL).getString("id_avance");
		// the dashboard's first download
		ctx.getSharedPreferences("workBox", 0).edit().putString("user_name", "Demo User").putString("user_team", "1")
				.putBoolean("logout", false).commit();
		// Starting MainMenu runs the first download, with logout cleared just above.
		Robolectric.buildActivity(MainMenu.class).setup();
		settle();
		// The project to be deleted must already be local, otherwise its deleted mark could not be
		// checked after the alarm's sync.
		assertTrue(db.validProject(gone));
		Thread.sleep(1100); // the server's changes come after the second of that download

		String made = post(Constants.url_create_project, "id_equipo", "1", "id_cliente", "0", "titulo", "New plan",
				"descripcion", "", "inicio_dia", "1", "inicio_mes", "1", "inicio_ano", "2025", "fin_dia", "1", "fin_mes", "2",
				"fin_ano", "2025", "created_by", MAIL).getString("id_proyecto");
		// After that second the server gets a new project, a task title change, a project delete,
		// a progress change and a progress delete, so the sync has to bring down creates, changes
		// and deletes.
		post(Constants.url_update_task, "id_tarea", task, "titulo", "Final");
		post(Constants.url_delete_project, "id_proyecto", gone);
		post(Constants.url_update_progress, "id_avance", progress[0], "porcentaje", "60");
		post(Constants.url_delete_progress, "id_avance", progress[1]);

		syncByAlarm(ctx);

		assertTrue("created", db.validProject(made));
		Cursor c = db.getTask(Long.parseLong(task));
		assertTrue(c.moveToFirst());
		assertEquals("changed", "Final", c.getString(c.getColumnIndex("titulo")));
		c.close();
		c = db.getProjectById(Long.parseLong(gone));
		assertTrue(c.moveToFirst());
		// A delete made on the server arrives as a local row with deleted set to yes; the row
		// itself stays.
		assertEquals("deleted", "yes", c.getString(c.getColumnIndex("deleted")));
		c.close();
		c = db.getProgress(Long.parseLong(progress[0]));
		assertEquals("progress changed", "60", c.getString(c.getColumnIndex("porcentaje")));
		c.close();
		c = db.getProgress(Long.parseLong(progress[1]));
		assertEquals("progress deleted", "yes", c.getString(c.getColumnIndex("deleted")));
		c.close();
	}
}
