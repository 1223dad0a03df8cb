package com.ralrovia.pma.projects;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Drawer toggle that swaps the action bar title between the screen title and the drawer title.
 */
class ViewProjectsActivity$DrawerToggle extends ActionBarDrawerToggle {
	final /* synthetic */ ViewProjectsActivity this$0;

	ViewProjectsActivity$DrawerToggle(ViewProjectsActivity viewprojectsactivity,
			Activity activity,
			DrawerLayout drawerLayout,
			int drawerImageRes, int openDrawerContentDescRes,
			int closeDrawerContentDescRes) {
		super(activity, drawerLayout, drawerImageRes,
				openDrawerContentDescRes, closeDrawerContentDescRes);

		this.this$0 = viewprojectsactivity;
	}

	public void onDrawerClosed(View view) {
		this.this$0.getActionBar().setTitle(this.this$0.mTitle);
		// Invalidating makes the options menu get prepared again for the new drawer state.
		this.this$0.invalidateOptionsMenu();
	}

	public void onDrawerOpened(View drawerView) {
		this.this$0.getActionBar().setTitle(this.this$0.mDrawerTitle);
		this.this$0.invalidateOptionsMenu();
	}
}
