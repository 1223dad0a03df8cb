package com.ralrovia.pma.tasks;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class ViewProgressActivity$DrawerTitleToggle extends ActionBarDrawerToggle {
    final ViewProgressActivity this$0;
    
    ViewProgressActivity$DrawerTitleToggle(final ViewProgressActivity this$0, final Activity activity, final DrawerLayout drawerLayout, final int n, final int n2, final int n3) {
        super(activity, drawerLayout, n, n2, n3);
        this.this$0 = this$0;
    }
    
    /**
     * When the drawer closes, the screen title comes back and the options menu is rebuilt.
     */
    public void onDrawerClosed(final View view) {
        this.this$0.getActionBar().setTitle(this.this$0.mTitle);
        this.this$0.invalidateOptionsMenu();
    }
    
    /**
     * While the drawer is open, the title shows mDrawerTitle and the menu is rebuilt for that
     * state.
     */
    public void onDrawerOpened(final View view) {
        this.this$0.getActionBar().setTitle(this.this$0.mDrawerTitle);
        this.this$0.invalidateOptionsMenu();
    }
}
