/*
 * Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback (SDK not served by the
 * registry): what happens to a shown full-screen ad. Only the callbacks the app overrides.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
