package com.ralrovia.pma.tasks;

import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;

class ViewTasksMessagesActivity$SearchQueryListener implements SearchView.OnQueryTextListener {
    final /* synthetic */ ViewTasksMessagesActivity this$0;
    private final SearchView val$searchView;

    ViewTasksMessagesActivity$SearchQueryListener(ViewTasksMessagesActivity this$0, SearchView searchView) {
        this.this$0 = this$0;
        this.val$searchView = searchView;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        this.this$0.adapter.getFilter().filter(newText);
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // On submit, the drawer closes and the keyboard is hidden before the full query is
        // filtered again.
        if (this.this$0.mDrawerLayout.isDrawerOpen(this.this$0.mDrawerList)) {
            this.this$0.mDrawerLayout.closeDrawer(this.this$0.mDrawerList);
        }
        ((InputMethodManager) this.this$0.getBaseContext().getSystemService("input_method")).hideSoftInputFromWindow(this.val$searchView.getWindowToken(), 0);
        this.this$0.adapter.getFilter().filter(query);
        return false;
    }
}
