package com.ralrovia.pma.tasks;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class ViewTasksMessagesActivity$DrawerTitleToggle extends ActionBarDrawerToggle {
    final /* synthetic */ ViewTasksMessagesActivity this$0;

    ViewTasksMessagesActivity$DrawerTitleToggle(ViewTasksMessagesActivity this$0, Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.this$0 = this$0;
    }

    /**
     * Each drawer callback swaps the action bar title and invalidates the options menu, so the
     * menu is prepared again for the new state.
     */
    public void onDrawerClosed(View view) {
        this.this$0.getActionBar().setTitle(this.this$0.mTitle);
        this.this$0.invalidateOptionsMenu();
    }

    public void onDrawerOpened(View drawerView) {
        this.this$0.getActionBar().setTitle(this.this$0.mDrawerTitle);
        this.this$0.invalidateOptionsMenu();
    }
}
