/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd (SDK not served by the registry): load
 * answers "no fill" through the callback's onAdFailedToLoad on the main looper, unless a test
 * queued an InterstitialAd with MobileAds.queueAdForNextLoad, which then goes to onAdLoaded. It is
 * abstract as in the SDK, so the test's ad says what show does. Only the members the app calls.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;

public abstract class InterstitialAd {

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        // The context, ad unit id and request are ignored in this stub, whereas the SDK loads an
        // ad for that unit.
        MobileAds.answerLoad(InterstitialAd.class, null, loadCallback::onAdLoaded, loadCallback::onAdFailedToLoad);
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback);

    public abstract void show(Activity activity);
}
