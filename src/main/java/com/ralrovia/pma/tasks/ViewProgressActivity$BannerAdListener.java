package com.ralrovia.pma.tasks;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.ralrovia.pma.utils.adError;

class ViewProgressActivity$BannerAdListener
  extends AdListener
{
  final ViewProgressActivity activity;
  
  ViewProgressActivity$BannerAdListener(ViewProgressActivity paramViewProgressActivity)
  {
    activity = paramViewProgressActivity;
  }
  
  public void onAdFailedToLoad(int paramInt)
  {
    String.format("onAdFailedToLoad (%s)", new Object[] { adError.getErrorReason(paramInt) });
    // 8 is View.GONE, so a failed ad takes no layout space. onAdLoaded's 0 makes it VISIBLE again.
    activity.mAdView.setVisibility(View.GONE);
  }
  
  public void onAdLoaded()
  {
    activity.mAdView.setVisibility(View.VISIBLE);
  }
}
