package com.ralrovia.pma.pomodoro;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;

/**
 * Plays the pomodoro alarm: the ringtone on the alarm stream, looping, and the vibration, from
 * PomodoroReceiver until PomodoroActivity.stopAlarm calls stop() or the timeout ends it.
 */
public class Klaxon {

	private static final long[] VIBRATE_PATTERN = new long[] { 500, 500 };

	private static Klaxon sInstance;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MediaPlayer mMediaPlayer;
	private Vibrator mVibrator;
	private boolean mPlaying = false;

	private final Runnable mTimeout = new Runnable() {
		@Override
		public void run() {
			stop();
		}
	};

	private Klaxon(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public static synchronized Klaxon instance(Context context) {
		if (sInstance == null) {
			sInstance = new Klaxon(context);
		}
		return sInstance;
	}

	/**
	 * Starts the alarm after delay seconds, at volume percent of the alarm stream, and stops it
	 * after timeoutMs. A sound already playing is stopped first.
	 */
	public void play(final Uri uri, final boolean vibrate, int timeoutMs, final int volume, int delay) {
		stop();
		mPlaying = true;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mPlaying) {
					start(uri, vibrate, volume);
				}
			}
		}, delay * 1000L);
		mHandler.postDelayed(mTimeout, delay * 1000L + timeoutMs);
	}

	private void start(Uri uri, boolean vibrate, int volume) {
		if (vibrate && mVibrator != null) {
			mVibrator.vibrate(VIBRATE_PATTERN, 0);
		}
		mMediaPlayer = new MediaPlayer();
		try {
			mMediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_ALARM).build());
			mMediaPlayer.setDataSource(mContext, uri);
			mMediaPlayer.setLooping(true);
			float level = volume / 100f;
			mMediaPlayer.setVolume(level, level);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (Exception e) {
			// A ringtone that cannot be played leaves only the vibration.
			Log.e("Klaxon", "Cannot play alarm " + uri, e);
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	public void stop() {
		mPlaying = false;
		mHandler.removeCallbacksAndMessages(null);
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		if (mVibrator != null) {
			mVibrator.cancel();
		}
		Pomodoro.WakeLock.release();
	}
}
