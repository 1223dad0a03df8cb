/*
 * Searches task titles as the user types, over two database cursors: synced tasks and temp tasks
 * made offline. Each query change clears and refills three parallel lists (the adapter's titles,
 * ids and statuses), so a tapped list position maps straight to a task id and its status for
 * QuickTaskViewActivity.
 */
package com.ralrovia.pma.tasks;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;

import com.ralrovia.pma.utils.CypherDBAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Search entry of the task list's header: a search field over the stored task titles; a tap on
 * a match opens the task's quick view.
 */
public class PreSearchActivity extends Activity implements SearchView.OnQueryTextListener, AdapterView.OnItemClickListener {

	private String DBpwd = "DB_PASSWORD_PLACEHOLDER";
	/**
	 * Kept index-aligned with the rows in titles; onItemClick reads both lists by list position.
	 */
	private List<String> ids = new ArrayList<String>();
	private List<String> statuses = new ArrayList<String>();
	private ArrayAdapter<String> titles;
	private CypherDBAdapter db;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		db = new CypherDBAdapter(DBpwd, getApplicationContext());
		// open() is called statically, after the adapter is built and before any query runs.
		CypherDBAdapter.open();

		SearchView search = new SearchView(this);
		search.setIconifiedByDefault(false);
		search.setOnQueryTextListener(this);
		titles = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		ListView found = new ListView(this);
		found.setAdapter(titles);
		found.setOnItemClickListener(this);

		LinearLayout screen = new LinearLayout(this);
		screen.setOrientation(LinearLayout.VERTICAL);
		screen.addView(search);
		screen.addView(found);
		setContentView(screen);
	}

	public boolean onQueryTextChange(String query) {
		// All three lists are cleared together so they stay aligned.
		titles.clear();
		ids.clear();
		statuses.clear();
		// the rows the tasks list shows: synced tasks not deleted, then tasks made offline not yet synced nor deleted
		find(db.getAllTasks(), query, "Sync");
		find(db.getAllTasksTemp(), query, "Offline");
		return true;
	}

	/**
	 * Appends matching rows of c tagged with status, then closes the cursor; a null cursor adds
	 * nothing.
	 */
	private void find(Cursor c, String query, String status) {
		if (c != null) {
			// Rewinds to before the first row, so the moveToNext loop starts at row 0 whatever
			// position the cursor had.
			c.moveToPosition(-1);
			while (c.moveToNext()) {
				String title = c.getString(c.getColumnIndex("titulo"));
				String id = c.getString(c.getColumnIndex("id_tarea"));
				// Case-insensitive substring match, so "rep" matches "Report"; an empty query
				// matches nothing, "yes" in deleted skips the row, and temp rows count only when
				// validTask(id) is false.
				if (query.length() > 0 && title != null && title.toLowerCase().contains(query.toLowerCase())
						&& !"yes".equalsIgnoreCase(c.getString(c.getColumnIndex("deleted"))) && (status.equals("Sync") || !db.validTask(id))) {
					titles.add(title);
					ids.add(id);
					statuses.add(status);
				}
			}
			c.close();
		}
	}

	public boolean onQueryTextSubmit(String query) {
		return onQueryTextChange(query);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent task = new Intent(this, QuickTaskViewActivity.class);
		task.putExtra("id_tarea", ids.get(position));
		// "Sync" or "Offline", depending on which cursor the row came from.
		task.putExtra("item_status", statuses.get(position));
		task.putExtra("last_activity", "tasks");
		startActivity(task);
	}
}
