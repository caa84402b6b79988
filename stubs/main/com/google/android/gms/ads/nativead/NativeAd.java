/*
 * Stand-in for the Google Mobile Ads SDK's NativeAd (SDK not served by the registry): the assets
 * of a native ad. It is abstract as in the SDK; this stand-in never makes one itself (loads answer
 * "no fill"), a test hands one in through MobileAds.queueAdForNextLoad. Only the members the app
 * calls.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

public abstract class NativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract Image getIcon();

    public abstract MediaContent getMediaContent();

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
