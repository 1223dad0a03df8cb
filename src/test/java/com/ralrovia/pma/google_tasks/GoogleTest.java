/*
 * Covers Google sign-in with automatic registration, and the Google Tasks screens, under
 * Robolectric. They run against a GoogleTasksStandIn started once for the class on port 443. Every
 * test gets its own account mail, so tasks other tests leave on the shared server are not seen.
 * setUp clears static state in SettingHelper and CypherDBAdapter, reports a data connection and
 * adds the account to the AccountManager. open builds PersonalTasksActivity and settle waits until
 * the fragment's asynchronous jobs end. details and close carry a task through TaskDetailsActivity
 * and back, and onServer and shown read the server side and the local database to check both.
 */
package com.ralrovia.pma.google_tasks;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;

import com.ralrovia.pma.R;
import com.ralrovia.pma.googleplus.GoogleOAuthActivity;
import com.ralrovia.pma.googleplus.GoogleSplashActivity;
import com.ralrovia.pma.main.MainMenu;
import com.ralrovia.pma.server.GoogleTasksStandIn;
import com.ralrovia.pma.server.ServerStandIn;
import com.ralrovia.pma.utils.CypherDBAdapter;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Google sign-in with auto-register, and the Google Tasks jobs against the Google Tasks stand-in. */
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class GoogleTest {
	/**
	 * One GoogleTasksStandIn for the whole class, created before the first test and stopped after
	 * the last.
	 */
	static GoogleTasksStandIn google;
	/**
	 * JUnit creates a new instance for each test, so System.nanoTime gives each test its own
	 * account and task lists on the shared server.
	 */
	String mail = "jane.doe" + System.nanoTime() + "@gmail.example";
	Context ctx;
	PersonalTasksActivity host;
	TaskListFragment list;

	@BeforeClass public static void start() throws Exception { google = GoogleTasksStandIn.start(443); }
	@AfterClass public static void stop() { google.stop(); }

	@Before public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		// SettingHelper keeps its editor and preferences in static fields, cleared here so that
		// none carries over from the previous test.
		for (String f : new String[] { "editor", "sharedPreferences" }) reset(SettingHelper.class, f);
		for (String f : new String[] { "DBHelper", "db" }) reset(CypherDBAdapter.class, f);
		shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setDataState(TelephonyManager.DATA_CONNECTED);
		// The account has type com.google, so it is the one offered to the sign-in and the account
		// picker.
		shadowOf(AccountManager.get(ctx)).addAccount(new Account(mail, "com.google"));
	}

	/**
	 * Sets a private static field of c to null by reflection. Only static fields work, since null
	 * is passed as the instance.
	 */
	static void reset(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}

	/**
	 * Polls up to 200 times, 50 ms apart (about 10 s), for the next activity a has started, idling
	 * the looper each time. It returns null on timeout, and the caller's next use of the intent
	 * then fails.
	 */
	static Intent waitStarted(Activity a) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(getMainLooper()).idle();
			Intent next = shadowOf(a).getNextStartedActivity();
			if (next != null) return next;
			Thread.sleep(50);
		}
		return null;
	}

	/**
	 * Waits until the fragment's numAsyncTasks counter is 0, failing after 200 tries 50 ms apart.
	 * list must already be set by open.
	 */
	void settle() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(getMainLooper()).idle();
			if (list.numAsyncTasks == 0) return;
			Thread.sleep(50);
		}
		fail("sync did not end");
	}

	/** Opens the Google Tasks screen; a new user picks the account first. */
	void open(boolean pickAccount) throws Exception {
		// With the account name already in settings, the screen skips the account chooser.
		if (!pickAccount) SettingHelper.setEditor(ctx, SettingUtility.KEY_ACCOUNT_NAME, mail);
		host = Robolectric.buildActivity(PersonalTasksActivity.class).setup().get();
		list = (TaskListFragment) host.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		if (pickAccount) {
			// A new user is sent to the account chooser; answering it with the account name
			// selects that account.
			ShadowActivity.IntentForResult chooser = shadowOf(host).getNextStartedActivityForResult();
			shadowOf(host).receiveResult(chooser.intent, Activity.RESULT_OK,
					new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, mail));
		}
		// Waits for the first sync to finish before the test reads tasks.
		settle();
	}

	/**
	 * Titles as stored in the local database.
	 */
	List<String> shown() { return new TaskLocalUtils(ctx).getTasksTitleFromDB(); }

	Map<String, Object> onServer(String title) {
		// Returns the first task titled title in the account's My Tasks list, or null when there
		// is none.
		for (Map<String, Object> t : google.tasks(mail, "My Tasks")) if (title.equals(t.get("title"))) return t;
		return null;
	}

	/** Opens the task at that row of the list, or a new one (row -1). */
	TaskDetailsActivity details(int row) {
		ListView lv = (ListView) list.getView().findViewById(R.id.gtasks_list_view);
		if (row < 0) shadowOf(host).clickMenuItem(R.id.gtasks_action_add);
		else lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		// peek leaves the request in the queue, so close can take it later with
		// getNextStartedActivityForResult.
		TaskDetailsActivity d = Robolectric.buildActivity(TaskDetailsActivity.class,
				shadowOf(host).peekNextStartedActivityForResult().intent).setup().visible().get();
		d.invalidateOptionsMenu(); // the action bar builds the menu
		shadowOf(getMainLooper()).idle();
		return d;
	}

	void close(TaskDetailsActivity d) throws Exception {
		// Delivers the details screen's own result code and intent to the host as the answer to
		// its request, then waits for the resulting sync.
		shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent,
				shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		settle();
	}

	@Test public void signsInWithGoogleRegistersAndOpensTheMainMenu() throws Exception {
		// the app's own server: port 443 may be held for a moment by another test run
		ServerStandIn server = null;
		for (int i = 0; server == null; i++) {
			// Retries binding every 200 ms; the failure at i = 101 rethrows.
			try { server = ServerStandIn.start(443); } catch (java.net.BindException e) { if (i > 100) throw e; Thread.sleep(200); }
		}
		// The server is stopped in finally, so the port is freed even when signIn fails.
		try { signIn(); } finally { server.stop(); }
	}

	void signIn() throws Exception {
		GoogleSplashActivity splash = Robolectric.buildActivity(GoogleSplashActivity.class).setup().get();
		Intent next = waitStarted(splash);
		assertEquals(GoogleOAuthActivity.class.getName(), next.getComponent().getClassName());
		// The splash hands the account's mail to the OAuth screen as email_id.
		assertEquals(mail, next.getStringExtra("email_id"));
		GoogleOAuthActivity oauth = Robolectric.buildActivity(GoogleOAuthActivity.class, next).setup().get();
		// After registering, the OAuth screen must go on to the main menu.
		next = waitStarted(oauth);
		assertEquals(MainMenu.class.getName(), next.getComponent().getClassName());
		SharedPreferences pref = ctx.getSharedPreferences("workBox", 0);
		assertEquals(mail, pref.getString("user_mail", ""));
		assertTrue(pref.getString("user_name", "").startsWith("Jane Doe"));
		assertFalse(pref.getBoolean("logout", true));
		// existLogin confirms that the automatic registration also stored the user in the local
		// database.
		assertTrue(new CypherDBAdapter("DB_PASSWORD_PLACEHOLDER", ctx).existLogin(mail));
	}

	@Test public void newUserPicksTheAccountAndSeesTaskListsAndTasks() throws Exception {
		// The test adds a second list, Work, and one task each to the default list and to Work.
		String work = google.addTaskList(mail, "Work");
		google.addTask(mail, "@default", "Buy milk");
		google.addTask(mail, work, "Write report");
		open(true);
		// Only tasks of the default list are shown at first.
		assertEquals(Arrays.asList("Buy milk"), shown());
		// The default list carries the title My Tasks.
		assertEquals(Arrays.asList("My Tasks", "Work"), google.listTitles(mail));
		// Item 1 of the lists submenu is Work, following My Tasks.
		android.view.MenuItem workItem = shadowOf(host).getOptionsMenu().findItem(R.id.gtasks_action_lists).getSubMenu().getItem(1);
		assertEquals("Work", workItem.getTitle());
		// Choosing Work switches lists; settle waits for its tasks to load.
		host.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, workItem);
		settle();
		// The chosen list's id is kept in settings.
		assertEquals(work, SettingUtility.getTaskListId());
		assertEquals(Arrays.asList("Write report"), shown());
	}

	@Test public void addsAndCompletesATask() throws Exception {
		open(false);
		TaskDetailsActivity d = details(-1);
		((EditText) d.findViewById(R.id.task_title)).setText("Call Bob");
		shadowOf(d).clickMenuItem(R.id.action_save_tasks);
		close(d);
		// A new task is saved on the server with status needsAction.
		assertEquals("needsAction", onServer("Call Bob").get("status"));
		d = details(0);
		// The menu click is called directly, because this item is not shown through the options
		// menu here.
		d.onMenuItemClick(new RoboMenuItem(R.id.complete_task_set));
		d.onBackPressed();
		close(d);
		assertEquals("completed", onServer("Call Bob").get("status"));
		// A completed task is no longer among the local titles.
		assertTrue(shown().isEmpty());
	}

	@Test public void setsTheDueDateWithAReminderCompletesAndDeletesATask() throws Exception {
		google.addTask(mail, "@default", "Pay rent");
		open(false);
		TaskDetailsActivity d = details(0);
		d.setDueDate();
		// The date picker's fields are set directly before its done button is pressed; endMonth 5
		// gives month 05.
		d.endYear = 2031; d.endMonth = 5; d.endDay = 20; d.endHour = 12;
		ShadowDialog.getLatestDialog().findViewById(R.id.contact_done).performClick();
		// A reminder is stored under the event id followed by ".relative_id".
		assertNotNull(ctx.getSharedPreferences("task_reminders", 0).getString(d.event_id + ".relative_id", null));
		d.onBackPressed();
		close(d);
		// The server stores the due date at midnight UTC; the hour 12 set in the picker does not
		// appear in it.
		assertEquals("2031-05-20T00:00:00.000Z", onServer("Pay rent").get("due"));
		d = details(0);
		d.onMenuItemClick(new RoboMenuItem(R.id.complete_task_set));
		// Completing the task removes all its reminders and scheduled alarms.
		assertTrue(ctx.getSharedPreferences("task_reminders", 0).getAll().isEmpty());
		assertTrue(shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
		d.setDueDate(); // a new reminder, which the delete removes
		ShadowDialog.getLatestDialog().findViewById(R.id.contact_done).performClick();
		// Deleting removes the new reminder, and the server must flag the task deleted.
		shadowOf(d).clickMenuItem(R.id.action_delete_tasks);
		close(d);
		assertTrue(ctx.getSharedPreferences("task_reminders", 0).getAll().isEmpty());
		assertEquals(Boolean.TRUE, onServer("Pay rent").get("deleted"));
		assertTrue(shown().isEmpty());
	}

	@Test public void pullToRefreshSyncsTheLocalDatabase() throws Exception {
		google.addTask(mail, "@default", "Old");
		open(false);
		assertEquals(Arrays.asList("Old"), shown());
		google.addTask(mail, "@default", "From the web");
		// onRefresh is the pull-to-refresh callback; settle waits for the sync it starts.
		list.onRefresh();
		settle();
		// Both titles must be stored locally, the new one first.
		assertEquals(Arrays.asList("From the web", "Old"), shown());
		ListView lv = (ListView) list.getView().findViewById(R.id.gtasks_list_view);
		// The list view must show the same two rows.
		assertEquals(2, lv.getAdapter().getCount());
	}
}
