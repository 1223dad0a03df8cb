/*
 * Shows the activity's banner ad view once an ad loads, and on a failed load sets it to GONE so it
 * takes no layout space and leaves no blank area.
 */
package com.ralrovia.pma.tasks;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.ralrovia.pma.utils.adError;

class AdViewListener  extends AdListener
{
	final ViewTasksActivity activity;
	AdViewListener(ViewTasksActivity activity){this.activity = activity;}

	@Override
	public void onAdLoaded()
	{
		activity.mAdView.setVisibility(View.VISIBLE);
	}
	@Override
    public void onAdFailedToLoad(int errorCode) {
		 String.format("onAdFailedToLoad (%s)", adError.getErrorReason(errorCode));
		 activity.mAdView.setVisibility(View.GONE);
    }
}
