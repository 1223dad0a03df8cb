/*
 * Ad callback for the activity's interstitial. It shows the interstitial as soon as loading
 * finishes; on a load failure it formats a message from adError's reason text for the error code.
 */
package com.ralrovia.pma.pomodoro;

import com.google.android.gms.ads.AdListener;
import com.ralrovia.pma.utils.adError;

class PomodoroAdListener extends AdListener {

	private final PomodoroActivity pomodoroActivity;
	
	PomodoroAdListener(PomodoroActivity pomodoroActivity) {
		this.pomodoroActivity = pomodoroActivity;
	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		this.pomodoroActivity.mInterstitial.show();
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);
		String message = String.format("onAdFailedToLoad (%s)",	adError.getErrorReason(errorCode));
	}
}
