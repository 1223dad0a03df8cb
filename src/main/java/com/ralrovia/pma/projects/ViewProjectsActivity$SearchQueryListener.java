/*
 * Sends the search box text to the project adapter's filter on every change and on submit. On
 * submit it also closes the navigation drawer if it is open and hides the soft keyboard.
 */
package com.ralrovia.pma.projects;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;

class ViewProjectsActivity$SearchQueryListener implements SearchView.OnQueryTextListener {

	private final SearchView searchView;
	final ViewProjectsActivity activity;

	ViewProjectsActivity$SearchQueryListener(ViewProjectsActivity viewprojectsactivity,
			SearchView searchView) {
		this.activity = viewprojectsactivity;
		this.searchView = searchView;
	}

	public boolean onQueryTextChange(String newText) {
		this.activity.adapter.getFilter().filter(newText);
		// Returning false leaves the SearchView to do its default handling as well.
		return false;
	}

	public boolean onQueryTextSubmit(String query) {
		if (this.activity.mDrawerLayout
				.isDrawerOpen(this.activity.mDrawerList)) {
			this.activity.mDrawerLayout.closeDrawer(this.activity.mDrawerList);
		}
		InputMethodManager imm2 = (InputMethodManager) this.activity
				.getBaseContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);

		imm2.hideSoftInputFromWindow(searchView.getWindowToken(),
				0);
		this.activity.adapter.getFilter().filter(query);
		return false;
	}

}
