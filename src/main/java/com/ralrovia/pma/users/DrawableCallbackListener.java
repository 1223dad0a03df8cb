/*
 * Lets a drawable animate as the activity's action bar background, by redrawing it there and
 * timing its frames on the activity's handler.
 */
package com.ralrovia.pma.users;

import android.graphics.drawable.Drawable;

class DrawableCallbackListener implements Drawable.Callback {

	final EditPermissionsActivity activity;

	DrawableCallbackListener(EditPermissionsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void invalidateDrawable(Drawable who) {
		activity.getActionBar().setBackgroundDrawable(who);
	}

	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		// The when value is an uptime-based time, the same clock that postAtTime expects.
		activity.handler.postAtTime(what, when);
	}

	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
		activity.handler.removeCallbacks(what);
	}
};
