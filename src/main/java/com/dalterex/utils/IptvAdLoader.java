/*
 * Shows an interstitial ad before IPTV playback and resumes the activity's playback once the ad is
 * dismissed, fails, is skipped or times out. loadInterstitial arms a main-thread timeout and
 * starts a load; the load callback retries failures and, on success, either shows the ad or defers
 * playback. The static state is shared across calls: timedOut keeps a late ad from showing,
 * retryCount counts failures, and handler holds the pending timeout that each settling path
 * clears.
 */
package com.dalterex.utils;

import android.os.Handler;
import android.os.Looper;

import com.dalterex.ActivityIptv;
import com.dalterex.Application;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class IptvAdLoader {
    /**
     * Only the timeout sets this, and only when AppConfig.loEnabled is false; otherwise an ad that
     * loads after the timeout is still shown.
     */
    static boolean timedOut;
    /**
     * Counts consecutive failures across retries and is reset to 0 when a load succeeds or the
     * loader gives up.
     */
    private static int retryCount = 0;
    private static Handler handler;

    // Gives up waiting for the ad and lets playback continue.
    private static void onLoadTimeout(ActivityIptv iptv) {

        Logger.logDetailed(Logger.LogLevel.error, "timer", "cancel loading ad");

        // Playback resumes only on a live activity. If the activity is gone, the retry count is
        // left unchanged.
        if (iptv != null && !iptv.isDestroyed()) {

            if (!AppConfig.loEnabled)
                timedOut = true;

            iptv.startAdShown = true;
            iptv.resumePlayback();

            handler.removeCallbacksAndMessages(null);
            retryCount = 0;

        } else {
            Logger.logDetailed(Logger.LogLevel.error, "timer", "but activity finished");
        }

    }

    public static void loadInterstitial(ActivityIptv iptv) {
        timedOut = false;

        // Each call, retries included, drops the old timeout and restarts the whole wait, so with
        // twLimit 10 every attempt gets 10000 ms.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> onLoadTimeout(iptv), AppConfig.twLimit * 1000);

        InterstitialAd.load(Application.getInstance(), AppConfig.getNativeAdUnitId(), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

                Logger.LogLevel logLevel = Logger.LogLevel.debug;
                Logger.logDetailed(logLevel, "iptv", "iptv ad : onAdFailedToLoad retry => " + retryCount + "   error : " + loadAdError.getMessage());

                // retryCount goes 1, 2, 3 on successive failures, so the ad is requested three
                // times before playback resumes without it.
                retryCount++;
                if (retryCount < 3)
                    loadInterstitial(iptv);
                else {
                    Logger.logDetailed(logLevel, "iptv", "iptv ad : onAdFailedToLoad skip");
                    iptv.startAdShown = true;
                    iptv.resumePlayback();

                    handler.removeCallbacksAndMessages(null);
                    retryCount = 0;

                }
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {

                // Stops the timeout so it cannot resume playback underneath the ad.
                handler.removeCallbacksAndMessages(null);
                retryCount = 0;

                // In the background the ad is never shown. Playback is flagged as resumeRequested
                // instead of resuming right away.
                if (Application.isActive()) {

                    Logger.logDetailed(Logger.LogLevel.debug, "iptv", "iptv ad : onAdLoaded isInForeground => show");

                    // If the timeout has already resumed playback, the loaded ad is dropped.
                    if (!timedOut) ad.show(iptv);

                } else {
                    Logger.logDetailed(Logger.LogLevel.debug, "iptv", "iptv ad : onAdLoaded => skip");
                    iptv.startAdShown = true;
                    iptv.resumeRequested = true;
                }

                // Dismissal resumes playback and unmutes, undoing the mute applied when the ad
                // appears. A show failure only resumes playback.
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        Logger.logDetailed(Logger.LogLevel.debug, "iptv", "iptv ad : onAdDismissedFullScreenContent");
                        iptv.startAdShown = true;
                        iptv.resumePlayback();

                        iptv.unmutePlayer();

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        Logger.logDetailed(Logger.LogLevel.debug, "iptv", "iptv ad : onAdFailedToShowFullScreenContent => " + adError.getMessage());
                        iptv.startAdShown = true;
                        iptv.resumePlayback();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        Logger.logDetailed(Logger.LogLevel.debug, "iptv", "iptv ad : onAdShowedFullScreenContent");

                        if (iptv != null && !iptv.isDestroyed()) {
                            iptv.mutePlayer();
                        }
                    }
                });

            }
        });
    }
}
