package com.ralrovia.pma.google_tasks;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.api.client.util.DateTime;
import com.google.api.services.tasks.model.Task;
import com.google.api.services.tasks.model.TaskList;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Local copy of the Google tasks (and the names of the task lists), so they can be read and
 * changed offline. A task is known here by its local row id; task_id is its id at Google, null
 * until the task is first sent. Local changes are marked (changed=1, deleted=1) and TaskUtils
 * sends them on the next sync.
 */
public class TaskLocalUtils {

	private static final String DB_NAME = "google_tasks.db";
	private static final int DB_VERSION = 1;

	static final String TABLE_TASKS = "gtasks";
	static final String TABLE_LISTS = "gtask_lists";
	static final String STATUS_COMPLETED = "completed";
	static final String STATUS_NEEDS_ACTION = "needsAction";

	private static final String CREATE_TASKS = "CREATE TABLE IF NOT EXISTS " + TABLE_TASKS
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, task_id TEXT, list_id TEXT NOT NULL, title TEXT, notes TEXT,"
			+ " status TEXT, due TEXT, completed TEXT, updated TEXT, position TEXT,"
			+ " changed INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0)";
	private static final String CREATE_LISTS = "CREATE TABLE IF NOT EXISTS " + TABLE_LISTS
			+ " (list_id TEXT PRIMARY KEY NOT NULL, title TEXT)";

	/** One helper (one connection) for the whole app, shared by the screens and the sync task. */
	private static DBHelper sHelper;
	private final SQLiteDatabase db;

	public TaskLocalUtils(Context context) {
		synchronized (TaskLocalUtils.class) {
			Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
			if (sHelper == null || sHelper.context != app) {
				if (sHelper != null) {
					sHelper.close();
				}
				sHelper = new DBHelper(app);
			}
			db = sHelper.getWritableDatabase();
		}
	}

	static class DBHelper extends SQLiteOpenHelper {
		final Context context;

		DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TASKS);
			db.execSQL(CREATE_LISTS);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_TASKS);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_LISTS);
			onCreate(db);
		}
	}

	// ---------------------------------------------------------------- one task, by local id

	private String getColumnById(int id, String column) {
		Cursor c = db.query(TABLE_TASKS, new String[] { column }, "_id=?",
				new String[] { String.valueOf(id) }, null, null, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	public String getTitleById(int id) {
		return getColumnById(id, "title");
	}

	public String getNotesById(int id) {
		return getColumnById(id, "notes");
	}

	/** The due date as RFC 3339 text, or null when the task has none. */
	public String getTaskDueByID(int id) {
		return getColumnById(id, "due");
	}

	/** RFC 3339 date text -> epoch milliseconds, as text. */
	public String dateToMillis(String date) {
		return String.valueOf(DateTime.parseRfc3339(date).getValue());
	}

	private void changeById(int id, ContentValues values) {
		values.put("updated", now());
		values.put("changed", 1);
		db.update(TABLE_TASKS, values, "_id=?", new String[] { String.valueOf(id) });
	}

	public void setTaskById(int id, String title, String notes) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("notes", notes);
		changeById(id, values);
	}

	/** A new task in the chosen list, sent to Google on the next sync. */
	public void addNewTask(String title, String notes) {
		ContentValues values = new ContentValues();
		values.put("list_id", SettingUtility.getTaskListId());
		values.put("title", title);
		values.put("notes", notes);
		values.put("status", STATUS_NEEDS_ACTION);
		values.put("updated", now());
		values.put("changed", 1);
		db.insert(TABLE_TASKS, null, values);
	}

	/** Marks the task deleted; the next sync deletes it at Google and here. */
	public void deleteTaskInDBFlagByID(int id) {
		ContentValues values = new ContentValues();
		values.put("deleted", 1);
		changeById(id, values);
	}

	public void setCompletedByID(int id, boolean completed) {
		ContentValues values = new ContentValues();
		values.put("status", completed ? STATUS_COMPLETED : STATUS_NEEDS_ACTION);
		if (completed) {
			values.put("completed", now());
		} else {
			values.putNull("completed");
		}
		changeById(id, values);
	}

	public void resetTaskDueById(int id) {
		ContentValues values = new ContentValues();
		values.putNull("due");
		changeById(id, values);
	}

	public void setTaskDueById(int id, Date due) {
		ContentValues values = new ContentValues();
		// UTC, whole seconds: the form the Google Tasks dates come in
		values.put("due", new DateTime(false, due.getTime() - due.getTime() % 1000, 0).toStringRfc3339());
		changeById(id, values);
	}

	// ---------------------------------------------------------------- the chosen list

	private Cursor openTasks(String listId) {
		return db.query(TABLE_TASKS, null, "list_id=? AND deleted=0 AND status<>?",
				new String[] { listId, STATUS_COMPLETED }, null, null, "position IS NOT NULL, position, _id DESC");
	}

	/** Titles of the open tasks of the chosen list, in list order. */
	public List<String> getTasksTitleFromDB() {
		List<String> titles = new ArrayList<String>();
		Cursor c = openTasks(SettingUtility.getTaskListId());
		try {
			while (c.moveToNext()) {
				titles.add(c.getString(c.getColumnIndex("title")));
			}
		} finally {
			c.close();
		}
		return titles;
	}

	/** The open tasks of the chosen list, in list order; their id is the local id. */
	public List<Task> getIncompletedTasksFromDB() {
		List<Task> tasks = new ArrayList<Task>();
		Cursor c = openTasks(SettingUtility.getTaskListId());
		try {
			while (c.moveToNext()) {
				Task task = toTask(c);
				task.setId(String.valueOf(c.getLong(c.getColumnIndex("_id"))));
				tasks.add(task);
			}
		} finally {
			c.close();
		}
		return tasks;
	}

	// ---------------------------------------------------------------- sync (TaskUtils)

	/** The tasks of the list changed here since the last sync: local id -> task (id = Google id or null). */
	Map<Long, Task> getChangedTasks(String listId) {
		Map<Long, Task> changed = new LinkedHashMap<Long, Task>();
		Cursor c = db.query(TABLE_TASKS, null, "list_id=? AND changed=1",
				new String[] { listId }, null, null, "_id");
		try {
			while (c.moveToNext()) {
				Task task = toTask(c);
				task.setId(c.getString(c.getColumnIndex("task_id")));
				task.setDeleted(c.getInt(c.getColumnIndex("deleted")) == 1);
				changed.put(c.getLong(c.getColumnIndex("_id")), task);
			}
		} finally {
			c.close();
		}
		return changed;
	}

	void removeTask(long localId) {
		db.delete(TABLE_TASKS, "_id=?", new String[] { String.valueOf(localId) });
	}

	/** Stores the task as Google has it: in the row with the local id, or a new row when localId < 0. */
	void saveSyncedTask(long localId, String listId, Task task) {
		ContentValues values = new ContentValues();
		values.put("task_id", task.getId());
		values.put("list_id", listId);
		values.put("title", task.getTitle());
		values.put("notes", task.getNotes());
		values.put("status", task.getStatus());
		values.put("due", task.getDue() == null ? null : task.getDue().toStringRfc3339());
		values.put("completed", task.getCompleted() == null ? null : task.getCompleted().toStringRfc3339());
		values.put("updated", task.getUpdated() == null ? now() : task.getUpdated().toStringRfc3339());
		values.put("position", task.getPosition());
		values.put("changed", 0);
		values.put("deleted", 0);
		if (localId < 0) {
			db.insert(TABLE_TASKS, null, values);
		} else {
			db.update(TABLE_TASKS, values, "_id=?", new String[] { String.valueOf(localId) });
		}
	}

	/**
	 * Makes the list's rows what Google has: known tasks are updated in their rows (so their local
	 * ids stay), new ones added, and tasks gone at Google removed. Rows with unsent changes stay.
	 */
	void replaceTasks(String listId, List<Task> remote) {
		db.beginTransaction();
		try {
			Map<String, Long> known = new LinkedHashMap<String, Long>();
			Cursor c = db.query(TABLE_TASKS, new String[] { "_id", "task_id", "changed" }, "list_id=? AND task_id IS NOT NULL",
					new String[] { listId }, null, null, null);
			Set<String> pending = new HashSet<String>();
			try {
				while (c.moveToNext()) {
					known.put(c.getString(1), c.getLong(0));
					if (c.getInt(2) == 1) {
						pending.add(c.getString(1));
					}
				}
			} finally {
				c.close();
			}
			for (Task task : remote) {
				Long localId = known.remove(task.getId());
				if (!pending.contains(task.getId())) {
					saveSyncedTask(localId == null ? -1 : localId, listId, task);
				}
			}
			for (Map.Entry<String, Long> gone : known.entrySet()) {
				if (!pending.contains(gone.getKey())) {
					removeTask(gone.getValue());
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Keeps the account's task lists (id, title) for the list chooser. */
	void setTaskLists(List<TaskList> lists) {
		db.beginTransaction();
		try {
			db.delete(TABLE_LISTS, null, null);
			for (TaskList list : lists) {
				ContentValues values = new ContentValues();
				values.put("list_id", list.getId());
				values.put("title", list.getTitle());
				db.insert(TABLE_LISTS, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	List<TaskList> getTaskLists() {
		List<TaskList> lists = new ArrayList<TaskList>();
		Cursor c = db.query(TABLE_LISTS, null, null, null, null, null, "rowid");
		try {
			while (c.moveToNext()) {
				lists.add(new TaskList().setId(c.getString(0)).setTitle(c.getString(1)));
			}
		} finally {
			c.close();
		}
		return lists;
	}

	private static Task toTask(Cursor c) {
		Task task = new Task();
		task.setTitle(c.getString(c.getColumnIndex("title")));
		task.setNotes(c.getString(c.getColumnIndex("notes")));
		task.setStatus(c.getString(c.getColumnIndex("status")));
		String due = c.getString(c.getColumnIndex("due"));
		if (due != null && !due.isEmpty()) {
			task.setDue(DateTime.parseRfc3339(due));
		}
		String completed = c.getString(c.getColumnIndex("completed"));
		if (completed != null && !completed.isEmpty()) {
			task.setCompleted(DateTime.parseRfc3339(completed));
		}
		task.setUpdated(DateTime.parseRfc3339(c.getString(c.getColumnIndex("updated"))));
		return task;
	}

	private static String now() {
		return new DateTime(false, System.currentTimeMillis(), 0).toStringRfc3339();
	}
}
