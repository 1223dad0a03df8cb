/*
 * Counts down to a target time, showing the remaining minutes and seconds as text and driving a
 * ProgressBar. A Handler runnable calls tick about once a second and reposts itself only while the
 * view is running and not paused; start sets the target and arms the loop, and stop or pause end
 * it. The bar's 100% reference is the first remaining time a tick sees, kept in the "workBox"
 * preferences under "pomo_progress_unit" so later ticks and later runs reuse it. start must come
 * before any tick, since it creates the preferences and editor that tick uses.
 */
package com.ralrovia.pma.pomodoro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.TextView;

public class CountDownView extends TextView {
	/**
	 * mRunning is set by start and cleared by stop; mPaused is set by pause and cleared by
	 * unpause.
	 */
	boolean mRunning, mPaused;
	Handler mHandler;
	Runnable mCallback;
	/**
	 * Absolute target time in milliseconds on the System.currentTimeMillis clock.
	 */
	private long mUntil;
	private Context mContext;
	private ProgressBar circleBar = null;
    private long max_progress = 100;
    private long progress_unit = 0;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
	
	public CountDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mHandler = new Handler();
		mCallback = new Runnable() {
			@Override
			public void run() {
				if (mRunning && !mPaused) {
					tick();
					mHandler.postDelayed(mCallback, 1000);
				}
			}
		};
	}
	
	/**
	 * Measures from the current time by passing 0 as now.
	 */
	public void start(long millisUntil, ProgressBar pbar, Context context) {
		this.circleBar = pbar;
        mContext = context;
		start(millisUntil, 0, circleBar, context);
	}

	public void start(long millisUntil, long now, ProgressBar pbar, Context context) {
		pref = context.getSharedPreferences("workBox", Context.MODE_PRIVATE);
        editor = pref.edit();
        mContext = context;
		// A now of 0 means the current clock: now 1,000,000 with millisUntil 1,500,000 gives a
		// target of 2,500,000.
		mUntil = (now == 0 ? System.currentTimeMillis() : now) + millisUntil;
        max_progress = mUntil;
        // tick reloads this from preferences whenever a value is stored there, so a saved
        // reference outlasts this reset.
        progress_unit = 0;
        
        circleBar = pbar;
        circleBar.setMax(100);
        circleBar.setProgress(0);
        mPaused = false;
		mRunning = true;
		// A zero delay makes the first tick run as soon as the main looper gets to it.
		mHandler.postDelayed(mCallback, 0);
	}

	public void stop() {
		// Pending callbacks are not removed; the runnable sees mRunning false and neither ticks
		// nor reposts.
		setText(mContext.getResources().getString(2131231848));
		mRunning = false;
		if (circleBar != null)circleBar.setProgress(0);
	}
	
	public void pause() {
		mPaused = true;
		// Dropping the pending callback stops the loop, but mUntil is unchanged, so the time left
		// keeps shrinking during a pause.
		mHandler.removeCallbacks(mCallback);
	}
	
	public void unpause() {
		mPaused = false;
		// The run check still needs mRunning, so unpausing a stopped view does nothing.
		mHandler.postDelayed(mCallback, 0);
	}

	protected void tick() {
		long millisUntil = mUntil - System.currentTimeMillis();
		// The time left is rounded up to whole seconds, so a run shows its full length first even
		// though its first tick comes a frame after the start.
		long millis_left = Math.abs((long) Math.ceil(millisUntil / 1000.0)) * 1000;
		// Despite its name this holds whole minutes: 83,400 ms left rounds up to 84,000, giving 1
		// minute and 24 seconds, shown as "1:24".
		long seconds = millis_left / 60000;
		long seconds_left = millis_left / 1000 % 60;
		// The seconds have two digits, and the text starts with "-" once the target time has passed.
		setText((millisUntil < 0 ? "-" : "") + String.valueOf(seconds) + ":" + (seconds_left < 10 ? "0" : "") + String.valueOf(seconds_left));
		String progress_status = pref.getString("pomo_progress_unit", "");
		String progress_status_text = String.valueOf(progress_status);
		if (!progress_status.isEmpty()) {
			progress_unit = Long.parseLong(progress_status);
			progress_status_text = String.valueOf(progress_unit);
		}
       	
       	// the first remaining time seen is stored as the 100% reference
       	if (progress_unit == 0){
       		progress_unit = millisUntil;
       		editor.putString("pomo_progress_unit", String.valueOf(progress_unit));
			editor.commit();
       		progress_status_text = String.valueOf(progress_unit);
       	}
       	
       	// Progress fills as time runs out: with a reference of 1,500,000 ms and 375,000 ms left,
       	// the ratio is 25, so the bar shows 75.
       	int countdown_current_progress = Integer.valueOf((int) (100 * millisUntil/progress_unit));
    	if (circleBar != null) circleBar.setProgress(100-countdown_current_progress);
		
		// The timer stops once no time is left.
		if (millisUntil <= 0) {
			stop();
		}
	}

	private void sendMessage() {
	    Intent intent = new Intent("pomodoro-event");
	    // add data
	    intent.putExtra("pomodoro_message", "Time out!");
	    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}
}
