/*
 * Hosts a TaskListFragment under an action bar titled with the Google Tasks string, and animates
 * both entry and exit.
 */
package com.ralrovia.pma.google_tasks;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.ralrovia.pma.R;

/**
 * Set Personal Tasks view.
 */
public class PersonalTasksActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_tasks);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		String title = " " + getResources().getString(R.string.google_tasks);
		actionBar.setTitle(title);
		
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		
		TaskListFragment taskfFragment = new TaskListFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// This runs on every onCreate, so a recreated activity also replaces whatever fragment the
		// container held with a new one.
		ft.replace(R.id.fragment_container, taskfFragment);
		ft.commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The up button behaves exactly like back, including the exit animation.
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish() and the slide animation follow super.onBackPressed, so the exit uses
		// slide_to_right and slide_to_left instead of the default transition.
		finish();
		overridePendingTransition(R.anim.slide_to_right, R.anim.slide_to_left);
	}

}
