package com.ralrovia.pma.tasks;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;
import com.ralrovia.pma.R;
import com.ralrovia.pma.server.ServerStandIn;
import com.ralrovia.pma.taskreminder.ReminderEditor;
import com.ralrovia.pma.taskreminder.ReminderReceiver;
import com.ralrovia.pma.utils.Constants;
import com.ralrovia.pma.utils.CypherDBAdapter;
import com.ralrovia.pma.utils.FileUtils;
import com.ralrovia.pma.utils.SSLJSONParser;
import com.ralrovia.pma.utils.SwipeDismissGridViewTouchListener;
import com.ralrovia.pma.utils.SyncDB;
import com.ralrovia.pma.utils.UserFunctions;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import static com.ralrovia.pma.utils.SyncDBTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The task jobs on a seeded local database (offline: no server is started, so the screens take
 * their offline paths).
 */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {

	private Context app;
	private CypherDBAdapter db;

	@Before
	public void setUp() throws Exception {
		// background work that an earlier test class left running ends first (it would queue ahead of ours)
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (int i = 0; i < 400 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++)
			Thread.sleep(50);
		app = RuntimeEnvironment.getApplication();
		for (String name : new String[] { "DBHelper", "db" }) {
			Field f = CypherDBAdapter.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
		app.getSharedPreferences("workBox", 0).edit().putString("user_mail", "ana@example.com")
				.putString("user_name", "Ana").putString("user_team", "7").commit();
		db = new CypherDBAdapter("DB_PASSWORD_PLACEHOLDER", app);
		CypherDBAdapter.open();
		db.insertUser("ana@example.com", "7", "Ana", "555", "pw", "no");
		db.insertTeam("7", "Ops", "Ana", "ana@example.com", "555", "IT", "no");
		db.insertCustomer(3, "Acme", "Bo", "Main St", "bo@acme.example", "556", "IT", "no");
		db.insertProject(5, 0, "7", 3, "Demo project", "d", 1, 1, 2026, 30, 12, 2026, 0, "Alta", "Activa", "none", "ana@example.com", "no");
		db.insertTask(11, 11, "ana@example.com", "7", 5, 3, "Write plan", "draft", 5, 1, 2026, 10, 1, 2026, 0, "Alta", "Abierta", 8, 0, "none", "ana@example.com", "no");
		db.insertTask(12, 12, "ana@example.com", "7", 5, 3, "Review plan", "read", 11, 1, 2026, 15, 1, 2026, 0, "Baja", "Activa", 4, 0, "none", "ana@example.com", "no");
	}

	/** The screens' background tasks finish before the next test resets the static database. */
	@After
	public void tearDown() throws Exception {
		settle(); // quiet for a while: a task queued from another's background work starts a moment after it ends
	}

	/** Runs the main looper until the condition holds (the screens use background tasks). */
	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) return;
			Thread.sleep(50);
		}
		assertTrue("timed out", done.call());
	}

	private int count(Cursor c) {
		int n = c == null ? 0 : c.getCount();
		if (c != null) c.close();
		return n;
	}

	private String title(Cursor c) {
		return column(c, "titulo");
	}

	private String column(Cursor c, String name) {
		c.moveToFirst();
		String t = c.getString(c.getColumnIndex(name));
		c.close();
		return t;
	}

	@Test
	public void listShowsTheStoredTasks() throws Exception {
		final ViewTasksActivity list = Robolectric.buildActivity(ViewTasksActivity.class,
				new Intent().putExtra("priority_filter", "Todos").putExtra("customer_filter", "Todos")
						.putExtra("type_filter", "Tarea").putExtra("order_filter", "none").putExtra("owner", "all")).setup().get();
		waitFor(() -> list.updatingList.size() == 2);
		assertEquals("Low", list.updatingList.get(row(list, "12")).get("baja")); // the row's priority label
	}

	@Test
	public void createOfflineKeepsTheNewTaskForSync() throws Exception {
		final NewTaskActivity screen = Robolectric.buildActivity(NewTaskActivity.class,
				new Intent().putExtra("internet_status", "false").putExtra("last_activity", "tasks")).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) screen.findViewById(R.id.taskTitle)).setText("Publish plan");
		((EditText) screen.findViewById(R.id.estimatedTimeValue)).setText("1.5");
		screen.findViewById(R.id.btnCreateTask).performClick();
		waitFor(() -> count(db.getAllTasksTemp()) == 1);
		assertEquals("Publish plan", title(db.getAllTasksTemp()));
		assertEquals("1", column(db.getAllTasksTemp(), "estimado_horas")); // the whole hours of a decimal entry
	}

	/**
	 * The server's words (Alta, Abierta) are shown in the app's language and selected; the screen opens
	 * whole also when the task's details load after its other loads (the order in which it crashed now and then).
	 */
	@Test
	public void editLoadsTheTaskAndSavesTheNewTitle() throws Exception {
		final List<Runnable> held = new ArrayList<Runnable>(); // the first load started, the details', waits
		ShadowPausedAsyncTask.overrideExecutor(r -> { if (held.isEmpty()) held.add(r); else r.run(); });
		final EditTaskActivity screen;
		try {
			screen = Robolectric.buildActivity(EditTaskActivity.class,
					new Intent().putExtra("id_tarea", "11").putExtra("item_status", "Sync").putExtra("last_activity", "tasks")).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			held.get(0).run();
		} finally {
			ShadowPausedAsyncTask.overrideExecutor(null);
		}
		waitFor(() -> "Open".equals(screen.spinnerTaskStatus.getSelectedItem()) && "Write plan".equals(screen.inputTitle.getText().toString()));
		assertEquals("High", screen.spinnerPriority.getSelectedItem());
		screen.inputTitle.setText("Write the plan");
		screen.getActionBar().getCustomView().findViewById(R.id.save_container).performClick();
		waitFor(() -> "Write the plan".equals(title(db.getTask(11))));
	}

	/** A swipe through the list's own swipe callback; undo puts the row back, a kept swipe marks the task done. */
	@Test
	public void swipeMarksTheTaskDone() throws Exception {
		ViewTasksActivity list = loaded(fromDashboard());
		SwipeDismissGridViewTouchListener.DismissCallbacks swipe = swipe(list);
		swipe.onDismiss(list.list, new int[] { row(list, "12") });
		assertEquals("[Write plan]", titles(list));
		list.findViewById(R.id.undobar_button).performClick();
		assertEquals("[Review plan, Write plan]", titles(list));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the bar slides away
		swipe.onDismiss(list.list, new int[] { row(list, "12") });
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the undo bar hides
		waitFor(() -> {
			Cursor c = db.getTask(12);
			c.moveToFirst();
			int done = c.getInt(c.getColumnIndex("avance"));
			c.close();
			return done == 100;
		});
	}

	private static SwipeDismissGridViewTouchListener.DismissCallbacks swipe(ViewTasksActivity list) throws Exception {
		Field f = SwipeDismissGridViewTouchListener.class.getDeclaredField("mCallbacks");
		f.setAccessible(true);
		return (SwipeDismissGridViewTouchListener.DismissCallbacks) f.get(shadowOf(list.list).getOnTouchListener());
	}

	/**
	 * Two tasks made offline beside synced tasks 1 and 2 (the server's first ids) are listed, stay through an
	 * offline edit of task 1 and an offline delete of task 2, one is swiped to done; the sync creates both
	 * (the swiped one at 100), renames task 1 and deletes task 2 on the server.
	 */
	@Test
	public void offlineTasksBesideSyncedOnesReachTheServer() throws Exception {
		for (int id = 1; id <= 2; id++)
			db.insertTask(id, id, "ana@example.com", "7", 5, 3, "Server " + id, "x", 5, 1, 2026, 10, 1, 2026, 0, "Alta", "Abierta", 1, 0, "none", "ana@example.com", "no");
		newTasks("Made one", "Made two");
		final EditTaskActivity edit = Robolectric.buildActivity(EditTaskActivity.class,
				new Intent().putExtra("id_tarea", "1").putExtra("item_status", "Sync").putExtra("last_activity", "tasks")).setup().get();
		waitFor(() -> "Server 1".equals(edit.inputTitle.getText().toString()));
		edit.inputTitle.setText("Server 1 renamed");
		edit.getActionBar().getCustomView().findViewById(R.id.save_container).performClick();
		tearDown();
		QuickTaskViewActivity quick = Robolectric.buildActivity(QuickTaskViewActivity.class,
				new Intent().putExtra("id_tarea", "2").putExtra("item_status", "Sync").putExtra("last_activity", "tasks")).setup().get();
		tearDown();
		quick.findViewById(R.id.delete_item_button).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		tearDown();
		ViewTasksActivity list = loaded(fromDashboard());
		assertEquals("[Made one, Made two, Review plan, Server 1 renamed, Write plan]", titles(list));
		int two = 0;
		while (!"Made two".equals(list.updatingList.get(two).get("titulo"))) two++;
		swipe(list).onDismiss(list.list, new int[] { two });
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the undo bar hides
		tearDown();

		ServerStandIn server = ServerStandIn.start(443);
		try {
			assertEquals(1, new UserFunctions().loginUser("demo@pma.example", "demo1234", app).getInt("success"));
			for (String t : new String[] { "Server 1", "Server 2" }) serverTask(t);
			JSONArray up = syncedServerTasks();
			List<String> rows = new ArrayList<String>();
			for (int i = 0; i < up.length(); i++)
				rows.add(up.getJSONObject(i).getString("titulo") + "|" + up.getJSONObject(i).getString("avance"));
			java.util.Collections.sort(rows);
			assertEquals("[Made one|0, Made two|100, Server 1 renamed|0]", rows.toString());
		} finally {
			server.stop();
		}
	}

	@Test
	public void quickViewShowsTheTaskAndDeletesAnOfflineOne() throws Exception {
		long offline = db.insertTaskTemp("ana@example.com", "7", 5, 3, "Draft notes", "x", 1, 2, 2026, 2, 2, 2026, 0,
				"Baja", "Activa", 1, 0, "none", "ana@example.com", "no");
		final QuickTaskViewActivity view = Robolectric.buildActivity(QuickTaskViewActivity.class,
				new Intent().putExtra("id_tarea", "11").putExtra("item_status", "Sync").putExtra("last_activity", "tasks")).setup().get();
		waitFor(() -> "Write plan".equals(((TextView) view.findViewById(R.id.s_taskTitle)).getText().toString()));

		new QuickTaskViewActivity.DeleteTask(view).doInBackground(String.valueOf(offline), "Offline");
		assertEquals(0, count(db.getTaskTemp(offline)));
	}

	private CsvFileChooser chooser() {
		return Robolectric.buildActivity(CsvFileChooser.class).setup().get();
	}

	/** Files -> Sample CSV file writes the example file, which is then ticked and imported. */
	private void importExample() throws Exception {
		final CsvFileChooser chooser = chooser();
		shadowOf(chooser).clickMenuItem(R.id.create_example_help_folder);
		ShadowDialog.getLatestDialog().findViewById(R.id.create_example_csv).performClick();
		importTicked(chooser, "import_tasks.csv");
	}

	/** Writes the file into the work folder, which Files lists. */
	private void workFile(String name, String text) throws Exception {
		FileWriter w = new FileWriter(new File(new FileUtils(app).createWorkPath(""), name));
		w.write(text);
		w.close();
	}

	/** Another member's task, made on the server. */
	private void serverTask(String title) throws Exception {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new org.apache.http.message.BasicNameValuePair("titulo", title));
		new SSLJSONParser().makeHttpRequest(Constants.url_create_task, "POST", p, app);
	}

	/** Ticks the file in the chooser's list and taps Import. */
	private void importTicked(final CsvFileChooser chooser, String name) throws Exception {
		int file = chooser.adapter.getFilePosition(name);
		chooser.adapter.getView(file, null, chooser.listview).findViewById(R.id.cbFile).performClick();
		chooser.findViewById(R.id.importbtn).performClick();
		waitFor(() -> chooser.isFinishing());
	}

	/** Each task's title and its parent's (synced or offline). */
	private List<String> parents(Cursor c) {
		List<String> rows = new ArrayList<String>();
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) rows.add(c.getString(c.getColumnIndex("titulo")) + "|" + db.getTaskNameWithTemp(c.getString(c.getColumnIndex("tarea_padre"))));
		c.close();
		return rows;
	}

	/** Each of the server's tasks' title and its parent's. */
	private static List<String> parents(JSONArray up) throws Exception {
		java.util.Map<String, String> titles = new java.util.HashMap<String, String>();
		for (int i = 0; i < up.length(); i++) titles.put(up.getJSONObject(i).getString("id_tarea"), up.getJSONObject(i).getString("titulo"));
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < up.length(); i++)
			rows.add(up.getJSONObject(i).getString("titulo") + "|" + titles.get(up.getJSONObject(i).getString("tarea_padre")));
		return rows;
	}

	/** The help's "create example" writes the example file, whose three rows import with their own statuses. */
	@Test
	public void importReadsTheThreeRowsOfTheExampleFile() throws Exception {
		importExample();
		List<String> rows = new ArrayList<String>();
		Cursor c = db.getAllTasksTemp();
		for (; !c.isAfterLast(); c.moveToNext()) rows.add(c.getString(c.getColumnIndex("titulo")) + "|" + c.getString(c.getColumnIndex("estado")));
		c.close();
		assertEquals("[Write the project plan|In development, Review the plan|Open, Publish the plan|Open]", rows.toString());
	}

	/** The example's rows keep their parents (Review under Write, Publish under Review) here and, after the sync, on the server. */
	@Test
	public void importOfTheExampleKeepsItsParentLinksUpToTheServer() throws Exception {
		importExample();
		assertEquals("[Write the project plan|[], Review the plan|[Write the project plan], Publish the plan|[Review the plan]]", parents(db.getAllTasksTemp()).toString());
		ServerStandIn server = ServerStandIn.start(443);
		try {
			assertEquals(1, new UserFunctions().loginUser("demo@pma.example", "demo1234", app).getInt("success"));
			assertEquals("[Write the project plan|null, Review the plan|Write the project plan, Publish the plan|Review the plan]", parents(syncedServerTasks()).toString());
		} finally {
			server.stop();
		}
	}

	/**
	 * Files -> Import of a wall and its two parts while another member's 13 tasks hold the server's first ids: the sync
	 * gives the wall id 14, the first part's offline id, and both parts stay under the wall, here and on the server.
	 */
	@Test
	public void importedPartsStayUnderTheirParentWhenTheServerIdsRunAhead() throws Exception {
		workFile("wall.csv", "Build the wall,d,Demo project,Acme,Ops,Ana,2026/03/01,10-03-2026,8,0,High,Open,\n"
				+ "Mix mortar,d,Demo project,Acme,Ops,Ana,2026/03/01,10-03-2026,8,0,High,Open,Build the wall\n"
				+ "Lay bricks,d,Demo project,Acme,Ops,Ana,2026/03/01,10-03-2026,8,0,High,Open,Build the wall\n");
		FileOutputStream out = new FileOutputStream(new File(new FileUtils(app).createWorkPath(""), "photo.png"));
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		CsvFileChooser chooser = chooser();
		chooser.fill(chooser.currentDir); // the list anew, its pictures not yet loaded
		// the photo's row, its picture still loading, is scrolled onto the wall's file, which keeps its icon
		View row = chooser.adapter.getView(chooser.adapter.getFilePosition("photo.png"), null, chooser.listview);
		chooser.adapter.getView(chooser.adapter.getFilePosition("wall.csv"), row, chooser.listview);
		settle();
		assertEquals(R.drawable.xls, shadowOf(((ImageView) row.findViewById(R.id.fdImg)).getDrawable()).getCreatedFromResId());
		importTicked(chooser, "wall.csv");
		ServerStandIn server = ServerStandIn.start(443);
		try {
			assertEquals(1, new UserFunctions().loginUser("demo@pma.example", "demo1234", app).getInt("success"));
			for (int i = 1; i <= 13; i++) serverTask("Other " + i);
			List<String> up = parents(syncedServerTasks());
			List<String> here = parents(db.getAllTasks());
			for (String part : new String[] { "Mix mortar", "Lay bricks" }) {
				assertTrue(up.toString(), up.contains(part + "|Build the wall"));
				assertTrue(here.toString(), here.contains(part + "|[Build the wall]"));
			}
		} finally {
			server.stop();
		}
	}

	/**
	 * The example's Publish the plan, under Review the plan (both offline), opens from the list in the quick view and in
	 * Task details with its parent; Write the project plan picked there as its parent and saved is its parent on the
	 * server after the sync.
	 */
	@Test
	public void anOfflineParentShowsAndIsPickedInTheEditScreenUpToTheServer() throws Exception {
		importExample();
		EditTaskActivity edit = details(loaded(fromDashboard()), "Publish the plan");
		assertEquals("Publish the plan|Review the plan", edit.inputTitle.getText() + "|" + edit.spinnerParentTask.getSelectedItem());
		savedUnder(edit, "Write the project plan");
		ServerStandIn server = ServerStandIn.start(443);
		try {
			assertEquals(1, new UserFunctions().loginUser("demo@pma.example", "demo1234", app).getInt("success"));
			List<String> up = parents(syncedServerTasks());
			assertTrue(up.toString(), up.contains("Publish the plan|Write the project plan"));
		} finally {
			server.stop();
		}
	}

	/** Picks the parent in Task details and taps Save. */
	private void savedUnder(EditTaskActivity edit, String parent) throws Exception {
		edit.spinnerParentTask.setSelection(((android.widget.ArrayAdapter) edit.spinnerParentTask.getAdapter()).getPosition(parent));
		shadowOf(Looper.getMainLooper()).idle();
		edit.getActionBar().getCustomView().findViewById(R.id.save_container).performClick();
		tearDown();
	}

	/** Makes each task with the New screen, offline. */
	private void newTasks(String... titles) throws Exception {
		for (String t : titles) {
			NewTaskActivity form = Robolectric.buildActivity(NewTaskActivity.class, new Intent().putExtra("last_activity", "tasks")).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			((EditText) form.findViewById(R.id.taskTitle)).setText(t);
			form.findViewById(R.id.btnCreateTask).performClick();
			tearDown();
		}
	}

	/**
	 * Two offline New tasks, the older put under the newer in its Task details, while another member's 13 tasks hold
	 * the server's first ids: the sync sends it after its parent, so it is under the parent's server id on the server
	 * and here, and its Task details open with that parent.
	 */
	@Test
	public void anOlderTaskPutUnderANewerOfflineOneStaysUnderItAfterTheSync() throws Exception {
		newTasks("Buy timber", "Build the deck");
		savedUnder(details(loaded(fromDashboard()), "Buy timber"), "Build the deck");
		ServerStandIn server = ServerStandIn.start(443);
		try {
			assertEquals(1, new UserFunctions().loginUser("demo@pma.example", "demo1234", app).getInt("success"));
			for (int i = 1; i <= 13; i++) serverTask("Other " + i);
			List<String> up = parents(syncedServerTasks());
			assertTrue(up.toString(), up.contains("Buy timber|Build the deck"));
			assertTrue(parents(db.getAllTasks()).contains("Buy timber|[Build the deck]"));
		} finally {
			server.stop();
		}
		assertEquals("Build the deck", details(loaded(fromDashboard()), "Buy timber").spinnerParentTask.getSelectedItem());
	}

	/**
	 * Three offline New tasks, the first put under the second and the second under the third, while the server's
	 * next id is the first one's offline id: each reaches the server and the phone under its parent, and the first's
	 * Task details open with its parent.
	 */
	@Test
	public void aChainOfOfflineTasksReachesTheServerUnderItsParentsWhereServerAndOfflineIdsMeet() throws Exception {
		newTasks("Glaze window", "Fit window", "Windows");
		savedUnder(details(loaded(fromDashboard()), "Glaze window"), "Fit window");
		savedUnder(details(loaded(fromDashboard()), "Fit window"), "Windows");
		ServerStandIn server = ServerStandIn.start(443);
		try {
			assertEquals(1, new UserFunctions().loginUser("demo@pma.example", "demo1234", app).getInt("success"));
			for (int i = 1; i <= 12; i++) serverTask("Other " + i); // the server's next id is 13, as "Glaze window"'s
			List<String> up = parents(syncedServerTasks());
			assertTrue(up.toString(), up.containsAll(java.util.Arrays.asList("Glaze window|Fit window", "Fit window|Windows")));
			assertTrue(parents(db.getAllTasks()).containsAll(java.util.Arrays.asList("Glaze window|[Fit window]", "Fit window|[Windows]")));
		} finally {
			server.stop();
		}
		assertEquals("Fit window", details(loaded(fromDashboard()), "Glaze window").spinnerParentTask.getSelectedItem());
	}

	/** A task whose parent was deleted from the tasks list (long press, Delete) opens in its quick view, Task details and chat, with no parent. */
	@Test
	public void aTaskWhoseParentWasDeletedOpensWithNoParent() throws Exception {
		db.insertTask(1, 1, "ana@example.com", "7", 5, 3, "Old shed", "x", 5, 1, 2026, 10, 1, 2026, 0, "Alta", "Abierta", 1, 0, "none", "ana@example.com", "no");
		db.insertTask(2, 2, "ana@example.com", "7", 5, 3, "Fit the door", "x", 5, 1, 2026, 10, 1, 2026, 0, "Alta", "Abierta", 1, 1, "none", "ana@example.com", "no");
		ServerStandIn server = ServerStandIn.start(443);
		try {
			assertEquals(1, new UserFunctions().loginUser("demo@pma.example", "demo1234", app).getInt("success"));
			serverTask("Old shed"); // synced: the server holds both, as 1 and 2
			serverTask("Fit the door");
			shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDataState(TelephonyManager.DATA_CONNECTED);
			ViewTasksActivity list = loaded(fromDashboard());
			int shed = 0;
			while (!"Old shed".equals(list.updatingList.get(shed).get("titulo"))) shed++;
			list.list.getOnItemLongClickListener().onItemLongClick(list.list, list.adapter.getView(shed, null, list.list), shed, shed);
			list.mMode.getMenu().performIdentifierAction(R.id.action_delete_tasks, 0);
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			tearDown();
			assertTrue(db.getTaskIdByNameWithTemp("Old shed").isEmpty()); // the server took the delete, the row is gone
		} finally {
			server.stop();
		}
		EditTaskActivity edit = details(loaded(fromDashboard()), "Fit the door");
		assertEquals(app.getString(R.string.none_task), edit.spinnerParentTask.getSelectedItem());
		MessagesViewActivity chat = Robolectric.buildActivity(MessagesViewActivity.class, new Intent().putExtra("id_tarea", "2")).setup().get();
		tearDown(); // its chat, too, loads the task
		assertEquals("Fit the door", ((TextView) chat.findViewById(R.id.main_show_lbl_task_title)).getText().toString());
	}

	@Test
	public void importSkipsARowWithoutTitleOrStakeholder() throws Exception {
		File csv = new File(app.getCacheDir(), "bad.csv");
		FileWriter w = new FileWriter(csv);
		w.write("TaskTitle,d,Project,Stakeholder,Team,Assignee,b,e,h,p,pr,st,parent\n"
				+ "Good row,d,Demo project,Acme,Ops,Ana,2026/01/05,10-01-2026,8,0,Alta,Activa,\n"
				+ ",no title,Demo project,Acme,Ops,Ana,2026/01/05,10-01-2026,8,0,Alta,Activa,\n"
				+ "No stakeholder,d,Demo project,,Ops,Ana,2026/01/05,10-01-2026,8,0,Alta,Activa,\n");
		w.close();
		assertEquals(1, chooser().readCsv(csv.getPath()));
		assertEquals("Good row", title(db.getAllTasksTemp()));
	}

	/** Import of the user's file from a task's files: begin dates year first and a two-word status reach the edit screens and the server. */
	@Test
	public void importKeepsBeginDatesAndStatusesUpToTheServer() throws Exception {
		workFile("mine.csv", "Plan A,d,Demo project,Acme,Ops,Ana,2026/03/01,10-03-2026,8,0,High,Open,\n"
				+ "Plan B,d,Demo project,Acme,Ops,Ana,2026-03-02,10-03-2026,8,0,High,In development,\n"
				+ "Plan C,d,Demo project,Acme,Ops,Ana,2026/03/03,10-03-2026,8,0,High,Closed,\n");
		ViewTasksActivity list = loaded(fromDashboard());
		list.list.performItemClick(list.adapter.getView(0, null, list.list), 0, 0); // a row, then its files
		QuickTaskViewActivity quick = Robolectric.buildActivity(QuickTaskViewActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		quick.findViewById(R.id.view_local_files_button).performClick();
		importTicked(Robolectric.buildActivity(CsvFileChooser.class, shadowOf(quick).getNextStartedActivity()).setup().get(), "mine.csv");
		tearDown();
		list = loaded(fromDashboard());
		assertEquals("Plan A|Mar 1, 2026|Open", shownInEdit(list, "Plan A"));
		assertEquals("Plan B|Mar 2, 2026|In development", shownInEdit(list, "Plan B"));
		list.getActionBar().setSelectedNavigationItem(1); // the finished tasks
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Plan C|Mar 3, 2026|Closed", shownInEdit(loaded(shadowOf(list).getNextStartedActivity()), "Plan C"));
		ServerStandIn server = ServerStandIn.start(443);
		try {
			assertEquals(1, new UserFunctions().loginUser("demo@pma.example", "demo1234", app).getInt("success"));
			JSONArray up = syncedServerTasks();
			List<String> got = new ArrayList<String>();
			for (int i = 0; i < up.length(); i++) {
				JSONObject t = up.getJSONObject(i);
				got.add(t.getString("titulo") + "|" + t.getString("inicio_dia") + "/" + t.getString("inicio_mes") + "/"
						+ t.getString("inicio_ano") + "|" + t.getString("estado"));
			}
			assertTrue(got.toString(), got.containsAll(java.util.Arrays.asList("Plan A|1/3/2026|Open",
					"Plan B|2/3/2026|In development", "Plan C|3/3/2026|Closed")));
		} finally {
			server.stop();
		}
	}

	/**
	 * Runs the sync to its end, then reads the server's tasks. The offline task table need not be empty
	 * then: a progress sent up queues its task's new percentage there for the next sync.
	 */
	private JSONArray syncedServerTasks() throws Exception {
		new SyncDB(app).doSync();
		settle();
		return new SSLJSONParser().makeHttpRequest(Constants.url_get_tasks, "GET", new ArrayList<NameValuePair>(), app)
				.getJSONArray("tarea");
	}

	/** Taps the list's row of the task, opens its details from the quick view (which shows the task's title) and returns them, loaded. */
	private EditTaskActivity details(ViewTasksActivity list, String title) throws Exception {
		int row = 0;
		while (!title.equals(list.updatingList.get(row).get("titulo"))) row++;
		list.list.performItemClick(list.adapter.getView(row, null, list.list), row, row);
		QuickTaskViewActivity quick = Robolectric.buildActivity(QuickTaskViewActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		quick.findViewById(R.id.view_details_button).performClick();
		EditTaskActivity edit = Robolectric.buildActivity(EditTaskActivity.class, shadowOf(quick).getNextStartedActivity()).setup().get();
		tearDown();
		assertEquals(title, ((TextView) quick.findViewById(R.id.s_taskTitle)).getText().toString());
		return edit;
	}

	/** The task's details from the list: title, begin date and status. */
	private String shownInEdit(ViewTasksActivity list, String title) throws Exception {
		EditTaskActivity edit = details(list, title);
		return edit.inputTitle.getText() + "|" + ((TextView) edit.findViewById(R.id.beginDate)).getText() + "|" + edit.spinnerTaskStatus.getSelectedItem();
	}

	@Test
	public void exportWritesAHeaderAndEveryTask() throws Exception {
		CsvFileChooser screen = chooser();
		screen.currentDir = app.getCacheDir();
		ExportDatabaseCsvTask export = new ExportDatabaseCsvTask(screen);
		assertTrue(export.doInBackground());
		List<String> lines = Files.readAllLines(export.csvOutFile.toPath());
		assertEquals(3, lines.size());
		assertTrue(lines.get(1).startsWith("\"Write plan\",\"draft\",\"Demo project\",\"Acme\",\"Ops\""));
	}

	@Test
	public void reminderNotifiesAndOpensTheTaskByItsId() throws Exception {
		Bundle b = new Bundle();
		b.putString("reminder_id", "77");
		b.putString("relative_id", "11");
		b.putString("title_text", "Write plan");
		b.putString("body_text", "draft");
		b.putString("item_status", "Offline");
		b.putString("type_id", "tarea");
		b.putString("time_millis", String.valueOf(System.currentTimeMillis() + 60000));
		ReminderEditor editor = new ReminderEditor(app);
		editor.setReminder(b);
		editor.updateReminder(77, 40);

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertNotNull(alarm);
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		new ReminderReceiver().onReceive(app, fired);

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(77);
		assertEquals("Write plan", shadowOf(n).getContentTitle());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(EditTaskActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(40L, open.getLongExtra("relative_id", 0));
		assertEquals("Sync", open.getStringExtra("item_status"));
		assertFalse(app.getSharedPreferences("task_reminders", 0).contains("77.reminder_id"));
	}

	/** The extras the dashboard's tasks button (SummaryActivity$TasksButtonClick) opens the list with. */
	private Intent fromDashboard() {
		return new Intent().putExtra("priority_filter", "Todos").putExtra("priority_selected", "All")
				.putExtra("customer_filter", "Todos").putExtra("customer_selected", "All").putExtra("type_filter", "Tarea")
				.putExtra("order_filter", "none").putExtra("order_selected", "none").putExtra("owner", "all");
	}

	private ViewTasksActivity loaded(Intent in) throws Exception {
		ViewTasksActivity list = Robolectric.buildActivity(ViewTasksActivity.class, in).setup().get();
		tearDown(); // its load ends
		return list;
	}

	private static String titles(ViewTasksActivity list) {
		List<String> t = new java.util.ArrayList<String>();
		for (java.util.HashMap<String, String> r : list.updatingList) t.add(r.get("titulo"));
		java.util.Collections.sort(t);
		return t.toString();
	}

	private static int row(ViewTasksActivity list, String id) {
		int row = 0;
		while (!id.equals(list.updatingList.get(row).get("id_tarea"))) row++;
		return row;
	}

	/** Taps a filter button, picks an item of its dialog and returns the list it restarts. */
	private ViewTasksActivity pick(ViewTasksActivity list, int button, int item) throws Exception {
		list.findViewById(button).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
		assertTrue(list.isFinishing());
		return loaded(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void filterDialogsRestartTheListWithTheChoice() throws Exception {
		db.insertUser("bo@acme.example", "7", "Bo", "556", "pw", "no");
		db.insertProject(6, 0, "7", 3, "Side project", "d", 1, 1, 2026, 30, 12, 2026, 0, "Alta", "Activa", "none", "ana@example.com", "no");
		db.insertTask(13, 13, "bo@acme.example", "7", 6, 3, "Call Bo", "x", 5, 1, 2026, 10, 1, 2026, 0, "Alta", "Activa", 1, 0, "none", "ana@example.com", "no");
		db.insertTask(14, 14, "ana@example.com", "7", 6, 3, "Book room", "x", 5, 1, 2026, 10, 1, 2026, 0, "Alta", "Activa", 1, 0, "none", "ana@example.com", "no");
		db.insertTaskTemp("ana@example.com", "7", 5, 3, "Call offline", "x", 5, 1, 2026, 10, 1, 2026, 0, "High", "Open", 1, 0, "none", "ana@example.com", "no");
		ViewTasksActivity list = pick(loaded(fromDashboard()), R.id.priority, 2);
		assertEquals("[Book room, Call Bo, Call offline, Write plan]", titles(list));
		list = pick(list, R.id.customer_filter, java.util.Arrays.asList(list.listaSeleccion).indexOf("Side project"));
		assertEquals("[Book room, Call Bo]", titles(list));
		list = pick(list, R.id.owner_filter, 0);
		assertEquals("[Book room]", titles(list));
	}

	/** A status picked with the row's status button is one the edit screen lists: it opens selected and saves. */
	@Test
	public void rowStatusButtonSetsAStatusTheEditScreenOpensWith() throws Exception {
		ViewTasksActivity list = loaded(fromDashboard());
		list.adapter.getView(row(list, "11"), null, list.list).findViewById(R.id.chkAction).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		list = loaded(shadowOf(list).getNextStartedActivity());
		int row = row(list, "11");
		list.list.performItemClick(list.adapter.getView(row, null, list.list), row, row);
		QuickTaskViewActivity quick = Robolectric.buildActivity(QuickTaskViewActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		quick.findViewById(R.id.view_details_button).performClick();
		final EditTaskActivity edit = Robolectric.buildActivity(EditTaskActivity.class, shadowOf(quick).getNextStartedActivity()).setup().get();
		waitFor(() -> "Hold".equals(edit.spinnerTaskStatus.getSelectedItem()) && "Write plan".equals(edit.inputTitle.getText().toString()));
		edit.inputTitle.setText("Write the plan");
		edit.getActionBar().getCustomView().findViewById(R.id.save_container).performClick();
		waitFor(() -> "Write the plan".equals(title(db.getTask(11))));
		Cursor c = db.getTask(11);
		c.moveToFirst();
		assertEquals("Hold", c.getString(c.getColumnIndex("estado")));
		c.close();
	}

	/** Online, a tap on a synced row of the list opens its quick view with the task's fields. */
	@Test
	public void quickViewOfASyncedTaskOnline() throws Exception {
		ServerStandIn server = ServerStandIn.start(443);
		try {
			shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDataState(TelephonyManager.DATA_CONNECTED);
			ViewTasksActivity list = loaded(fromDashboard());
			int row = row(list, "11");
			list.list.performItemClick(list.adapter.getView(row, null, list.list), row, row);
			QuickTaskViewActivity view = Robolectric.buildActivity(QuickTaskViewActivity.class,
					shadowOf(list).getNextStartedActivity()).setup().get();
			tearDown();
			assertEquals("Write plan", ((TextView) view.findViewById(R.id.s_taskTitle)).getText().toString());
			assertEquals("Ops", ((TextView) view.findViewById(R.id.s_teamName)).getText().toString());
			assertEquals("Ana", ((TextView) view.findViewById(R.id.s_assignedName)).getText().toString());
		} finally {
			server.stop();
		}
	}

	/**
	 * Makes a task with the New screen, a synced task its parent, opens it from its quick view in the edit
	 * screen, checks that its priority, status and parent are selected, changes the first two, the title and
	 * (through the date dialogs) the begin and end dates and saves, keeping the parent. The server stand-in
	 * is running when one is given: the task then goes up with the next sync and comes down synced.
	 */
	private void newTaskEdited(ServerStandIn server) throws Exception {
		NewTaskActivity form = Robolectric.buildActivity(NewTaskActivity.class, new Intent().putExtra("last_activity", "tasks")).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) form.findViewById(R.id.taskTitle)).setText("Ship plan");
		((Spinner) form.findViewById(R.id.priorityTask)).setSelection(2);
		((Spinner) form.findViewById(R.id.statusTask)).setSelection(1);
		Spinner parent = (Spinner) form.findViewById(R.id.parentTask);
		parent.setSelection(((android.widget.ArrayAdapter) parent.getAdapter()).getPosition("Write plan"));
		form.findViewById(R.id.btnCreateTask).performClick();
		waitFor(() -> count(db.getAllTasksTemp()) == 1);
		if (server != null) {
			new SyncDB(app).doSync();
			waitFor(() -> count(db.getAllTasksTemp()) == 0 && count(db.getAllTasks()) == 3);
			tearDown();
		}
		Cursor made = db.getAllTasksTemp();
		String id = made.moveToFirst() ? made.getString(0) : db.getTaskIdByName("Ship plan").get(0);
		made.close();
		QuickTaskViewActivity quick = Robolectric.buildActivity(QuickTaskViewActivity.class, new Intent().putExtra("id_tarea", id)
				.putExtra("item_status", server != null ? "Sync" : "Offline").putExtra("last_activity", "tasks")).setup().get();
		quick.findViewById(R.id.view_details_button).performClick();
		final EditTaskActivity edit = Robolectric.buildActivity(EditTaskActivity.class, shadowOf(quick).getNextStartedActivity()).setup().get();
		waitFor(() -> "Hold".equals(edit.spinnerTaskStatus.getSelectedItem()));
		assertEquals("High", edit.spinnerPriority.getSelectedItem());
		assertEquals("Write plan", edit.spinnerParentTask.getSelectedItem());
		edit.inputTitle.setText("Ship the plan");
		edit.spinnerPriority.setSelection(2);
		edit.spinnerTaskStatus.setSelection(1);
		pickDate(edit, R.id.beginDate, 2026, 12, 20);
		pickDate(edit, R.id.endDate, 2027, 1, 26);
		edit.getActionBar().getCustomView().findViewById(R.id.save_container).performClick();
		waitFor(() -> "Ship the plan".equals(title(db.getAllTasksTemp())));
		Cursor c = db.getAllTasksTemp();
		c.moveToFirst();
		assertEquals("Low|Closed|11|20/12/2026|26/1/2027", c.getString(c.getColumnIndex("prioridad")) + "|" + c.getString(c.getColumnIndex("estado"))
				+ "|" + c.getString(c.getColumnIndex("tarea_padre")) + "|" + dates(c));
		c.close();
	}

	private static String dates(Cursor c) throws Exception {
		StringBuilder d = new StringBuilder();
		for (String col : new String[] { "inicio_dia", "inicio_mes", "inicio_ano", "fin_dia", "fin_mes", "fin_ano" })
			d.append(c.getString(c.getColumnIndex(col))).append(col.endsWith("ano") ? "|" : "/");
		return d.substring(0, d.length() - 1);
	}

	/**
	 * Taps a date field of the edit screen: its dialog shows the field's date; taps the date, picks the day
	 * in the calendar, Done, then the dialog's Save.
	 */
	private static void pickDate(EditTaskActivity edit, int field, int year, int month, int day) {
		pickDate(edit, field, year, month, day, R.id.custom_datetime_save);
	}

	/** As above, then the dialog's button given (its Save or Cancel). */
	private static void pickDate(EditTaskActivity edit, int field, int year, int month, int day, int button) {
		TextView shown = (TextView) edit.findViewById(field);
		shown.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView date = (TextView) dialog.findViewById(R.id.custom_datetime_set_date);
		assertTrue(shown.getText() + " / " + date.getText(), shown.getText().toString().startsWith(date.getText().toString()));
		date.performClick();
		edit.getSupportFragmentManager().executePendingTransactions();
		CalendarDatePickerDialog picker = (CalendarDatePickerDialog) edit.getSupportFragmentManager().findFragmentByTag("fragment_date_picker_name");
		picker.onDayOfMonthSelected(year, month - 1, day);
		picker.getView().findViewById(com.doomonafireball.betterpickers.R.id.done).performClick();
		edit.getSupportFragmentManager().executePendingTransactions();
		dialog.findViewById(button).performClick();
	}

	/** The edit screen of a synced task, loaded. */
	private EditTaskActivity opened(String id) throws Exception {
		EditTaskActivity edit = Robolectric.buildActivity(EditTaskActivity.class,
				new Intent().putExtra("id_tarea", id).putExtra("item_status", "Sync").putExtra("last_activity", "tasks")).setup().get();
		tearDown();
		return edit;
	}

	private static String shownDates(EditTaskActivity edit) {
		return ((TextView) edit.findViewById(R.id.beginDate)).getText() + " - " + ((TextView) edit.findViewById(R.id.endDate)).getText();
	}

	/** The stored day/month/year columns of a synced task. */
	private String storedDates(long id) throws Exception {
		Cursor c = db.getTask(id);
		c.moveToFirst();
		String d = dates(c);
		c.close();
		return d;
	}

	/**
	 * Another member's task with stored begin and end times (2/3/2026 08:00 - 27/3/2026 17:00): the dates
	 * set in the edit screen's dialogs show when it is reopened, and a second Save keeps them.
	 */
	@Test
	public void datesSavedOnATaskWithStoredTimesStayOnReopenAndSecondSave() throws Exception {
		db.insertUser("bo@acme.example", "7", "Bo", "556", "pw", "no");
		db.insertTask(13, 13, "bo@acme.example", "7", 5, 3, "Call Bo", "x", 2, 3, 2026, 27, 3, 2026, 0, "Alta", "Abierta", 1, 0, "none", "ana@example.com", "no");
		java.util.Calendar begin = java.util.Calendar.getInstance(), end = java.util.Calendar.getInstance();
		begin.set(2026, 2, 2, 8, 0);
		end.set(2026, 2, 27, 17, 0);
		db.insertTaskEvent(13, String.valueOf(begin.getTimeInMillis()), String.valueOf(end.getTimeInMillis()), 0, 0, "no", 0);
		EditTaskActivity edit = opened("13");
		pickDate(edit, R.id.beginDate, 2026, 12, 20);
		pickDate(edit, R.id.endDate, 2027, 1, 26);
		for (int save = 1; save <= 2; save++) {
			edit.getActionBar().getCustomView().findViewById(R.id.save_container).performClick();
			tearDown();
			assertEquals("20/12/2026|26/1/2027", storedDates(13));
			edit = opened("13");
			assertEquals("Dec 20, 2026  08:00 - Jan 26, 2027  17:00", shownDates(edit));
		}
	}

	/** A day picked in the begin date's calendar, then the dialog's Cancel: the field and the saved task keep the old date. */
	@Test
	public void dateDialogsCancelKeepsTheShownDate() throws Exception {
		EditTaskActivity edit = opened("11");
		pickDate(edit, R.id.beginDate, 2027, 3, 3, R.id.custom_datetime_cancel);
		assertEquals("Jan 5, 2026 - Jan 10, 2026", shownDates(edit));
		edit.getActionBar().getCustomView().findViewById(R.id.save_container).performClick();
		tearDown();
		assertEquals("5/1/2026|10/1/2026", storedDates(11));
	}

	@Test
	public void newTaskOpensInEditAndSavesOffline() throws Exception {
		newTaskEdited(null);
	}

	@Test
	public void newTaskOpensInEditAndSavesOnline() throws Exception {
		ServerStandIn server = ServerStandIn.start(443);
		try {
			assertEquals(1, new UserFunctions().loginUser("demo@pma.example", "demo1234", app).getInt("success"));
			newTaskEdited(server);
			JSONArray up = syncedServerTasks();
			JSONObject t = up.getJSONObject(up.length() - 1);
			assertEquals("Ship the plan|Low|Closed|20/12/2026|26/1/2027", t.getString("titulo") + "|" + t.getString("prioridad") + "|" + t.getString("estado")
					+ "|" + t.getString("inicio_dia") + "/" + t.getString("inicio_mes") + "/" + t.getString("inicio_ano")
					+ "|" + t.getString("fin_dia") + "/" + t.getString("fin_mes") + "/" + t.getString("fin_ano"));
		} finally {
			server.stop();
		}
	}

	/**
	 * The assignee spinner calling back before the team's (made so here: the team's call waits for the
	 * assignee's) no longer makes the team's first user the assignee: the task opens with its own, and a
	 * Save keeps it.
	 */
	@Test
	public void editKeepsTheAssigneeWhenItsSpinnerCallsBackFirst() throws Exception {
		db.insertUser("bo@acme.example", "7", "Bo", "556", "pw", "no");
		db.insertTask(13, 13, "bo@acme.example", "7", 5, 3, "Call Bo", "x", 5, 1, 2026, 10, 1, 2026, 0, "Alta", "Abierta", 1, 0, "none", "ana@example.com", "no");
		final List<Runnable> held = new ArrayList<Runnable>(); // the loads wait until the listeners are wrapped
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		final EditTaskActivity edit;
		try {
			edit = Robolectric.buildActivity(EditTaskActivity.class,
					new Intent().putExtra("id_tarea", "13").putExtra("item_status", "Sync").putExtra("last_activity", "tasks")).setup().get();
			final AdapterView.OnItemSelectedListener team = edit.spinnerTeam.getOnItemSelectedListener();
			final AdapterView.OnItemSelectedListener assigned = edit.spinnerAssigned.getOnItemSelectedListener();
			final List<Runnable> waiting = new ArrayList<Runnable>(); // the team's calls until the assignee's first
			final boolean[] assigneeCalled = { false };
			edit.spinnerTeam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
					waiting.add(() -> team.onItemSelected(parent, view, position, id));
					if (assigneeCalled[0]) waiting.remove(0).run();
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			edit.spinnerAssigned.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					assigned.onItemSelected(parent, view, position, id);
					assigneeCalled[0] = true;
					List<Runnable> now = new ArrayList<Runnable>(waiting);
					waiting.clear();
					for (Runnable r : now) r.run();
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // from here the loads run in turn on this thread
			for (Runnable r : held) r.run();
			waitFor(() -> "Call Bo".equals(edit.inputTitle.getText().toString()));
			assertEquals("Bo", edit.spinnerAssigned.getSelectedItem());
			edit.getActionBar().getCustomView().findViewById(R.id.save_container).performClick();
			waitFor(() -> edit.isFinishing());
		} finally {
			ShadowPausedAsyncTask.overrideExecutor(null);
		}
		assertEquals("bo@acme.example", column(db.getTask(13), "id_correo"));
	}

	/**
	 * New progress and New message from the quick view of a task made offline open on its project and the task, save
	 * offline, and the sync sends them on the task the server created.
	 */
	@Test
	public void formsFromTheQuickViewOfAnOfflineTaskOpenOnItAndReachTheServer() throws Exception {
		db.insertProject(6, 0, "7", 3, "Side project", "d", 1, 1, 2026, 30, 12, 2026, 0, "Alta", "Activa", "none", "ana@example.com", "no");
		db.insertTask(13, 13, "ana@example.com", "7", 6, 3, "Book room", "x", 5, 1, 2026, 10, 1, 2026, 0, "Alta", "Activa", 1, 0, "none", "ana@example.com", "no");
		long offline = db.insertTaskTemp("ana@example.com", "7", 6, 3, "Draft notes", "x", 1, 2, 2026, 2, 2, 2026, 0,
				"Baja", "Activa", 1, 0, "none", "ana@example.com", "no");
		QuickTaskViewActivity quick = Robolectric.buildActivity(QuickTaskViewActivity.class, new Intent().putExtra("id_tarea", String.valueOf(offline))
				.putExtra("item_status", "Offline").putExtra("last_activity", "tasks")).setup().get();
		tearDown(); // its details load
		List<String> opened = new ArrayList<String>();
		for (int[] form : new int[][] { { R.id.add_progress_body, R.id.spinner_select_project, R.id.taskTitleSpinner, R.id.inputDescription, R.id.action_save },
				{ R.id.add_message_body, R.id.spinnerProject, R.id.spinnerTaskTitle, R.id.et_Message, R.id.btnSave } }) {
			quick.findViewById(form[0]).performClick();
			Intent next = shadowOf(quick).getNextStartedActivity();
			Activity screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
			tearDown();
			opened.add(((Spinner) screen.findViewById(form[1])).getSelectedItem() + "|" + ((Spinner) screen.findViewById(form[2])).getSelectedItem());
			((EditText) screen.findViewById(form[3])).setText("On draft");
			screen.getActionBar().getCustomView().findViewById(form[4]).performClick();
			tearDown();
		}
		assertEquals("[Side project|Draft notes, Side project|Draft notes]", opened.toString());
		ServerStandIn server = ServerStandIn.start(443);
		try {
			assertEquals(1, new UserFunctions().loginUser("demo@pma.example", "demo1234", app).getInt("success"));
			JSONArray up = syncedServerTasks();
			waitFor(() -> count(db.getAllProgressTemp()) + count(db.getAllMessagesTemp()) == 0);
			tearDown();
			String task = "";
			for (int i = 0; i < up.length(); i++)
				if ("Draft notes".equals(up.getJSONObject(i).getString("titulo"))) task = up.getJSONObject(i).getString("id_tarea");
			JSONArray progress = new SSLJSONParser().makeHttpRequest(Constants.url_get_progress, "GET", new ArrayList<NameValuePair>(), app)
					.getJSONArray("avance");
			List<String> onTask = new ArrayList<String>();
			for (int i = 0; i < progress.length(); i++)
				if (task.equals(progress.getJSONObject(i).getString("id_tarea"))) onTask.add(progress.getJSONObject(i).getString("descripcion"));
			assertEquals("[On draft]", onTask.toString());
			List<NameValuePair> thread = new ArrayList<NameValuePair>();
			thread.add(new org.apache.http.message.BasicNameValuePair("id_tarea", task));
			thread.add(new org.apache.http.message.BasicNameValuePair("version", "0"));
			assertEquals("On draft", new SSLJSONParser().makeHttpRequest(Constants.url_get_messages_by_version, "GET", thread, app)
					.getJSONArray("mensaje").getJSONObject(0).getString("descripcion"));
		} finally {
			server.stop();
		}
	}

	/** A progress at 30 % logged from the quick view of a task made offline leaves it In development, among the current tasks. */
	@Test
	public void progressOnAnOfflineTaskKeepsItInDevelopment() throws Exception {
		long offline = db.insertTaskTemp("ana@example.com", "7", 5, 3, "Draft notes", "x", 1, 2, 2026, 2, 2, 2026, 0,
				"Baja", "Activa", 1, 0, "none", "ana@example.com", "no");
		QuickTaskViewActivity quick = Robolectric.buildActivity(QuickTaskViewActivity.class, new Intent().putExtra("id_tarea", String.valueOf(offline))
				.putExtra("item_status", "Offline").putExtra("last_activity", "tasks")).setup().get();
		tearDown();
		quick.findViewById(R.id.add_progress_body).performClick();
		NewProgressActivity form = Robolectric.buildActivity(NewProgressActivity.class, shadowOf(quick).getNextStartedActivity()).setup().get();
		tearDown();
		SeekBar bar = (SeekBar) form.findViewById(R.id.inputTaskCompleted);
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 30, true);
		((EditText) form.findViewById(R.id.inputDescription)).setText("A third");
		form.getActionBar().getCustomView().findViewById(R.id.action_save).performClick();
		tearDown();
		assertEquals("In development|30", column(db.getTaskTemp(offline), "estado") + "|" + column(db.getTaskTemp(offline), "avance"));
		assertTrue(titles(loaded(fromDashboard())).contains("Draft notes"));
	}

	/** The tasks list's header search finds a task made offline (and opens it as one) but no deleted task. */
	@Test
	public void headerSearchFindsWhatTheListShows() throws Exception {
		db.insertTaskTemp("ana@example.com", "7", 5, 3, "Plan offline", "x", 1, 2, 2026, 2, 2, 2026, 0, "Baja", "Activa", 1, 0, "none", "ana@example.com", "no");
		db.markDeleteTask(12); // Review plan
		ViewTasksActivity list = loaded(fromDashboard());
		list.findViewById(R.id.preSearchLayout).performClick();
		PreSearchActivity pre = Robolectric.buildActivity(PreSearchActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		ViewGroup screen = (ViewGroup) ((ViewGroup) pre.findViewById(android.R.id.content)).getChildAt(0);
		((SearchView) screen.getChildAt(0)).setQuery("plan", true);
		ListView found = (ListView) screen.getChildAt(1);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < found.getCount(); i++) titles.add((String) found.getItemAtPosition(i));
		assertEquals("[Write plan, Plan offline]", titles.toString());
		found.performItemClick(null, 1, 1);
		assertEquals("Offline", shadowOf(pre).getNextStartedActivity().getStringExtra("item_status"));
	}
}
