package com.ralrovia.pma.box;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrovia.pma.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the upload screen: file name, size in KB and a progress bar whose maximum is that size.
 * Each row's view is kept, so FilesUploadActivity can reach the row of the file being uploaded
 * (getMsgPosition) and toggleFinished can mark it done once all its KB are sent.
 */
public class UploadListAdapter extends BaseAdapter {

	private final Activity activity;
	private final ArrayList<HashMap<String, String>> files;
	private final String[] names;
	private final String[] sizes;
	private final View[] rows;
	private final LayoutInflater inflater;

	public UploadListAdapter(Activity activity, ArrayList<HashMap<String, String>> files, String[] names, String[] sizes) {
		this.activity = activity;
		this.files = files;
		this.names = names;
		this.sizes = sizes;
		this.rows = new View[names.length];
		this.inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return names.length;
	}

	public Object getItem(int position) {
		return files.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return getMsgPosition(position);
	}

	/** The row view of the file at this position, made once and kept. */
	public View getMsgPosition(int position) {
		if (rows[position] == null) {
			View v = inflater.inflate(R.layout.upload_file_row, null);
			((TextView) v.findViewById(R.id.fileUploadName)).setText(names[position]);
			((TextView) v.findViewById(R.id.fileUploadSize)).setText(sizes[position] + " KB");
			ProgressBar bar = (ProgressBar) v.findViewById(R.id.fileUploadProgressBar);
			// at least 1, so an empty or sub-KB file also fills the bar when it is sent
			bar.setMax(Math.max(1, Integer.parseInt(sizes[position])));
			rows[position] = v;
		}
		return rows[position];
	}

	/** Marks the row finished once the KB sent reach the file's size. */
	public void toggleFinished(int position, int sentKB) {
		View v = getMsgPosition(position);
		ProgressBar bar = (ProgressBar) v.findViewById(R.id.fileUploadProgressBar);
		if (sentKB >= Integer.parseInt(sizes[position])) {
			bar.setProgress(bar.getMax());
			((TextView) v.findViewById(R.id.fileUploadSize)).setText(sizes[position] + " KB - "
					+ activity.getResources().getString(R.string.uploadFile_SuccessFinish));
		}
	}
}
