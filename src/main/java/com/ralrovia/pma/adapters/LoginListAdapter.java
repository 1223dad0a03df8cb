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
 * Rows of the login side list: the accounts stored in the logins table. Each row map holds
 * "user_name" and "user_id" (the account's mail); LoginActivity reads the mail back from
 * user_Email when a row is picked.
 */
public class LoginListAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	private LayoutInflater inflater;

	public LoginListAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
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
			vi = inflater.inflate(R.layout.login_listview, parent, false);

		HashMap<String, String> user = data.get(position);
		((TextView) vi.findViewById(R.id.user_name)).setText(user.get("user_name"));
		((TextView) vi.findViewById(R.id.user_Email)).setText(user.get("user_id"));
		((TextView) vi.findViewById(R.id.user_id)).setText(user.get("user_id"));
		return vi;
	}
}
