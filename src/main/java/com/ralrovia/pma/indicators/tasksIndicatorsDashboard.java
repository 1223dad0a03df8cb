/*
 * Counts the tasks of the encrypted local database for the indicators screen and shows the total,
 * done and overdue counts and one line per status. onCreate loads the SQLCipher libraries, opens
 * the adapter, then runs countTasks, which fills the counter fields and the status map before the
 * views read them.
 */
package com.ralrovia.pma.indicators;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

import com.ralrovia.pma.R;
import com.ralrovia.pma.utils.CypherDBAdapter;

import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Statistics screen of the dashboard: indicators of the tasks in the local database. Tasks marked
 * deleted are left out. A task is done when its status is closed ("closed" / "cerrada"), and
 * overdue when it is not done and its end day is before today, as the dashboard counts them.
 */
public class tasksIndicatorsDashboard extends Activity {

	private String DBpwd = "DB_PASSWORD_PLACEHOLDER";

	CypherDBAdapter db;

	int total_tasks = 0, done_tasks = 0, overdue_tasks = 0;

	Map<String, Integer> status_counts = new TreeMap<String, Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.indicators_layout);
		setTitle(R.string.com_ralrovia_pma_indicators_tasksIndicatorsDashboard);

		// The SQLCipher native libraries must be loaded before the database is opened.
		SQLiteDatabase.loadLibs(this);
		db = new CypherDBAdapter(DBpwd, this);
		CypherDBAdapter.open();

		countTasks();

		((TextView) findViewById(R.id.indicator_total)).setText(String.valueOf(total_tasks));
		((TextView) findViewById(R.id.indicator_done)).setText(String.valueOf(done_tasks));
		((TextView) findViewById(R.id.indicator_overdue)).setText(String.valueOf(overdue_tasks));
		// One "status: count" line per status in the map's sorted order; trim drops the last
		// newline.
		StringBuilder by_status = new StringBuilder();
		for (Map.Entry<String, Integer> e : status_counts.entrySet()) {
			by_status.append(e.getKey()).append(": ").append(e.getValue()).append('\n');
		}
		((TextView) findViewById(R.id.indicator_by_status)).setText(by_status.toString().trim());
	}

	final void countTasks() {
		Calendar today = Calendar.getInstance();
		// Year Y, month M, day D become Y*10000 + M*100 + D, so the keys compare in date order;
		// Calendar.MONTH counts from 0, hence the +1.
		int today_key = today.get(Calendar.YEAR) * 10000 + (today.get(Calendar.MONTH) + 1) * 100
				+ today.get(Calendar.DAY_OF_MONTH);

		Cursor c = db.getAllTasks();
		if (c == null) {
			return;
		}
		for (boolean row = c.moveToFirst(); row; row = c.moveToNext()) {
			// Only rows whose deleted value is "no", in any case, are counted; a null or any other
			// value is skipped.
			if (!"no".equalsIgnoreCase(c.getString(c.getColumnIndex("deleted")))) {
				continue;
			}
			total_tasks++;
			String estado = c.getString(c.getColumnIndex("estado"));
			Integer n = status_counts.get(estado);
			status_counts.put(estado, n == null ? 1 : n + 1);

			if (estado.equalsIgnoreCase("closed") || estado.equalsIgnoreCase("cerrada")) {
				done_tasks++;
			} else {
				// The end day is keyed the same way, so a task ending today is not yet overdue,
				// while one ending the day before is.
				int end_key = c.getInt(c.getColumnIndex("fin_ano")) * 10000
						+ c.getInt(c.getColumnIndex("fin_mes")) * 100 + c.getInt(c.getColumnIndex("fin_dia"));
				if (end_key < today_key) {
					overdue_tasks++;
				}
			}
		}
		// With a null cursor the method has already returned, leaving all counts at 0.
		c.close();
	}
}
