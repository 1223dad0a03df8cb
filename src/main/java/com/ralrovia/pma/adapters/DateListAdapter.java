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
 * Rows of one day of the horizontal Gantt calendar: the tasks that start or end that day.
 * HorizontalCalendarAdapter tags each task map under "put": "start" and "end" rows show the
 * task title with a start or end mark, an "erase" row (a day without tasks) shows nothing.
 */
public class DateListAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	private LayoutInflater inflater;

	public DateListAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;
		data = d;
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
			vi = inflater.inflate(R.layout.calendar_item, parent, false);

		HashMap<String, String> task = data.get(position);
		TextView mark = (TextView) vi.findViewById(R.id.date_mark);
		TextView title = (TextView) vi.findViewById(R.id.date_task_title);
		String put = task.get("put");
		if ("start".equals(put)) {
			mark.setText(R.string.gantt_task_start);
			title.setText(task.get("titulo"));
		} else if ("end".equals(put)) {
			mark.setText(R.string.gantt_task_end);
			title.setText(task.get("titulo"));
		} else {
			mark.setText("");
			title.setText("");
		}
		((TextView) vi.findViewById(R.id.id_tarea)).setText(task.get("id_tarea"));
		return vi;
	}
}
