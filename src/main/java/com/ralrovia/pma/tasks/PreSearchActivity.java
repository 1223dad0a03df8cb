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
	private List<String> ids = new ArrayList<String>();
	private ArrayAdapter<String> titles;
	private CypherDBAdapter db;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		db = new CypherDBAdapter(DBpwd, getApplicationContext());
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
		titles.clear();
		ids.clear();
		Cursor c = db.getAllTasks();
		if (c != null) {
			c.moveToPosition(-1);
			while (c.moveToNext()) {
				String title = c.getString(c.getColumnIndex("titulo"));
				if (query.length() > 0 && title != null && title.toLowerCase().contains(query.toLowerCase())) {
					titles.add(title);
					ids.add(c.getString(c.getColumnIndex("id_tarea")));
				}
			}
			c.close();
		}
		return true;
	}

	public boolean onQueryTextSubmit(String query) {
		return onQueryTextChange(query);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent task = new Intent(this, QuickTaskViewActivity.class);
		task.putExtra("id_tarea", ids.get(position));
		task.putExtra("item_status", "Sync");
		task.putExtra("last_activity", "tasks");
		startActivity(task);
	}
}
