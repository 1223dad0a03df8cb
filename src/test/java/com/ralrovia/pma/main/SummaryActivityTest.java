/*
 * Robolectric tests for the dashboard tab of MainMenu, run against one ServerStandIn on port 443
 * that is started once for the whole class. Before each test, setUp clears CypherDBAdapter's
 * static handles by reflection and empties HttpManager's cookie store, so no test reuses an
 * earlier database handle or server session. The helper methods add projects, tasks, progress and
 * messages to the server through SSLJSONParser POSTs. Each test then opens MainMenu in one of
 * three ways: with a tab extra, from the intent LoginActivity starts, or through reopen.
 * SyncDBTest's alarm sync and settle run between reopens, and the counts are read as the leading
 * number of each SummaryActivity text view.
 */
package com.ralrovia.pma.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ralrovia.pma.R;
import com.ralrovia.pma.server.ServerStandIn;
import com.ralrovia.pma.tasks.MessagesViewActivity;
import com.ralrovia.pma.tasks.ViewTasksMessagesActivity;
import com.ralrovia.pma.utils.Constants;
import com.ralrovia.pma.utils.CypherDBAdapter;
import com.ralrovia.pma.utils.HttpManager;
import com.ralrovia.pma.utils.SSLJSONParser;
import com.ralrovia.pma.utils.SwipeDismissGridViewTouchListener;
import com.ralrovia.pma.utils.SyncDBTest;
import com.ralrovia.pma.utils.UserFunctions;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard tab of MainMenu: its counts after the first download, and from the database offline. */
@RunWith(RobolectricTestRunner.class)
public class SummaryActivityTest {
	/**
	 * MAIL and PW are typed into LoginActivity's form and passed to loginUser, and MAIL is the
	 * owner of every task that createTask makes.
	 */
	static final String MAIL = "demo@pma.example", PW = "demo1234";
	/**
	 * This field is static and shared by every test. withTheServerDown replaces it with a fresh
	 * instance after stopping the old one, so stopServer stops whichever instance is current.
	 */
	static ServerStandIn server;
	Context ctx;
	SharedPreferences pref;

	@BeforeClass public static void startServer() throws Exception { server = ServerStandIn.start(443); }
	@AfterClass public static void stopServer() { server.stop(); }

	/**
	 * Nulling both static fields makes the next CypherDBAdapter build a new helper and handle,
	 * instead of reusing the previous test's open database.
	 */
	@Before public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		pref = ctx.getSharedPreferences("workBox", 0);
		for (String f : new String[] { "DBHelper", "db" }) {
			Field field = CypherDBAdapter.class.getDeclaredField(f);
			field.setAccessible(true);
			field.set(null, null);
		}
		// Emptying the cookie store drops any session from an earlier login, so each test starts
		// without a server session.
		HttpManager.getCookieStore().clear();
		online(true);
	}

	/**
	 * This sets the data state that the shadow TelephonyManager reports. The offline tests switch
	 * it off before MainMenu is built, so the dashboard loads see no connection from the start.
	 */
	void online(boolean on) {
		shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE))
				.setDataState(on ? TelephonyManager.DATA_CONNECTED : TelephonyManager.DATA_DISCONNECTED);
	}

	/**
	 * The method returns {day, month, year} for today shifted by the given days. Calendar.MONTH is
	 * 0-based, hence the +1. Calendar.add rolls over month and year ends, so a shift back from the
	 * first days of a month gives the previous month's day and month.
	 */
	static int[] date(int daysFromToday) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, daysFromToday);
		return new int[] { c.get(Calendar.DATE), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR) };
	}

	/**
	 * The kv arguments alternate name and value. An odd count throws
	 * ArrayIndexOutOfBoundsException at kv[i + 1]. The method asserts success == 1, so a rejected
	 * create fails the test at once, and it returns the whole reply so callers can read the new
	 * row's id.
	 */
	JSONObject create(String url, String... kv) {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		for (int i = 0; i < kv.length; i += 2) p.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		JSONObject reply = new SSLJSONParser().makeHttpRequest(url, "POST", p, ctx);
		assertEquals(1, reply.optInt("success"));
		return reply;
	}

	/** A task of the user on the server; more name=value pairs replace the defaults. */
	String createTask(String title, int[] end, String... more) throws Exception {
		// The start date is fixed 20 days back, so every task has begun. Only the end date passed
		// in decides whether the task counts as overdue.
		int[] start = date(-20);
		List<String> kv = new ArrayList<String>(java.util.Arrays.asList("titulo", title, "id_correo", MAIL, "id_equipo", "1",
				"id_proyecto", "1", "estado", "Open", "inicio_dia", "" + start[0], "inicio_mes", "" + start[1], "inicio_ano",
				"" + start[2], "fin_dia", "" + end[0], "fin_mes", "" + end[1], "fin_ano", "" + end[2]));
		// The extra pairs are appended after the defaults, so a repeated name is sent twice, with
		// the caller's copy last.
		kv.addAll(java.util.Arrays.asList(more));
		return create(Constants.url_create_task, kv.toArray(new String[0])).getString("id_tarea");
	}

	/** Waits until the tab's count views are shown (the loads finished) and returns the dashboard. */
	static SummaryActivity dashboard(MainMenu menu) throws InterruptedException {
		// The loop polls up to 200 times with 50 ms sleeps, about ten seconds plus the time spent
		// idling the looper. Fragment tag "1" is the dashboard tab. The null checks cover the
		// rounds before the fragment or its views exist.
		SummaryActivity s = null;
		for (int i = 0; i < 200; i++) {
			shadowOf(getMainLooper()).idle();
			s = (SummaryActivity) menu.getSupportFragmentManager().findFragmentByTag("1");
			if (s != null && s.active_tasks != null && s.active_tasks.isShown() && s.active_projects.isShown()
					&& s.new_messages.isShown()) return s;
			Thread.sleep(50);
		}
		// fail throws, so the return below never runs; it is there only because the method must
		// return a value.
		fail("the dashboard never showed its counts");
		return s;
	}

	/**
	 * The method parses the text up to the first space, so a text such as "3 open" gives 3. A text
	 * without a leading number throws NumberFormatException.
	 */
	static int count(TextView v) { return Integer.parseInt(v.getText().toString().split(" ")[0]); }

	@Test public void showsTheCountsOfWhatTheServerHoldsAfterLogin() throws Exception {
		// what another member put on the server: a project, a task due in ten days, one overdue
		new UserFunctions().loginUser(MAIL, PW, ctx);
		// The project runs from 20 days ago to 30 days ahead, so it is active and not overdue,
		// giving 1 and 0 below.
		int[] s = date(-20), e = date(30);
		create(Constants.url_create_project, "titulo", "Launch", "id_equipo", "1", "estado", "Open",
				"inicio_dia", "" + s[0], "inicio_mes", "" + s[1], "inicio_ano", "" + s[2],
				"fin_dia", "" + e[0], "fin_mes", "" + e[1], "fin_ano", "" + e[2]);
		// One task ends in ten days and one ended five days ago. Both are active (2), and only the
		// second is overdue (1).
		createTask("Write plan", date(10));
		createTask("Send quote", date(-5));
		// The API session is dropped here, so the form below must log in by itself.
		HttpManager.getCookieStore().clear();

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.loginEmail)).setText(MAIL);
		((EditText) login.findViewById(R.id.loginPassword)).setText(PW);
		login.findViewById(R.id.btnLogin).performClick();
		Intent next = null;
		// The loop idles and polls up to 100 times at 50 ms for the activity LoginActivity starts
		// once its login request returns.
		for (int i = 0; i < 100 && next == null; i++, Thread.sleep(50)) {
			shadowOf(getMainLooper()).idle();
			next = shadowOf(login).getNextStartedActivity();
		}
		assertEquals(MainMenu.class.getName(), next.getComponent().getClassName());

		// MainMenu is built from the exact intent LoginActivity started, so it receives whatever
		// extras the login added.
		SummaryActivity d = dashboard(Robolectric.buildActivity(MainMenu.class, next).setup().get());
		assertEquals(1, count(d.active_projects));
		assertEquals(0, count(d.overdue_projects));
		assertEquals(2, count(d.active_tasks));
		assertEquals(1, count(d.overdue_tasks));
		assertEquals(0, count(d.ended_tasks));
		assertEquals(0, count(d.new_messages));
		// the download filled the database
		android.database.Cursor tasks = new CypherDBAdapter("k", ctx).getAllTasks();
		assertEquals(2, tasks.getCount());
		tasks.close();
	}

	@Test public void offlineTheCountsComeFromTheDatabase() throws Exception {
		// These preferences stand for a user who is logged in, so MainMenu opens without any login
		// request.
		pref.edit().putString("user_name", "Demo User").putString("user_mail", MAIL).putString("user_team", "1")
				.putBoolean("logout", false).putString("version", "1.3.4").commit();
		CypherDBAdapter db = new CypherDBAdapter("k", ctx);
		// Every row ends two days ago. The Open project counts as active and overdue. Task 8
		// (Open, 0%) counts as active and overdue, and task 9 (Closed, 100%) counts only as ended,
		// giving all five counts of 1.
		int[] s = date(-20), e = date(-2);
		db.insertProject(7, 1, "1", 0, "Old site", "", s[0], s[1], s[2], e[0], e[1], e[2], 50, "High", "Open", MAIL, MAIL, "no");
		db.insertTask(8, 1, MAIL, "1", 7, 0, "Fix", "", s[0], s[1], s[2], e[0], e[1], e[2], 0, "High", "Open", 1, 0, MAIL, MAIL, "no");
		db.insertTask(9, 2, MAIL, "1", 7, 0, "Test", "", s[0], s[1], s[2], e[0], e[1], e[2], 100, "High", "Closed", 1, 0, MAIL, MAIL, "no");
		online(false);

		// The selected_tab value "1" matches the fragment tag that dashboard looks up.
		Intent tab = new Intent(ctx, MainMenu.class).putExtra("selected_tab", "1");
		SummaryActivity d = dashboard(Robolectric.buildActivity(MainMenu.class, tab).setup().get());
		assertEquals(1, count(d.active_projects));
		assertEquals(1, count(d.overdue_projects));
		assertEquals(1, count(d.active_tasks));
		assertEquals(1, count(d.overdue_tasks));
		assertEquals(1, count(d.ended_tasks));
	}

	@Test public void personalTabTilesOpenTheirScreens() throws Exception {
		pref.edit().putString("user_name", "Demo User").putString("user_mail", MAIL).putString("user_team", "1")
				.putBoolean("logout", false).putString("version", "1.3.4").commit();
		online(false);
		MainMenu menu = Robolectric.buildActivity(MainMenu.class, new Intent(ctx, MainMenu.class)).setup().get();
		// MainMenu gets no tab extra here, yet dashboard finds tab "1", so tab "1" is the one
		// opened by default. The test waits for its loads before switching tabs.
		dashboard(menu);
		// the tab strip's click; Robolectric's TabHost keeps no indicator views in its TabWidget to click
		((android.widget.TabHost) menu.findViewById(android.R.id.tabhost)).setCurrentTabByTag("3");
		shadowOf(getMainLooper()).idle();
		android.view.View tab = menu.getSupportFragmentManager().findFragmentByTag("3").getView();
		// The tiles and screens arrays are paired by index: each tile must start the class at the
		// same position.
		int[] tiles = { R.id.main_page_view_files, R.id.main_page_view_road_map, R.id.main_page_view_notes, R.id.main_page_view_tasks };
		Class<?>[] screens = { com.ralrovia.pma.tasks.CsvFileChooser.class, com.ralrovia.pma.gpstracking.GPSActivity.class,
				com.ralrovia.pma.notes.ViewNotesActivity.class, com.ralrovia.pma.google_tasks.PersonalTasksActivity.class };
		for (int t = 0; t < tiles.length; t++) {
			// The first child of each tile is its label, which must hold some text.
			TextView word = (TextView) ((android.view.ViewGroup) tab.findViewById(tiles[t])).getChildAt(0);
			assertFalse(word.getText().toString().isEmpty());
			tab.findViewById(tiles[t]).performClick();
			// getNextStartedActivity removes the intent it returns, so each round sees only the
			// intent its own click started.
			assertEquals(screens[t].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
		// with the counter and the notes PIN on, notes open through the lock screen
		pref.edit().putBoolean("time_counter", true).putBoolean("secure_note_protected", true).commit();
		// With both flags set, the notes tile starts LockActivity instead of ViewNotesActivity.
		tab.findViewById(R.id.main_page_view_notes).performClick();
		assertEquals(LockActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test public void withTheServerDownTheCountsShowWithinSeconds() throws Exception {
		// The team value here differs from the "1" used elsewhere, and the inserted task carries
		// the same value, so the local row matches the user's team.
		pref.edit().putString("user_name", "Demo User").putString("user_mail", MAIL).putString("user_team", "demo team@pma.example")
				.putBoolean("logout", false).putString("version", "1.3.4").commit();
		int[] s = date(-20), e = date(-2);
		new CypherDBAdapter("k", ctx).insertTask(8, 1, MAIL, "demo team@pma.example", 7, 0, "Fix", "", s[0], s[1], s[2], e[0], e[1],
				e[2], 0, "High", "Open", 1, 0, MAIL, MAIL, "no");
		// With the server stopped, the dashboard's requests fail. The counts must still come from
		// the database, within the five seconds asserted below.
		server.stop();
		try {
			long start = System.currentTimeMillis();
			Intent tab = new Intent(ctx, MainMenu.class).putExtra("selected_tab", "1");
			SummaryActivity d = dashboard(Robolectric.buildActivity(MainMenu.class, tab).setup().get());
			assertEquals(1, count(d.overdue_tasks));
			long took = System.currentTimeMillis() - start;
			assertTrue("took " + took + " ms", took < 5000);
		} finally {
			// The server is restarted in finally, even when the assertions fail, so later tests
			// and stopServer have a running instance.
			server = ServerStandIn.start(443);
		}
	}

	/** The dashboard as LoginActivity opens it for a user who stayed logged in, once all its loads are done. */
	SummaryActivity reopen() throws Exception {
		// Leaving logout false makes LoginActivity start MainMenu without showing its form.
		// MainMenu is then built from that started intent.
		pref.edit().putString("user_name", "Demo User").putString("user_mail", MAIL).putString("user_team", "1")
				.putBoolean("logout", false).commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		SummaryActivity d = dashboard(Robolectric.buildActivity(MainMenu.class, shadowOf(login).getNextStartedActivity()).setup().get());
		// Settling here lets the work started by opening the dashboard finish before callers read
		// counts or change server data.
		SyncDBTest.settle();
		return d;
	}

	@Test public void reopenedOnlineAfterTheAlarmsSyncEachProjectCountsOnce() throws Exception {
		new UserFunctions().loginUser(MAIL, PW, ctx);
		int[] s = date(-20), e = date(30);
		create(Constants.url_create_project, "titulo", "Site", "id_equipo", "1", "estado", "Open", "inicio_dia", "" + s[0],
				"inicio_mes", "" + s[1], "inicio_ano", "" + s[2], "fin_dia", "" + e[0], "fin_mes", "" + e[1], "fin_ano", "" + e[2]);
		createTask("Draw", e);
		// This is the project count after the first download, before any server change.
		int projects = count(reopen().active_projects);
		Thread.sleep(1100); // the server's changes come after the second of the first download
		// Every project stored locally is updated on the server, so the alarm sync below brings
		// each of them down again. The count must stay the same, with no project added twice.
		for (String id : new CypherDBAdapter("k", ctx).getProjectsIds())
			create(Constants.url_update_project, "id_proyecto", id, "descripcion", "moved");

		SyncDBTest.syncByAlarm(ctx);

		assertEquals(projects, count(reopen().active_projects));
	}

	@Test public void offlineTheUnreadProgressOnTheUsersTasksIsCountedAsOnline() throws Exception {
		new UserFunctions().loginUser(MAIL, PW, ctx);
		// Two progress entries on task "1" are posted as the user.
		for (String d : new String[] { "Half done", "Nearly done" })
			create(Constants.url_create_progress, "id_correo", MAIL, "id_equipo", "1", "id_tarea", "1", "descripcion", d,
					"tiempo_horas", "1", "tiempo_minutos", "0", "avance_dia", "1", "avance_mes", "2", "avance_ano", "2025", "porcentaje", "50");
		int unread = count(reopen().new_progress);
		// At least 2 is required rather than exactly 2. The offline count below must then equal
		// whatever the online count was.
		assertTrue(unread >= 2);
		online(false);
		assertEquals(unread, count(reopen().new_progress));
	}

	/**
	 * The project runs from 20 days ago to 30 days ahead, and the method returns the server's
	 * id_proyecto.
	 */
	String project(String title) throws Exception {
		int[] s = date(-20), e = date(30);
		return create(Constants.url_create_project, "titulo", title, "id_equipo", "1", "estado", "Open", "inicio_dia", "" + s[0],
				"inicio_mes", "" + s[1], "inicio_ano", "" + s[2], "fin_dia", "" + e[0], "fin_mes", "" + e[1], "fin_ano", "" + e[2])
				.getString("id_proyecto");
	}

	@Test public void afterServerDeletesCameDownOnlyLiveRowsCountAndWholeDaysEveryRun() throws Exception {
		new UserFunctions().loginUser(MAIL, PW, ctx);
		project("Site");
		String gone = project("Old site");
		createTask("Send quote", date(-1)); // ended yesterday: overdue
		String dropped = createTask("Old quote", date(10));
		// Today's date is used for the progress entry, so today_progress counts it.
		int[] t = date(0);
		create(Constants.url_create_progress, "id_correo", MAIL, "id_equipo", "1", "id_tarea", "1", "descripcion", "Today",
				"tiempo_horas", "1", "tiempo_minutos", "0", "avance_dia", "" + t[0], "avance_mes", "" + t[1], "avance_ano", "" + t[2]);
		// The first reopen downloads all rows, so the deletes below reach the device only through
		// the alarm sync.
		reopen();
		Thread.sleep(1100); // the server's changes come after the second of the first download
		create(Constants.url_delete_project, "id_proyecto", gone);
		create(Constants.url_delete_task, "id_tarea", dropped);

		SyncDBTest.syncByAlarm(ctx);

		// The same four counts must come out online (from the server) and offline (from the synced
		// database).
		for (boolean on : new boolean[] { true, false }) {
			online(on);
			SummaryActivity d = reopen();
			assertEquals(1, count(d.active_projects));
			assertEquals(1, count(d.active_tasks));
			assertEquals(1, count(d.overdue_tasks));
			assertEquals(1, count(d.today_progress));
		}
	}

	/**
	 * The method posts a message by another member on the given task, with fixed time and date
	 * fields, and returns its id_mensaje.
	 */
	String bob(String task, String text) throws Exception {
		return create(Constants.url_create_message, "id_correo", "bob@pma.example", "nombre_completo", "Bob", "id_equipo", "1",
				"id_tarea", task, "descripcion", text, "tiempo_horas", "9", "tiempo_minutos", "5", "mensaje_dia", "5",
				"mensaje_mes", "1", "mensaje_ano", "2026").getString("id_mensaje");
	}

	@Test public void afterTheAlarmsSyncNewCountsTheUnopenedMessagesAndAnArchivedThreadStaysArchived() throws Exception {
		new UserFunctions().loginUser(MAIL, PW, ctx);
		pref.edit().putBoolean("show_act_filter", true).commit(); // every member's messages count
		// These pairs are appended to createTask's defaults, putting both tasks in the new project
		// with this team and priority.
		String[] where = { "id_proyecto", project("Site"), "id_equipo", "demo team@pma.example", "prioridad", "High" };
		String plan = createTask("Plan", date(10), where), quote = createTask("Quote", date(10), where);
		// Both messages are on the Plan thread, which the user opens below. Their ids are checked
		// at the end.
		String[] read = { bob(plan, "one"), bob(plan, "two") };
		// the user reads the Plan thread, then swipes it away in the threads list
		SummaryActivity d = reopen();
		// The messages button starts ViewTasksMessagesActivity, which is built from the intent it
		// started.
		d.getView().findViewById(R.id.summary_messages_button).performClick();
		Activity threads = Robolectric.buildActivity(ViewTasksMessagesActivity.class, shadowOf(d.getActivity()).getNextStartedActivity())
				.setup().get();
		SyncDBTest.settle();
		GridView grid = (GridView) threads.findViewById(R.id.main_list);
		// Laying out the grid by hand creates its child views, so getChildAt(0) returns the first
		// thread.
		grid.layout(0, 0, 480, 800);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// MessagesViewActivity is driven through pause, stop and destroy, as when the user leaves
		// the screen.
		Robolectric.buildActivity(MessagesViewActivity.class, shadowOf(threads).getNextStartedActivity()).setup().pause().stop().destroy();
		SyncDBTest.settle();
		// The listener's callbacks are reached by reflection, and onDismiss is called for position
		// 0 as a finished swipe would call it.
		Field f = SwipeDismissGridViewTouchListener.class.getDeclaredField("mCallbacks");
		f.setAccessible(true);
		((SwipeDismissGridViewTouchListener.DismissCallbacks) f.get(shadowOf(grid).getOnTouchListener())).onDismiss(grid, new int[] { 0 });
		// The main looper is advanced six seconds of clock time, so work posted with a delay after
		// the dismiss runs.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
		SyncDBTest.settle();
		// "three" arrives before the first alarm sync. "four" is posted after it, and "five" is
		// created and then deleted on the server before the second sync, so only three and four
		// stay unopened.
		bob(quote, "three");
		SyncDBTest.syncByAlarm(ctx); // brings the third, unopened
		bob(quote, "four");
		create(Constants.url_delete_message, "id_mensaje", bob(quote, "five"));

		SyncDBTest.syncByAlarm(ctx);

		assertEquals("unopened: three and four", 2, count(reopen().new_messages));
		// Both read messages must still be marked "archived" locally after the two syncs.
		for (String id : read) {
			Cursor c = new CypherDBAdapter("k", ctx).getMessage(Long.parseLong(id));
			assertEquals("archived", c.getString(c.getColumnIndex("deleted")));
			c.close();
		}
	}
}
