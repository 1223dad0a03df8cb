package com.ralrovia.pma.main;

import com.google.android.gms.ads.AdListener;
import com.ralrovia.pma.utils.adError;

/**
 * Cargar Intertiel Ad de Admob por clase annonima
 *
 */
class SummaryActivity$InterstitialAdListener extends AdListener
{
	final SummaryActivity activity;
	
	SummaryActivity$InterstitialAdListener(SummaryActivity activity)
	{
	  this.activity = activity;
	}
	
	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		// The interstitial is shown as soon as it finishes loading, so starting the load is enough
		// to display it.
		activity.mInterstitial.show();
	  }
	
	@Override
	public void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);

		String errorReason = adError.getErrorReason(errorCode);
		String errorMessage = String.format("onAdFailedToLoad (%s)", errorReason);
	    }
	  
	
}; // AdListener
