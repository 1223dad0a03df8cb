package com.ralrovia.pma.tasks;

import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;

class ViewProgressActivity$SearchQueryListener implements SearchView.OnQueryTextListener {
    final ViewProgressActivity this$0;
    
    private final SearchView searchView;
    
    ViewProgressActivity$SearchQueryListener(final ViewProgressActivity this$0, final SearchView searchView) {
        this.this$0 = this$0;
        this.searchView = searchView;
    }
    
    public boolean onQueryTextChange(final String s) {
        this.this$0.adapter.getFilter().filter((CharSequence)s);
        // Returning false keeps SearchView's default handling. Filtering already runs on every
        // keystroke here.
        return false;
    }
    
    public boolean onQueryTextSubmit(final String s) {
        // The drawer is closed before filtering on submit, so the results are not covered.
        if (this.this$0.mDrawerLayout.isDrawerOpen(this.this$0.mDrawerList)) {
            this.this$0.mDrawerLayout.closeDrawer(this.this$0.mDrawerList);
        }
        ((InputMethodManager)this.this$0.getBaseContext().getSystemService("input_method")).hideSoftInputFromWindow(this.searchView.getWindowToken(), 0);
        this.this$0.adapter.getFilter().filter((CharSequence)s);
        return false;
    }
}
