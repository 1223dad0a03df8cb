/*
 * Exercises the Gantt chart, the Pomodoro tab and the task statistics under Robolectric, against a
 * local database seeded before each test and with no server. setUp clears CypherDBAdapter's static
 * helper and database and writes a signed-in session into workBox. It then inserts team 7, a user,
 * customer 3, project 5, three tasks and note 21 with its event row. Task 11 is open and overdue,
 * task 12 is open and ends in 2099, and task 13 is closed and complete. Tests build screens, click
 * through them and wait with waitFor for background loads; pick finds a Pomodoro list row by the
 * id it displays.
 */
package com.ralrovia.pma.gantt;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.api.client.util.DateTime;
import com.ralrovia.pma.R;
import com.ralrovia.pma.google_tasks.TaskLocalUtils;
import com.ralrovia.pma.indicators.tasksIndicatorsDashboard;
import com.ralrovia.pma.main.MainMenu;
import com.ralrovia.pma.pomodoro.PomodoroActivity;
import com.ralrovia.pma.pomodoro.PomodoroReceiver;
import com.ralrovia.pma.utils.CypherDBAdapter;
import com.ralrovia.pma.utils.DateConverter;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Gantt, Pomodoro and statistics on a seeded local database (offline). */
@RunWith(RobolectricTestRunner.class)
public class PlanningTest {

	private Context app;
	/**
	 * Opened in setUp and kept so that a test can add rows of its own.
	 */
	private CypherDBAdapter db;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The adapter's static helper and database are nulled, so each test starts without the
		// previous test's instances.
		for (String name : new String[] { "DBHelper", "db" }) {
			Field f = CypherDBAdapter.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
		// The same keys a Google sign-in writes: the user's mail, name and team 7, a version, and
		// logout false.
		app.getSharedPreferences("workBox", 0).edit().putString("user_mail", "ana@example.com")
				.putString("user_name", "Ana").putString("user_team", "7").putString("version", "1")
				.putBoolean("logout", false).commit();
		db = new CypherDBAdapter("DB_PASSWORD_PLACEHOLDER", app);
		CypherDBAdapter.open();
		db.insertTeam("7", "Ops", "Ana", "ana@example.com", "555", "IT", "no");
		db.insertUser("ana@example.com", "7", "Ana", "555", "pw", "no"); // tasks lists show only tasks whose owner is a known user
		db.insertCustomer(3, "Acme", "Bo", "Main St", "bo@acme.example", "556", "IT", "no");
		db.insertProject(5, 0, "7", 3, "Demo project", "d", 1, 1, 2026, 30, 12, 2026, 0, "Alta", "Activa", "none", "ana@example.com", "no");
		// insertTask takes start day, month and year, then end day, month and year. Task 11 ran
		// from 5 to 10 January 2020, is Activa and 0% done, so it is overdue.
		db.insertTask(11, 11, "ana@example.com", "7", 5, 3, "Write plan", "draft", 5, 1, 2020, 10, 1, 2020, 0, "Alta", "Activa", 8, 0, "none", "ana@example.com", "no");
		// Task 12 runs from 11 January 2026 to 15 January 2099, so it is open and not overdue.
		db.insertTask(12, 12, "ana@example.com", "7", 5, 3, "Review plan", "read", 11, 1, 2026, 15, 1, 2099, 0, "Baja", "Activa", 4, 0, "none", "ana@example.com", "no");
		// Task 13 is Cerrada and 100% done, which makes it the one done task; the Gantt and the
		// Pomodoro task list leave it out.
		db.insertTask(13, 13, "ana@example.com", "7", 5, 3, "Old plan", "done", 1, 1, 2020, 2, 1, 2020, 100, "Media", "Cerrada", 1, 0, "none", "ana@example.com", "no");
		// Note 21 is the note the Pomodoro notes list shows.
		db.insertNote(21, "ana@example.com", "Ana", 1, "Notebook", "Call Bo", "about the plan", "Baja", 1L, 1L, "Sync", "no");
		db.insertNoteEvent(21, "0", "0", 0, 0, "no", 0);
	}

	/**
	 * Polls up to 400 times, 50 ms apart, so background work gets about 20 s, idling the main
	 * looper each time. The message "timed out" names the failure.
	 */
	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 400 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue("timed out", done.call());
	}

	@Test
	public void ganttShowsTheProjectsOpenTasksOnTheirDates() throws Exception {
		// The chart opens on 2026-01-01 for project 5.
		Intent i = new Intent(app, GanttCalendarView.class).putExtra("date", "2026-01-01").putExtra("projectID", 5);
		final GanttCalendarView gantt = Robolectric.buildActivity(GanttCalendarView.class, i).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return gantt.tasks_lateral_list.getAdapter() != null; }
		});
		assertEquals("Demo project", gantt.projectNameView.getText().toString());
		// the closed task is left out; each open task is a row of the side list and of the chart
		ListAdapter rows = gantt.tasks_lateral_list.getAdapter();
		// Two rows, tasks 11 and 12; task 13 is Cerrada and left out.
		assertEquals(2, rows.getCount());
		// Row 1 is task 12, so the rows follow the order 11, then 12.
		View row = rows.getView(1, null, gantt.tasks_lateral_list);
		assertEquals("Review plan", ((TextView) row.findViewById(R.id.task_title)).getText().toString());
		assertEquals("12", ((TextView) row.findViewById(R.id.id_tarea)).getText().toString());
		// task_startDate and task_endDate are lists in row order, so their toString gives each
		// task's date in brackets.
		assertEquals("[2020-01-05, 2026-01-11]", gantt.task_startDate.toString());
		assertEquals("[2020-01-10, 2099-01-15]", gantt.task_endDate.toString());
		// With two tasks the chart adapter holds 3 × 31 = 93 cells, and 93 / 31 − 1 = 2.
		assertEquals(2, gantt.adapter.getCount() / 31 - 1); // a weekday row, then one row a task
	}

	/**
	 * Hosts a new PomodoroActivity fragment in a plain FragmentActivity. commitNow attaches it
	 * synchronously, so getView() already returns its views when this method returns.
	 */
	static PomodoroActivity pomodoroTab() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		PomodoroActivity pomodoro = new PomodoroActivity();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pomodoro).commitNow();
		return pomodoro;
	}

	/** Opens a list of the Pomodoro tab by its button and clicks the row whose idView shows id. */
	static void pick(View root, int button, int listId, int idView, String id) throws Exception {
		root.findViewById(button).performClick();
		final android.widget.AbsListView list = (android.widget.AbsListView) root.findViewById(listId);
		// The button starts an asynchronous load, so this waits until the list has at least one
		// row.
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return list.getAdapter() != null && list.getAdapter().getCount() > 0; }
		});
		int pos = -1;
		View row = null;
		// Each row view is built from the adapter and the text of its idView is compared with id.
		// The loop stops at the first match, which leaves row as the matching view.
		for (int p = 0; p < list.getAdapter().getCount() && pos < 0; p++) {
			row = list.getAdapter().getView(p, null, list);
			TextView shown = (TextView) row.findViewById(idView);
			if (shown != null && id.equals(shown.getText().toString())) pos = p;
		}
		// Fails when no row shows the id.
		assertTrue(pos >= 0);
		// Passes the row with its position as both position and id, which calls the list's item
		// click listener as a tap would.
		list.performItemClick(row, pos, pos);
	}

	@Test
	public void pomodoroOnANoteKeepsTheNotesId() throws Exception {
		View root = pomodoroTab().getView();
		// Task 11 is picked first, so the note must replace a chosen task rather than fill an
		// empty slot.
		pick(root, R.id.sincronizar_tareas, R.id.tasks_list, R.id.real_id, "11");
		// a note picked after a task: the note's id is shown, stored at start and restored
		pick(root, R.id.sincronizar_notas, R.id.notes_list, R.id.hiddenItemID, "21");
		// details_header shows the picked note's id.
		assertEquals("21", ((TextView) root.findViewById(R.id.details_header)).getText().toString());
		// The control image starts the pomodoro, which must store the to-do id in workBox.
		root.findViewById(R.id.todo_control_image).performClick();
		assertEquals("21", app.getSharedPreferences("workBox", 0).getString(PomodoroActivity.TAG_TODO_ID, null));
		// A second, new tab reads the stored id back and must show the same header.
		assertEquals("21", ((TextView) pomodoroTab().getView().findViewById(R.id.details_header)).getText().toString());
	}

	@Test
	public void pomodoroLeavesOutATaskClosedOffline() throws Exception {
		// A closed task (Cerrada, 100% done) is inserted with insertTaskTemp; the list must still
		// show only the two open tasks from setUp.
		db.insertTaskTemp("ana@example.com", "7", 5, 3, "Closed offline", "x", 1, 1, 2020, 2, 1, 2020, 100, "Baja", "Cerrada", 1, 0, "ana@example.com", "ana@example.com", "no");
		final View tasks = pomodoroTab().getView().findViewById(R.id.sincronizar_tareas);
		tasks.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return tasks.isClickable(); } // the load has ended
		});
		// The list is looked up from the root view because it lives in the same fragment as the
		// button.
		android.widget.AbsListView list = (android.widget.AbsListView) tasks.getRootView().findViewById(R.id.tasks_list);
		assertEquals(2, list.getAdapter().getCount()); // tasks 11 and 12; the closed ones are left out
	}

	@Test
	@Config(instrumentedPackages = "com.ralrovia.pma.pomodoro") // its clock reads follow the looper's
	public void pomodoroOnATaskRunsToItsAlarmAndCanBeDiscarded() throws Exception {
		final PomodoroActivity pomodoro = pomodoroTab();
		View root = pomodoro.getView();

		// notes tab, tasks tab, notes tab again: each lists its rows; then pick the task
		pick(root, R.id.sincronizar_notas, R.id.notes_list, R.id.hiddenItemID, "21");
		pick(root, R.id.sincronizar_tareas, R.id.tasks_list, R.id.real_id, "12");
		pick(root, R.id.sincronizar_notas, R.id.notes_list, R.id.hiddenItemID, "21");
		// Task 11 is picked last, so its title is the one shown.
		pick(root, R.id.sincronizar_tareas, R.id.tasks_list, R.id.real_id, "11");
		assertEquals("Write plan", ((TextView) root.findViewById(R.id.todo_title)).getText().toString());

		// start: the to-do and its 25-minute alarm are saved
		root.findViewById(R.id.todo_control_image).performClick();
		android.content.SharedPreferences pref = app.getSharedPreferences("workBox", 0);
		assertEquals("11", pref.getString(PomodoroActivity.TAG_TODO_ID, null));
		// 25 × 60000 = 1,500,000 ms.
		assertEquals(25 * 60000L, pref.getLong("alarm_duration", 0));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// The alarm must trigger at the stored alarm_start plus those 25 minutes.
		assertEquals(pref.getLong("alarm_start", 0) + 25 * 60000L, alarm.triggerAtTime);
		TextView countdown = (TextView) root.findViewById(R.id.todo_countdown);
		// the first tick comes a frame after the start; the time left is shown rounded up
		org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(16));
		shadowOf(Looper.getMainLooper()).idle();
		// 16 ms in, 1,499,984 ms remain; rounded up that is 1500 s, shown as 25:00.
		assertEquals("25:00", countdown.getText().toString());
		// 61 s later, 1,438,984 ms remain; rounded up that is 1439 s, shown as 23:59.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("23:59", countdown.getText().toString());
		// it runs to the end: 11 s before it the time is still shown, and it stops once none is left
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(23 * 60 + 48));
		assertEquals("0:11", countdown.getText().toString());
		// 11 s more passes the end by 16 ms, so the countdown is replaced by the start title.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals(app.getString(R.string.pomodoro_start_title), countdown.getText().toString());

		// the alarm fires PomodoroReceiver, which opens the main menu on the pomodoro tab
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		new PomodoroReceiver().onReceive(app, fired);
		Intent menu = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainMenu.class.getName(), menu.getComponent().getClassName());
		// The menu must open with selected_tab "2", the pomodoro tab.
		assertEquals("2", menu.getStringExtra("selected_tab"));
		// The receiver must leave ALARM_TYPE set to 1 in workBox.
		assertEquals(1, pref.getInt("com.ralrovia.pma.pomodoro.extra.ALARM_TYPE", 0));

		// back on the pomodoro tab the alarm shows as done; discard stops and clears it
		pomodoro.onResume();
		assertEquals(app.getString(R.string.todo_done), ((TextView) root.findViewById(R.id.todo_countdown)).getText().toString());
		root.findViewById(R.id.todo_control_text).performClick();
		// The control text discards the to-do, which must record "yes" under TAG_TODO_DISCARD.
		assertEquals("yes", pref.getString(PomodoroActivity.TAG_TODO_DISCARD, null));
		// Discarding must also cancel the scheduled alarm.
		assertNull(alarms.getNextScheduledAlarm());
		assertEquals(app.getString(R.string.pomodoro_empty), ((TextView) root.findViewById(R.id.todo_title)).getText().toString());
	}

	@Test
	public void pomodoroOnAGoogleTaskWithoutDueDateShowsItsUpdatedDate() throws Exception {
		String updated = "2026-03-04T05:06:07.406Z";
		// Adds a local Google task that has a title and notes but no due date.
		new TaskLocalUtils(app).addNewTask("Buy milk", "2 l");
		SQLiteDatabase gtasks = SQLiteDatabase.openDatabase(app.getDatabasePath("google_tasks.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// The updated time is written straight into google_tasks.db, so the expected footer can be
		// computed from a known value.
		gtasks.execSQL("UPDATE gtasks SET updated = ?", new Object[] { updated });
		gtasks.close();
		View root = pomodoroTab().getView();
		// The only Google task has local id 1.
		pick(root, R.id.sincronizar_gtasks, R.id.gtasks_list, R.id.idText, "1");
		assertEquals("Buy milk", ((TextView) root.findViewById(R.id.todo_title)).getText().toString());
		// With no due date, the footer must show the updated time, parsed as RFC 3339 to
		// milliseconds and formatted by DateConverter.
		assertEquals(new DateConverter().getDate(DateTime.parseRfc3339(updated).getValue()),
				((TextView) root.findViewById(R.id.details_footer)).getText().toString());
	}

	@Test
	public void statisticsCountTasksByStatusOverdueAndDone() {
		tasksIndicatorsDashboard stats = Robolectric.buildActivity(tasksIndicatorsDashboard.class).setup().get();
		// Total 3 counts tasks 11, 12 and 13.
		assertEquals("3", ((TextView) stats.findViewById(R.id.indicator_total)).getText().toString());
		// Done 1 is task 13, which is Cerrada and 100% done.
		assertEquals("1", ((TextView) stats.findViewById(R.id.indicator_done)).getText().toString());
		// Overdue 1 is task 11, which ended in January 2020 with 0% done; task 12 ends in 2099.
		assertEquals("1", ((TextView) stats.findViewById(R.id.indicator_overdue)).getText().toString());
		// By status: tasks 11 and 12 are Activa and task 13 is Cerrada.
		assertEquals("Activa: 2\nCerrada: 1", ((TextView) stats.findViewById(R.id.indicator_by_status)).getText().toString());
	}

	@Test
	public void theDashboardsStatisticsButtonOpensTheStatistics() throws Exception {
		// selected_tab "1" selects the dashboard tab, whose fragment is tagged "1".
		Intent tab = new Intent(app, MainMenu.class).putExtra("selected_tab", "1");
		final MainMenu menu = Robolectric.buildActivity(MainMenu.class, tab).setup().get();
		// The tab's fragment is added asynchronously, so this waits until the tag finds it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return menu.getSupportFragmentManager().findFragmentByTag("1") != null; }
		});
		menu.getSupportFragmentManager().findFragmentByTag("1").getView().findViewById(R.id.summary_statistics_button).performClick();
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(tasksIndicatorsDashboard.class.getName(), next.getComponent().getClassName());
	}
}
