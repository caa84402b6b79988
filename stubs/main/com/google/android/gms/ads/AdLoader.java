/*
 * Stand-in for the Google Mobile Ads SDK's AdLoader (SDK not served by the registry): loadAd
 * answers "no fill" through the AdListener on the main looper, unless a test queued a NativeAd
 * with MobileAds.queueAdForNextLoad, which then goes to the forNativeAd listener. Only the
 * members the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {

    private final NativeAd.OnNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;

    private AdLoader(NativeAd.OnNativeAdLoadedListener nativeAdListener, AdListener adListener) {
        this.nativeAdListener = nativeAdListener;
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        MobileAds.answerLoad(NativeAd.class, null,
                ad -> { if (nativeAdListener != null) nativeAdListener.onNativeAdLoaded(ad); },
                error -> { if (adListener != null) adListener.onAdFailedToLoad(error); });
    }

    public static class Builder {
        private final Context context;
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;
        private NativeAdOptions nativeAdOptions;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeAdListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            this.nativeAdOptions = options;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        /**
         * The context, ad unit id and native ad options are kept but never used by loadAd in this
         * stub, whereas the SDK's AdLoader requests ads for that unit with those options.
         */
        public AdLoader build() {
            return new AdLoader(nativeAdListener, adListener);
        }
    }
}
