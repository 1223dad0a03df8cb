/*
 * Switches the action bar title as the navigation drawer opens and closes: mDrawerTitle while it
 * is open, mTitle while it is closed.
 */
package com.ralrovia.pma.tasks;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class ViewTasksMessagesActivity$DrawerTitleToggle extends ActionBarDrawerToggle {
    final ViewTasksMessagesActivity activity;

    ViewTasksMessagesActivity$DrawerTitleToggle(ViewTasksMessagesActivity activity, Activity hostActivity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        // The host activity and resource ids go to the platform toggle. The first argument is kept
        // to reach the titles.
        super(hostActivity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.activity = activity;
    }

    public void onDrawerClosed(View view) {
        this.activity.getActionBar().setTitle(this.activity.mTitle);
        // invalidateOptionsMenu makes the system rebuild the options menu, so the menu can reflect
        // the drawer state.
        this.activity.invalidateOptionsMenu();
    }

    public void onDrawerOpened(View drawerView) {
        this.activity.getActionBar().setTitle(this.activity.mDrawerTitle);
        this.activity.invalidateOptionsMenu();
    }
}
