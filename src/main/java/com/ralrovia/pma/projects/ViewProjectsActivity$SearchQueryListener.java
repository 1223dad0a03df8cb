package com.ralrovia.pma.projects;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;

class ViewProjectsActivity$SearchQueryListener implements SearchView.OnQueryTextListener {

	private final SearchView val$searchView;
	final /* synthetic */ ViewProjectsActivity this$0;

	ViewProjectsActivity$SearchQueryListener(ViewProjectsActivity viewprojectsactivity,
			SearchView searchView) {
		this.this$0 = viewprojectsactivity;
		val$searchView = searchView;
	}

	/**
	 * Filters on every keystroke. Returning false leaves the SearchView's default handling in
	 * place.
	 */
	public boolean onQueryTextChange(String newText) {
		this.this$0.adapter.getFilter().filter(newText);
		return false;
	}

	/**
	 * On submit the drawer is closed and the keyboard hidden before filtering. Returning false
	 * keeps the default handling.
	 */
	public boolean onQueryTextSubmit(String query) {
		if (this.this$0.mDrawerLayout
				.isDrawerOpen(this.this$0.mDrawerList)) {
			this.this$0.mDrawerLayout.closeDrawer(this.this$0.mDrawerList);
		}
		InputMethodManager imm2 = (InputMethodManager) this.this$0
				.getBaseContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);

		imm2.hideSoftInputFromWindow(val$searchView.getWindowToken(),
				0);
		this.this$0.adapter.getFilter().filter(query);
		return false;
	}

}
