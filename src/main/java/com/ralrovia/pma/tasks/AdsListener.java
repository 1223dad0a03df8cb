/*
 * Ad load callbacks for one activity. A loaded ad makes the activity's ad view visible, and a
 * failed load sets it to GONE so the view takes no layout space.
 */
package com.ralrovia.pma.tasks;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.ralrovia.pma.utils.adError;

class AdsListener extends AdListener {

	final ViewTasksMessagesActivity activity;

	AdsListener(ViewTasksMessagesActivity viewTasksMessagesActivity) {
		activity = viewTasksMessagesActivity;
	}
	@Override
	public void onAdLoaded() {
		activity.mAdView.setVisibility(View.VISIBLE);   
	}
	@Override
	public void onAdFailedToLoad(int errorCode) {
		String errorReason = adError.getErrorReason(errorCode);
		String errorMessage = String.format("onAdFailedToLoad (%s)", errorReason);
		activity.mAdView.setVisibility(View.GONE);
	}

}
