package com.ralrovia.pma.box;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrovia.pma.R;

import java.util.ArrayList;

/**
 * Rows of the "new collaborator" dialog: a user's name (collabUser) over his mail (collabMail).
 * The two lists are parallel: the name at index i belongs to the mail at index i.
 */
public class CustomAlertAdapter extends BaseAdapter {

	private final Activity activity;
	private final ArrayList<String> names;
	private final ArrayList<String> mails;
	private final LayoutInflater inflater;

	public CustomAlertAdapter(Activity activity, ArrayList<String> names, ArrayList<String> mails) {
		this.activity = activity;
		this.names = names;
		this.mails = mails;
		this.inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return names.size();
	}

	public Object getItem(int position) {
		return mails.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = inflater.inflate(R.layout.collab_user_row, parent, false);
		}
		((TextView) v.findViewById(R.id.collabUser)).setText(names.get(position));
		((TextView) v.findViewById(R.id.collabMail)).setText(mails.get(position));
		return v;
	}
}
