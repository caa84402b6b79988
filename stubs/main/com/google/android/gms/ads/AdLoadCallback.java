/*
 * Stand-in for the Google Mobile Ads SDK's AdLoadCallback (SDK not served by the registry): the
 * two outcomes of a full-screen ad load.
 */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {

    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
