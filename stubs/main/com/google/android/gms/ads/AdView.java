/*
 * Stand-in for the Google Mobile Ads SDK's AdView (SDK not served by the registry): an empty
 * banner view whose loadAd answers "no fill" through its AdListener on the main looper, unless a
 * test queued this very view with MobileAds.queueAdForNextLoad. Only the members the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * This stub does not check that the ad size and ad unit id were set, unlike the SDK's AdView,
     * which throws IllegalStateException when loadAd comes before both are set.
     */
    public void loadAd(AdRequest adRequest) {
        MobileAds.answerLoad(AdView.class, this,
                view -> { if (adListener != null) adListener.onAdLoaded(); },
                error -> { if (adListener != null) adListener.onAdFailedToLoad(error); });
    }
}
