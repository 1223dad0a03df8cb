/*
 * Ties the navigation drawer to the action bar. The superclass handles the toggle icon; this
 * subclass shows mDrawerTitle while the drawer is open and mTitle once it closes, then invalidates
 * the options menu so it is rebuilt for the new state.
 */
package com.ralrovia.pma.projects;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class ViewProjectsActivity$DrawerToggle extends ActionBarDrawerToggle {
	final ViewProjectsActivity activity;

	ViewProjectsActivity$DrawerToggle(ViewProjectsActivity viewprojectsactivity,
			Activity hostActivity,
			DrawerLayout drawerLayout,
			int drawerImageRes, int openDrawerContentDescRes,
			int closeDrawerContentDescRes) {
		super(hostActivity, drawerLayout, drawerImageRes,
				openDrawerContentDescRes, closeDrawerContentDescRes);

		this.activity = viewprojectsactivity;
	}

	public void onDrawerClosed(View view) {
		this.activity.getActionBar().setTitle(this.activity.mTitle);
		this.activity.invalidateOptionsMenu();
	}

	public void onDrawerOpened(View drawerView) {
		this.activity.getActionBar().setTitle(this.activity.mDrawerTitle);
		this.activity.invalidateOptionsMenu();
	}
}
