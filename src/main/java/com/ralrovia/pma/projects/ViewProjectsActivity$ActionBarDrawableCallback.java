package com.ralrovia.pma.projects;

import android.graphics.drawable.Drawable;

/**
 * Animates the action bar background. Each frame re-applies the drawable, and scheduled frames run
 * on the activity's handler at uptime-based times.
 */
class ViewProjectsActivity$ActionBarDrawableCallback implements Drawable.Callback {
	final /* synthetic */ ViewProjectsActivity this$0;

	ViewProjectsActivity$ActionBarDrawableCallback(ViewProjectsActivity viewprojectsactivity) {
		this.this$0 = viewprojectsactivity;
	}

	public void invalidateDrawable(Drawable who) {
		this.this$0.getActionBar().setBackgroundDrawable(who);
	}

	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		this.this$0.handler.postAtTime(what, when);
	}

	public void unscheduleDrawable(Drawable who, Runnable what) {
		this.this$0.handler.removeCallbacks(what);
	}
}
