// Stand-in for Google Mobile Ads (play-services-ads) AdView: a banner that stays empty (0 px high)
// until loadAd, then shows a plain grey bar with the word "Ad" and reports onAdLoaded to its
// listener from the main thread, as the real banner does once an ad arrives. No network is used.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	private AdListener adListener;

	public AdView(Context context) {
		this(context, null);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHeight(0);
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	public void loadAd(AdRequest request) {
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.DKGRAY);
		setGravity(Gravity.CENTER);
		setText("Ad");
		setHeight((int) (50 * getResources().getDisplayMetrics().density));
		// Reported later, like the real load, so a listener set right after loadAd still hears it.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (adListener != null) {
					adListener.onAdLoaded();
				}
			}
		});
	}
}
