/*
 * Drawable callback that sends a drawable's redraws and animation frames to the activity's action
 * bar background and handler.
 */
package com.ralrovia.pma.notes;

import android.graphics.drawable.Drawable;

class EditNoteActivity$ActionBarDrawableCallback implements Drawable.Callback {
	
	final EditNoteActivity activity;
	
	EditNoteActivity$ActionBarDrawableCallback(EditNoteActivity activity){
		
		this.activity = activity;
	}

	@Override
	public void invalidateDrawable(Drawable who) {
		// Each invalidation sets the drawable as the action bar background again, so its changes
		// show.
		activity.getActionBar().setBackgroundDrawable(who);
	}

	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		activity.handler.postAtTime(what, when);
	}

	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
		activity.handler.removeCallbacks(what);
	}
};
