/*
 * Lays two lists end to end as one list of rows: getCount, getItem and getView all split a
 * position at creators.size(), so creators come first and collaborators follow, and each row reads
 * the key names of the list it came from.
 */
package com.ralrovia.pma.box;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrovia.pma.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The people of a Box folder: first the creators of its collaborations (the owner shown as OWNER),
 * then the collaborators, each with name, mail, role and date. The maps are the ones
 * CollabsListActivity.getFolderCollabs fills (keys creatorName/Mail/Role/At and
 * collabName/Mail/Role/At).
 */
public class CollabsCreatorsAdapter extends BaseAdapter {

	private final Activity activity;
	private final ArrayList<HashMap<String, String>> collabs;
	private final ArrayList<HashMap<String, String>> creators;
	private final LayoutInflater inflater;

	public CollabsCreatorsAdapter(Activity activity, ArrayList<HashMap<String, String>> collabs,
			ArrayList<HashMap<String, String>> creators) {
		this.activity = activity;
		this.collabs = collabs;
		this.creators = creators;
		this.inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return creators.size() + collabs.size();
	}

	public HashMap<String, String> getItem(int position) {
		// With 2 creators and 3 collaborators, position 1 gives creators.get(1) and position 3
		// gives collabs.get(1).
		return position < creators.size() ? creators.get(position) : collabs.get(position - creators.size());
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row keeps its views; only their texts are set again below.
		if (v == null) {
			v = inflater.inflate(R.layout.collab_row, parent, false);
		}
		HashMap<String, String> row = getItem(position);
		// The prefix has to follow the same split as getItem, because creator and collaborator
		// maps use different key names.
		String prefix = position < creators.size() ? "creator" : "collab";
		((TextView) v.findViewById(R.id.collab_name)).setText(row.get(prefix + "Name"));
		((TextView) v.findViewById(R.id.collab_mail)).setText(row.get(prefix + "Mail"));
		((TextView) v.findViewById(R.id.collab_role)).setText(row.get(prefix + "Role"));
		((TextView) v.findViewById(R.id.collab_date)).setText(row.get(prefix + "At"));
		return v;
	}
}
