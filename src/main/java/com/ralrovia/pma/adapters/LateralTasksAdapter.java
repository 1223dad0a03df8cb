package com.ralrovia.pma.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrovia.pma.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the Gantt side list, one per task row of the chart and in the same order. A row map
 * holds "id_tarea", "titulo", "priority", "TAG_PRIORITY" ("a", "b" or "c": high, medium, low),
 * "task_begin_date", "task_end_date", "avance" and "item_status" ("Sync" or "Offline");
 * GanttCalendarView reads id_tarea and item_status back from the row when it is clicked. type
 * names the kind of item listed ("tarea").
 */
public class LateralTasksAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	private String type;
	private LayoutInflater inflater;

	public LateralTasksAdapter(Activity a, ArrayList<HashMap<String, String>> d, String type) {
		activity = a;
		data = d;
		this.type = type;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.lateral_tasks_item, parent, false);

		HashMap<String, String> task = data.get(position);
		((TextView) vi.findViewById(R.id.task_title)).setText(task.get("titulo"));
		((TextView) vi.findViewById(R.id.task_dates)).setText(task.get("task_begin_date") + " - "
				+ task.get("task_end_date") + "  " + task.get("avance") + "%");
		// the app's word for the priority; a priority the loader did not recognize has no tag and shows as stored
		String tag = task.get("TAG_PRIORITY");
		((TextView) vi.findViewById(R.id.task_priority)).setText(tag == null ? task.get("priority")
				: activity.getString(new int[] { R.string.prioAlta, R.string.prioMedia, R.string.prioBaja }["abc".indexOf(tag)]));
		((TextView) vi.findViewById(R.id.id_tarea)).setText(task.get("id_tarea"));
		((TextView) vi.findViewById(R.id.item_status)).setText(task.get("item_status"));
		return vi;
	}
}
