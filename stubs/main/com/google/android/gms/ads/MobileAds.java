/*
 * Stand-in for the Google Mobile Ads SDK's MobileAds (the SDK is not served by the registry and no
 * ad server can be reached): it keeps the request configuration, and every ad load in this
 * stand-in answers "no fill" (LoadAdError code 3) on the main looper, as the real SDK does when it
 * has no ad. A test can hand in an ad for the next matching load with queueAdForNextLoad; nothing
 * in the app calls that. Only the members the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Consumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MobileAds {

    private static final List<Object> queuedAds = new ArrayList<>();
    private static RequestConfiguration requestConfiguration;
    private static boolean initialized;

    private MobileAds() {
    }

    public static void initialize(Context context) {
        // This stub only sets a flag that no load reads, whereas the SDK's initialize starts the
        // SDK before ads are loaded.
        initialized = true;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    /**
     * Test hook of the stand-in (not in the SDK): the next load of the matching kind delivers this
     * ad instead of "no fill". An InterstitialAd goes to InterstitialAd.load, a NativeAd to an
     * AdLoader, and an AdView to that AdView's own loadAd.
     */
    public static synchronized void queueAdForNextLoad(Object ad) {
        queuedAds.add(ad);
    }

    /**
     * Plumbing of the stand-in (not in the SDK): takes the first queued ad that matches, and
     * answers the load on the main looper, with that ad or with "no fill".
     */
    public static <T> void answerLoad(Class<T> adType, Object forView, Consumer<T> onLoaded, Consumer<LoadAdError> onFailed) {
        T ad = null;
        synchronized (MobileAds.class) {
            for (Iterator<Object> it = queuedAds.iterator(); it.hasNext(); ) {
                Object queued = it.next();
                if (adType.isInstance(queued) && (forView == null || queued == forView)) {
                    ad = adType.cast(queued);
                    it.remove();
                    break;
                }
            }
        }
        final T delivered = ad;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (delivered != null) {
                if (onLoaded != null) onLoaded.accept(delivered);
            } else if (onFailed != null) {
                onFailed.accept(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads"));
            }
        });
    }
}
