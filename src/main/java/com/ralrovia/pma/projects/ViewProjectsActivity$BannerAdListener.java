/*
 * Banner ad listener that shows the activity's ad view when an ad loads and sets it to GONE when
 * loading fails.
 */
package com.ralrovia.pma.projects;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.ralrovia.pma.utils.adError;

class ViewProjectsActivity$BannerAdListener extends AdListener {
    /**
     * The activity whose mAdView is toggled; the listener reaches the view only through this
     * reference.
     */
    final ViewProjectsActivity activity;

    ViewProjectsActivity$BannerAdListener(ViewProjectsActivity activity) {
        this.activity = activity;
    }

    @Override // com.google.android.gms.ads.AdListener
    public void onAdLoaded() {
        this.activity.mAdView.setVisibility(View.VISIBLE);
    }

    @Override // com.google.android.gms.ads.AdListener
    public void onAdFailedToLoad(int errorCode) {
        String.format("onAdFailedToLoad (%s)", adError.getErrorReason(errorCode));
        // Hidden on failure, so the layout keeps no empty ad space.
        this.activity.mAdView.setVisibility(View.GONE);
    }
}
