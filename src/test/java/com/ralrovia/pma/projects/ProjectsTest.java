/*
 * Robolectric tests that drive the project list, new, edit and delete screens against a
 * ServerStandIn on port 443, both with a connection and without one. Each test begins in setUp: it
 * resets CypherDBAdapter's static handles by reflection, clears cookies, marks mobile data
 * connected, writes the user's preferences and logs in, then stores team "1" and customer 7
 * locally. Helpers post forms through SSLJSONParser, look up server rows by title and open
 * screens; settle() then waits for their background work. Offline cases either stop the server and
 * null the field, or switch the data state off.
 */
package com.ralrovia.pma.projects;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.Spinner;

import com.ralrovia.pma.R;
import com.ralrovia.pma.server.ServerStandIn;
import com.ralrovia.pma.utils.Constants;
import com.ralrovia.pma.utils.CypherDBAdapter;
import com.ralrovia.pma.utils.HttpManager;
import com.ralrovia.pma.utils.MCrypt;
import com.ralrovia.pma.utils.SSLJSONParser;
import com.ralrovia.pma.utils.SyncDB;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static com.ralrovia.pma.utils.SyncDBTest.settle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The project screens against the server stand-in (online) and without it (offline). */
@RunWith(RobolectricTestRunner.class)
public class ProjectsTest {
	static final String MAIL = "demo@pma.example", PW = "demo1234";
	ServerStandIn server;
	Context ctx;
	CypherDBAdapter db;
	SSLJSONParser http = new SSLJSONParser();

	@Before public void setUp() throws Exception {
		server = ServerStandIn.start(443);
		ctx = RuntimeEnvironment.getApplication();
		// Both static fields are set to null so that open() builds a fresh database for this
		// test's application instead of reusing the handle left by the previous test.
		for (String f : new String[] { "DBHelper", "db" }) {
			Field field = CypherDBAdapter.class.getDeclaredField(f);
			field.setAccessible(true);
			field.set(null, null);
		}
		// Without this, a session cookie from the previous test's server would be sent with the
		// new login.
		HttpManager.getCookieStore().clear();
		// Screens choose between online and offline paths from this data state;
		// dataConnected(false) flips it for the offline cases.
		shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setDataState(TelephonyManager.DATA_CONNECTED);
		// Screens read the signed-in user's mail, name and team from "workBox"; team "1" matches
		// the team row inserted below.
		ctx.getSharedPreferences("workBox", 0).edit().putString("user_mail", MAIL).putString("user_name", "Demo User")
				.putString("user_team", "1").commit();
		login(MAIL, PW);
		db = new CypherDBAdapter("DB_PASSWORD_PLACEHOLDER", ctx);
		CypherDBAdapter.open();
		// serverProject and the local project rows refer to team "1" and customer 7, so both rows
		// must exist before any project is made.
		db.insertTeam("1", "Demo team", "Demo User", MAIL, "0", "Main", "no");
		db.insertCustomer(7, "Acme", "Ann", "Main St", "ann@acme.example", "0", "Main", "no");
	}

	@After public void tearDown() throws Exception {
		settle(); // a sync still running would write into the next test's database
		// Offline tests stop the server themselves and set the field to null, so it is not stopped
		// a second time here.
		if (server != null) server.stop();
	}

	/**
	 * Cookies are cleared first so that the new session replaces the old one; the assertion only
	 * checks that some reply came back.
	 */
	void login(String mail, String pw) {
		HttpManager.getCookieStore().clear();
		assertNotNull(post(Constants.loginURL, "tag", "login", "email", mail, "password", pw));
	}

	/**
	 * kv alternates key and value, so ("tag", "login") gives one pair, tag=login; an odd count
	 * throws on kv[i + 1].
	 */
	JSONObject post(String url, String... kv) {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		for (int i = 0; i < kv.length; i += 2) p.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		return http.makeHttpRequest(url, "POST", p, ctx);
	}

	/**
	 * Returns the first server row whose titulo equals the given title, or null when none does;
	 * tests use the null to show a delete reached the server.
	 */
	JSONObject onServer(String titulo) throws Exception {
		JSONArray rows = http.makeHttpRequest(Constants.url_get_projects, "GET", new ArrayList<NameValuePair>(), ctx)
				.getJSONArray("proyecto");
		for (int i = 0; i < rows.length(); i++)
			if (titulo.equals(rows.getJSONObject(i).getString("titulo"))) return rows.getJSONObject(i);
		return null;
	}

	/** A project made on the server and kept locally, as a sync leaves it. */
	int serverProject(String title, int progress) throws Exception {
		return serverProject(title, progress, "Alta", "Abierto");
	}

	/**
	 * The project is created on the server first to get its id, and that same id is then stored
	 * locally, so both sides share it as they would after a sync.
	 */
	int serverProject(String title, int progress, String priority, String status) throws Exception {
		int id = post(Constants.url_create_project, "id_equipo", "1", "id_cliente", "7", "titulo", title, "descripcion", "",
				"inicio_dia", "1", "inicio_mes", "1", "inicio_ano", "2025", "fin_dia", "1", "fin_mes", "12", "fin_ano", "2030",
				"avance", "" + progress, "prioridad", priority, "estado", status, "created_by", MAIL).getInt("id_proyecto");
		db.insertProject(id, 1, "1", 7, title, "", 1, 1, 2025, 1, 12, 2030, progress, priority, status, "none", MAIL, "no");
		return id;
	}

	<T extends Activity> T open(Class<T> screen, Intent extras) throws Exception {
		// setClass lets callers pass either a bare intent or one captured from another screen;
		// settle() lets the screen's loading tasks finish before the caller asserts.
		T a = Robolectric.buildActivity(screen, extras.setClass(ctx, screen)).setup().get();
		settle();
		return a;
	}

	ViewProjectsActivity list(String... kv) throws Exception {
		Intent i = new Intent().putExtra("priority_filter", "Todos").putExtra("customer_filter", "Todos");
		for (int k = 0; k < kv.length; k += 2) i.putExtra(kv[k], kv[k + 1]);
		return open(ViewProjectsActivity.class, i);
	}

	@Test public void bannerShowsWhileUnpaid() throws Exception {
		// the grace period for ads (DBupdate.isElapsedDays) began long ago; nothing was bought
		db.insertAds("ads_table", "1000");
		db.insertUpdate("ads_table", "1000");
		ViewProjectsActivity a = list();
		TextView ad = (TextView) a.findViewById(R.id.adView);
		assertEquals("Ad", ad.getText().toString());
		// The banner passes if it has either a laid-out height or a minimum height, since it may
		// not have been given a size by layout.
		assertTrue(ad.getHeight() > 0 || ad.getMinHeight() > 0);
	}

	@Test public void listShowsSyncedAndOfflineProjectsAndFilters() throws Exception {
		db.insertProject(50, 1, "1", 7, "Alpha", "", 1, 1, 2025, 1, 12, 2030, 30, "Alta", "Abierto", "none", MAIL, "no");
		db.insertProjectTemp("1", 7, "Beta", "", 1, 1, 2025, 1, 12, 2030, 80, "Baja", "Abierto", "none", MAIL, "no");
		ViewProjectsActivity all = list();
		// The count of two is the synced Alpha from the project table plus Beta from the offline
		// table.
		assertEquals(2, all.list.getCount());

		android.view.MenuItem search = shadowOf(all).getOptionsMenu().findItem(R.id.projects_menu_search);
		search.expandActionView();
		SearchView field = (SearchView) search.getActionView();
		field.setQuery("alp", false);
		settle();
		// "alp" matches only Alpha, which shows the search ignores case.
		assertEquals(1, all.list.getCount());
		// a tap on the row opens its editor
		all.list.layout(0, 0, 480, 800);
		// layout() makes the GridView create its child views; without it getChildAt(0) would
		// return null.
		all.list.performItemClick(all.list.getChildAt(0), 0, 0);
		Intent edit = shadowOf(all).getNextStartedActivity();
		assertEquals("50", edit.getStringExtra("id_proyecto"));
		// every query searches the whole list: a broader one brings Beta back, one with no match empties it
		field.setQuery("a", false);
		settle();
		assertEquals(2, all.list.getCount());
		field.setQuery("zzz", false);
		settle();
		assertEquals(0, all.list.getCount());

		// Filters come from the intent extras, so each call starts a fresh screen; Alta keeps
		// Alpha and Baja keeps Beta.
		assertEquals(1, list("priority_filter", "Alta").list.getCount());
		assertEquals(1, list("priority_filter", "Baja").list.getCount());
		ViewProjectsActivity none = list("customer_filter", "Nobody");
		assertEquals(0, none.list.getCount());
		// No project belongs to customer "Nobody", so the list is empty and the empty view must
		// show.
		assertEquals(View.VISIBLE, none.findViewById(R.id.RelativeEmptyView).getVisibility());
	}

	@Test public void progressFilterRestartsWithTheChosenMinimum() throws Exception {
		serverProject("Low", 10);
		serverProject("High", 90);
		ViewProjectsActivity a = list();
		// The listener is called directly with item 3; the asserted restart carries a minimum of
		// 75, so only High at 90 passes and Low at 10 is dropped.
		new ViewProjectsActivity$ProgressFilterListener(a).onClick(new android.app.AlertDialog.Builder(a).create(), 3);
		Intent restart = shadowOf(a).getNextStartedActivity();
		assertEquals(75, restart.getIntExtra("progress_filter", -1));
		assertEquals(1, open(ViewProjectsActivity.class, restart).list.getCount());
	}

	NewProjectActivity fillNewProject(String title) throws Exception {
		NewProjectActivity a = open(NewProjectActivity.class, new Intent());
		((EditText) a.findViewById(R.id.editTextProjectTitle)).setText(title);
		// Calling each listener with position 0 acts as if the user picked the first entry of that
		// spinner.
		for (int id : new int[] { R.id.spinner_team, R.id.spinner_customer, R.id.spinner_priority, R.id.spinner_status }) {
			Spinner s = (Spinner) a.findViewById(id);
			s.getOnItemSelectedListener().onItemSelected(s, null, 0, 0);
		}
		a.findViewById(R.id.btnProjectSave).performClick();
		settle();
		return a;
	}

	@Test public void createOnline() throws Exception {
		fillNewProject("Website");
		JSONObject made = onServer("Website");
		assertNotNull(made);
		// validProject with the server's id proves the New screen stored the id the server gave
		// back.
		assertTrue(db.validProject(made.getString("id_proyecto")));
	}

	@Test public void createOfflineGoesToTheOfflineTable() throws Exception {
		// Stopping the server while data stays connected makes the request fail, so this case
		// covers a server that does not answer.
		server.stop();
		server = null;
		fillNewProject("Offline plan");
		assertEquals(1, db.getTableSize("proyecto_offline"));
	}

	@Test public void editOnline() throws Exception {
		int id = serverProject("Old name", 20);
		// item_status "Sync" points the edit screen at the synced table; "Offline" is used later
		// for a row in the offline table.
		EditProjectActivity a = open(EditProjectActivity.class,
				new Intent().putExtra("id_proyecto", "" + id).putExtra("item_status", "Sync"));
		((EditText) a.findViewById(R.id.edit_t_title)).setText("New name");
		a.findViewById(R.id.btnEditProject).performClick();
		settle();
		assertNotNull(onServer("New name"));
		// The edit screen finishes only after a save succeeds.
		assertTrue(a.isFinishing());
	}

	/**
	 * Makes a project with the New screen, opens it from the list in the edit screen, checks that its
	 * priority and status are selected, changes them and the title, saves; gives the row as saved.
	 */
	String newProjectEdited(String title) throws Exception {
		// Only this one project exists, so it is row 0 of the list that the tap opens.
		fillNewProject(title);
		ViewProjectsActivity all = list();
		all.list.layout(0, 0, 480, 800);
		all.list.performItemClick(all.list.getChildAt(0), 0, 0);
		EditProjectActivity a = open(EditProjectActivity.class, shadowOf(all).getNextStartedActivity());
		Spinner priority = (Spinner) a.findViewById(R.id.priority), status = (Spinner) a.findViewById(R.id.project_details_status);
		// The New screen picked position 0 of each spinner, and the edit screen shows these as Low
		// and Open; selection 0 then gives High and selection 2 gives Closed.
		assertEquals("Low", priority.getSelectedItem());
		assertEquals("Open", status.getSelectedItem());
		((EditText) a.findViewById(R.id.edit_t_title)).setText(title + " 2");
		priority.setSelection(0);
		status.setSelection(2);
		a.findViewById(R.id.btnEditProject).performClick();
		settle();
		// An online save lands in the synced table and an offline save stays in the offline table;
		// with one project, the first row is the one saved.
		android.database.Cursor c = server != null ? db.getAllProjects() : db.getAllProjectsTemp();
		assertTrue(c.moveToFirst());
		String row = c.getString(c.getColumnIndex("titulo")) + "|" + c.getString(c.getColumnIndex("prioridad")) + "|"
				+ c.getString(c.getColumnIndex("estado"));
		c.close();
		return row;
	}

	@Test public void newProjectOpensInEditAndSavesOnline() throws Exception {
		assertEquals("Made online 2|High|Closed", newProjectEdited("Made online"));
		JSONObject up = onServer("Made online 2");
		assertEquals("High|Closed", up.getString("prioridad") + "|" + up.getString("estado"));
	}

	@Test public void newProjectOpensInEditAndSavesOffline() throws Exception {
		server.stop();
		server = null;
		assertEquals("Made offline 2|High|Closed", newProjectEdited("Made offline"));
	}

	void dataConnected(boolean on) {
		shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE))
				.setDataState(on ? TelephonyManager.DATA_CONNECTED : TelephonyManager.DATA_DISCONNECTED);
	}

	/**
	 * Titles are sorted so the comparison does not depend on the list's order.
	 */
	static String titles(ViewProjectsActivity a) {
		List<String> t = new ArrayList<String>();
		for (java.util.HashMap<String, String> r : a.updatingList) t.add(r.get("titulo"));
		java.util.Collections.sort(t);
		return t.toString();
	}

	/**
	 * Projects made offline beside synced projects 1 and 2 (the server's first ids) are listed and stay
	 * through an offline edit of project 1 and an offline swipe-delete of project 2; one, edited with Save
	 * once the server is up, stays in its own offline row; the sync creates each once.
	 */
	@Test public void offlineProjectsBesideSyncedOnesReachTheServer() throws Exception {
		// These are the server's first two projects, ids 1 and 2, which is why the edit screen
		// below is opened with id "1".
		serverProject("Server 1", 0);
		serverProject("Server 2", 0);
		dataConnected(false);
		fillNewProject("Made one");
		fillNewProject("Made two");
		EditProjectActivity e = open(EditProjectActivity.class, new Intent().putExtra("id_proyecto", "1").putExtra("item_status", "Sync"));
		((EditText) e.findViewById(R.id.edit_t_title)).setText("Server 1 renamed");
		e.findViewById(R.id.btnEditProject).performClick();
		settle();
		ViewProjectsActivity a = list();
		int two = 0;
		while (!"Server 2".equals(a.updatingList.get(two).get("titulo"))) two++;
		// The swipe listener's callbacks are read by reflection so onDismiss can be called
		// directly, without a touch gesture.
		Field f = com.ralrovia.pma.utils.SwipeDismissGridViewTouchListener.class.getDeclaredField("mCallbacks");
		f.setAccessible(true);
		((com.ralrovia.pma.utils.SwipeDismissGridViewTouchListener.DismissCallbacks) f.get(shadowOf(a.list).getOnTouchListener()))
				.onDismiss(a.list, new int[] { two });
		shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(10)); // the undo bar hides
		settle();
		// Server 2 is gone after the swipe, while the rename and both offline projects still show.
		assertEquals("[Made one, Made two, Server 1 renamed]", titles(list()));

		dataConnected(true);
		// The offline id of "Made two" is looked up in the offline table so its edit screen can be
		// opened with item_status "Offline".
		android.database.Cursor c = db.getAllProjectsTemp();
		String made = null;
		while (c.moveToNext()) if ("Made two".equals(c.getString(c.getColumnIndex("titulo")))) made = c.getString(c.getColumnIndex("id_proyecto"));
		c.close();
		e = open(EditProjectActivity.class, new Intent().putExtra("id_proyecto", made).putExtra("item_status", "Offline"));
		((EditText) e.findViewById(R.id.edit_t_title)).setText("Made two 2");
		e.findViewById(R.id.btnEditProject).performClick();
		settle();
		// The sync sends the offline creations, the rename of project 1 and the delete of project
		// 2.
		new SyncDB(ctx).doSync();
		settle();
		JSONArray rows = http.makeHttpRequest(Constants.url_get_projects, "GET", new ArrayList<NameValuePair>(), ctx).getJSONArray("proyecto");
		List<String> t = new ArrayList<String>();
		for (int i = 0; i < rows.length(); i++) t.add(rows.getJSONObject(i).getString("titulo"));
		java.util.Collections.sort(t);
		// Each project appears once: "Made two" arrives with its edit, and Server 2 is absent.
		assertEquals("[Made one, Made two 2, Server 1 renamed]", t.toString());
	}

	@Test public void deleteOnlineAndOffline() throws Exception {
		int online = serverProject("Gone", 0);
		int offline = serverProject("Queued", 0);
		ViewProjectsActivity a = list();
		// deleteList is set directly, as if the user had selected this id.
		a.deleteList = Arrays.asList("" + online);
		new ViewProjectsActivity$DeleteProject(a).execute();
		settle();
		assertNull(onServer("Gone"));
		assertFalse(db.validProject("" + online));

		// With the server down, the delete shows the delete_one_project toast; the list then shows
		// neither Gone nor Queued.
		server.stop();
		server = null;
		a.deleteList = Arrays.asList("" + offline);
		new ViewProjectsActivity$DeleteProject(a).execute();
		settle();
		assertEquals(ctx.getString(R.string.delete_one_project), ShadowToast.getTextOfLatestToast());
		assertEquals(0, list().list.getCount());
	}

	/** A project opened from the list and deleted on its edit screen leaves the list, which restarts on the screen's result. */
	@Test public void deleteOnTheEditScreenTakesTheProjectOffTheList() throws Exception {
		serverProject("Gone", 0);
		serverProject("Kept", 0);
		ViewProjectsActivity all = list();
		int gone = 0;
		while (!"Gone".equals(all.updatingList.get(gone).get("titulo"))) gone++;
		all.list.layout(0, 0, 480, 800);
		// The row index is passed as both the position and the id.
		all.list.performItemClick(all.list.getChildAt(gone), gone, gone);
		Intent opened = shadowOf(all).getNextStartedActivity();
		EditProjectActivity e = open(EditProjectActivity.class, opened);
		e.findViewById(R.id.edit_delete_button).performClick();
		((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(e.isFinishing());
		// The edit screen's result is handed back to the list as if it had returned; the list then
		// restarts, and that restart is the next started activity.
		shadowOf(all).receiveResult(opened, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		assertEquals("[Kept]", titles(open(ViewProjectsActivity.class, shadowOf(all).getNextStartedActivity())));
	}

	@Test public void finishingAProjectSetsItTo100AndSyncsIt() throws Exception {
		int id = serverProject("Almost", 60);
		// mUpdateProject sets the local progress to 100; the later doSync carries that value to
		// the server.
		new SyncDB(ctx).mUpdateProject("" + id);
		settle();
		android.database.Cursor c = db.getProjectById(id);
		c.moveToFirst();
		assertEquals(100, c.getInt(c.getColumnIndex("avance")));
		c.close();
		new SyncDB(ctx).doSync();
		settle();
		assertEquals("100", onServer("Almost").getString("avance"));
	}

	@Test public void viewerIsToldHeHasNoPermission() throws Exception {
		int id = serverProject("Not yours", 0);
		MCrypt m = new MCrypt();
		String vmail = "viewer@pma.example";
		// The register and update_user forms send each value as hex of its MCrypt encryption; the
		// update gives the new account viewer permission.
		post(Constants.registerURL, "tag", "register", "desired_username", hex(m, "Vera"), "desired_usermail", hex(m, vmail),
				"desired_password", hex(m, "viewer1"), "desired_password1", hex(m, "viewer1"), "desired_team", hex(m, "demo team@pma.example"));
		post(Constants.url_update_user, "id_correo", hex(m, vmail), "permission", hex(m, "viewer"));
		// As a viewer, the delete is refused with the no_permission toast, and the local row is
		// kept.
		login(vmail, "viewer1");
		ViewProjectsActivity a = list();
		a.deleteList = Arrays.asList("" + id);
		new ViewProjectsActivity$DeleteProject(a).execute();
		settle();
		assertEquals(ctx.getString(R.string.no_permission), ShadowToast.getTextOfLatestToast());
		assertTrue(db.validProject("" + id));
	}

	/**
	 * Encrypts with MCrypt and hex-encodes the bytes into the form that the register and update
	 * calls send.
	 */
	static String hex(MCrypt m, String s) throws Exception {
		return MCrypt.bytesToHex(m.encrypt(s));
	}
}
