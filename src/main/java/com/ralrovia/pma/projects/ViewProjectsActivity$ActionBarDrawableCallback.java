/*
 * Lets an animated drawable serve as the action bar background. Each invalidation sets it as the
 * background again, and its scheduled frame callbacks are posted to and removed from the
 * activity's handler.
 */
package com.ralrovia.pma.projects;

import android.graphics.drawable.Drawable;

class ViewProjectsActivity$ActionBarDrawableCallback implements Drawable.Callback {
	final ViewProjectsActivity activity;

	ViewProjectsActivity$ActionBarDrawableCallback(ViewProjectsActivity viewprojectsactivity) {
		this.activity = viewprojectsactivity;
	}

	public void invalidateDrawable(Drawable who) {
		this.activity.getActionBar().setBackgroundDrawable(who);
	}

	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		this.activity.handler.postAtTime(what, when);
	}

	public void unscheduleDrawable(Drawable who, Runnable what) {
		this.activity.handler.removeCallbacks(what);
	}
}
