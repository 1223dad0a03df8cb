/*
 * Filters the activity's adapter with the search box text on each change and again on submit, so
 * the list always matches the latest query.
 */
package com.ralrovia.pma.tasks;

import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;

class ViewTasksMessagesActivity$SearchQueryListener implements SearchView.OnQueryTextListener {
    final ViewTasksMessagesActivity activity;
    private final SearchView searchView;

    ViewTasksMessagesActivity$SearchQueryListener(ViewTasksMessagesActivity activity, SearchView searchView) {
        this.activity = activity;
        this.searchView = searchView;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        this.activity.adapter.getFilter().filter(newText);
        // Returning false leaves the SearchView's default handling of the event in place.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // On submit, the drawer closes and the keyboard is hidden before the full query is
        // filtered again.
        if (this.activity.mDrawerLayout.isDrawerOpen(this.activity.mDrawerList)) {
            this.activity.mDrawerLayout.closeDrawer(this.activity.mDrawerList);
        }
        ((InputMethodManager) this.activity.getBaseContext().getSystemService("input_method")).hideSoftInputFromWindow(this.searchView.getWindowToken(), 0);
        this.activity.adapter.getFilter().filter(query);
        // Also false here, so the SearchView still runs its default submit action after the
        // filter.
        return false;
    }
}
