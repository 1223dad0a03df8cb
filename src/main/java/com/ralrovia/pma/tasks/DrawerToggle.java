package com.ralrovia.pma.tasks;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Keeps the action bar title in step with the drawer, showing the drawer title while it is open
 * and the screen title once it is closed.
 */
class DrawerToggle extends ActionBarDrawerToggle {
    final ViewTasksActivity owner;
    DrawerToggle(ViewTasksActivity ref, Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        owner = ref;
    }
    /** Called when a drawer has settled in a completely closed state. */
    @Override
    public void onDrawerClosed(View view) {
        owner.getActionBar().setTitle(owner.mTitle);
        owner.invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
    }

    /** Called when a drawer has settled in a completely open state. */
    @Override
    public void onDrawerOpened(View drawerView) {
        owner.getActionBar().setTitle(owner.mDrawerTitle);
        owner.invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
    }
}
