/*
 * Filters the task adapter live as the search text changes, and again on submit after hiding the
 * soft keyboard from the search view's window.
 */
package com.ralrovia.pma.tasks;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;

class SearchQueryListener implements android.widget.SearchView.OnQueryTextListener
{

	final ViewTasksActivity activity;
	private final SearchView searchView;
	SearchQueryListener(ViewTasksActivity activity, SearchView searchView){
		this.activity=activity;this.searchView=searchView;}

	@Override
	public boolean onQueryTextChange(String query) {
		activity.adapter.getFilter().filter(query);

		// Returning false leaves the SearchView free to run its default handling too.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		InputMethodManager imm = (InputMethodManager)activity.getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden using the search view's window token, with flag 0 meaning no
		// extra conditions.
		imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

		activity.adapter.getFilter().filter(query);

		return false;
	}

}
