package com.ralrovia.pma.tasks;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class ViewProgressActivity$DrawerTitleToggle extends ActionBarDrawerToggle {
    final ViewProgressActivity activity;
    
    ViewProgressActivity$DrawerTitleToggle(final ViewProgressActivity activity, final Activity hostActivity, final DrawerLayout drawerLayout, final int drawerImageRes, final int openDrawerContentDescRes, final int closeDrawerContentDescRes) {
        // hostActivity is passed to super for the toggle itself; the separate activity field is
        // used for the title and menu updates.
        super(hostActivity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.activity = activity;
    }
    
    public void onDrawerClosed(final View view) {
        this.activity.getActionBar().setTitle(this.activity.mTitle);
        this.activity.invalidateOptionsMenu();
    }
    
    public void onDrawerOpened(final View view) {
        this.activity.getActionBar().setTitle(this.activity.mDrawerTitle);
        this.activity.invalidateOptionsMenu();
    }
}
