/*
 * Loads the next page of projects when scrolling stops at the end of the loaded rows. onScroll
 * records the position just past the last visible row, and each scroll-state change checks that
 * position against the activity's counters.
 */
package com.ralrovia.pma.projects;

import android.widget.AbsListView;

class ViewProjectsActivity$LoadMoreScrollListener implements AbsListView.OnScrollListener {
    int currentScrollState;
    int lastItem;
    final ViewProjectsActivity activity;

    ViewProjectsActivity$LoadMoreScrollListener(ViewProjectsActivity activity) {
        this.activity = activity;
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public void onScroll(AbsListView view, int firstItem, int vp, int total) {
        // With rows 10 to 14 visible, firstItem is 10 and vp is 5, so lastItem becomes 15.
        this.lastItem = firstItem + vp;
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.currentScrollState = scrollState;
        this.isScrollCompleted();
    }

    private void isScrollCompleted() {
        // A load starts only when lastItem exceeds itemCounter - 1 (with 20 rows, at 20 or more),
        // the scroll state is 0, and more_items and finishLoad are both true.
        if (this.lastItem > this.activity.itemCounter - 1 && this.currentScrollState == 0 && this.activity.more_items && this.activity.finishLoad) {
            if (this.activity.isServerOk && this.activity.offlineEnded) {
                new ViewProjectsActivity$LoadProjectsOffline(this.activity).execute(new String[0]);
            } else {
                new ViewProjectsActivity$LoadProjectsOffline(this.activity).execute(new String[0]);
            }
        }
    }
}
