/*
 * Shows the app's name, installed version name and about text in a single padded TextView built in
 * code, with no layout file.
 */
package com.ralrovia.pma.tasks;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ralrovia.pma.R;

/**
 * About screen of the drawer: the app's name, version and what it does.
 */
public class AboutActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String version = "";
		// If the lookup fails, the version stays empty and the first line shows only the name and
		// a space.
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		TextView about = new TextView(this);
		about.setPadding(20, 20, 20, 20);
		about.setText(getResources().getString(R.string.app_name) + " " + version + "\n\n"
				+ getResources().getString(R.string.about_text));
		setContentView(about);
	}
}
