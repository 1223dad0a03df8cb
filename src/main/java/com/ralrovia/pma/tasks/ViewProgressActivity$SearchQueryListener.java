package com.ralrovia.pma.tasks;

import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;

class ViewProgressActivity$SearchQueryListener implements SearchView.OnQueryTextListener {
    final ViewProgressActivity activity;
    
    private final SearchView searchView;
    
    ViewProgressActivity$SearchQueryListener(final ViewProgressActivity activity, final SearchView searchView) {
        this.activity = activity;
        this.searchView = searchView;
    }
    
    public boolean onQueryTextChange(final String s) {
        this.activity.adapter.getFilter().filter((CharSequence)s);
        // Returning false lets the SearchView carry out its default handling as well.
        return false;
    }
    
    public boolean onQueryTextSubmit(final String s) {
        if (this.activity.mDrawerLayout.isDrawerOpen(this.activity.mDrawerList)) {
            this.activity.mDrawerLayout.closeDrawer(this.activity.mDrawerList);
        }
        ((InputMethodManager)this.activity.getBaseContext().getSystemService("input_method")).hideSoftInputFromWindow(this.searchView.getWindowToken(), 0);
        this.activity.adapter.getFilter().filter((CharSequence)s);
        return false;
    }
}
