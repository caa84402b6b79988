/*
 * Stand-in for the Google Mobile Ads SDK's AdListener (SDK not served by the registry): the
 * outcome of a banner or AdLoader load.
 */
package com.google.android.gms.ads;

/**
 * This stub has only these two callbacks; the SDK's AdListener also has onAdClicked, onAdClosed,
 * onAdImpression and onAdOpened.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
