/*
 * Loads one interstitial ad at a time through Google Mobile Ads for three callers, each with its
 * own static slot and retry counter. Every loader follows the same path: it requests an ad and
 * retries on failure until three attempts in a row have failed. On success it stores the ad, shows
 * it when Application.isActive() is true and attaches a listener that clears the slot. The
 * fragment and main loaders then run a UI step on ActivityMain, gated by showAd, both on success
 * and after the last failure; the activity loader has no UI step.
 */
package com.dalterex.utils;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.dalterex.ActivityMain;
import com.dalterex.Application;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdLoader {
    /**
     * Each slot holds the last ad its loader received. It is set on load, nulled on load failure
     * and nulled again by every full-screen callback.
     */
    private static InterstitialAd mainAd;
    private static InterstitialAd activityAd;
    private static InterstitialAd fragmentAd;

    /**
     * Consecutive-failure counters, one per loader. They are static, so overlapping calls of the
     * same loader share one count. Example: three failures give counts 1 and 2, each retried, then
     * 3, which stops retrying and resets the counter to 0.
     */
    private static int mainAdRetries = 0;
    private static int activityAdRetries = 0;
    private static int fragmentAdRetries = 0;

    /**
     * Loads with the application context rather than the activity; the activity is used only for
     * show() and showFragment(). All eight arguments pass unchanged into each retry. When showAd
     * is true the fragment is shown once per chain, either after a load or after the third
     * failure.
     */
    public static void loadFragmentAd(final ActivityMain activity, final boolean showAd, final Fragment fragment, final String title, final boolean showBack, final boolean showShare, final boolean showSearch, final boolean showFilter) {
        InterstitialAd.load(Application.getInstance(), AppConfig.getInterstitialAdUnitId(), new com.google.android.gms.ads.AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError interstitialAdError) {
                fragmentAd = null;
                fragmentAdRetries++;

                // Retries at once with no delay; the recursive call starts a fresh load whose
                // callback repeats this check.
                if (fragmentAdRetries < 3) {
                    loadFragmentAd(activity, showAd, fragment, title, showBack, showShare, showSearch, showFilter);
                }
                else {
                    // The counter is reset before giving up, so the next call of loadFragmentAd
                    // gets three fresh attempts.
                    fragmentAdRetries = 0;
                    if (showAd) {
                        activity.showFragment(fragment, title, showBack, showShare, showSearch, showFilter);
                    }
                }
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                fragmentAd = interstitialAd;
                // A success clears earlier failures, so a later failure chain again gets three
                // attempts.
                fragmentAdRetries = 0;
                // show(activity) is called only while Application.isActive() is true. The fragment
                // below is shown either way.
                if (Application.isActive()) {
                    fragmentAd.show(activity);
                }

                // The fragment is shown right after show(activity) returns. It does not wait for any
                // of the listener callbacks below.
                if (showAd) {
                    activity.showFragment(fragment, title, showBack, showShare, showSearch, showFilter);
                }

                // All three callbacks clear fragmentAd, so the stored object is dropped on every
                // path. The listener is attached only after show(activity) has already been called.
                fragmentAd.setFullScreenContentCallback(new com.google.android.gms.ads.FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        fragmentAd = null;
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        fragmentAd = null;
                    }
                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        fragmentAd = null;
                    }
                });
            }
        });
    }

    public static void loadMainAd(final ActivityMain activity, final boolean showAd) {
        // Requests an InterstitialAd with the rewarded ad unit id. When showAd is true,
        // setupBottomNavigation() runs after a load or after the third failed attempt, so
        // navigation is set up even when no ad arrives.
        InterstitialAd.load(Application.getInstance(), AppConfig.getRewardedAdUnitId(), new com.google.android.gms.ads.AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError interstitialAdError) {
                mainAd = null;
                mainAdRetries++;

                if (mainAdRetries < 3) {
                    loadMainAd(activity, showAd);
                }
                else {
                    mainAdRetries = 0;
                    //show the main navigation
                    if (showAd) {
                        activity.setupBottomNavigation();
                    }
                }
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mainAd = interstitialAd;
                mainAdRetries = 0;
                // show() runs before setupBottomNavigation() and before the listener is attached,
                // the same order as in loadFragmentAd.
                if (Application.isActive()) {
                    mainAd.show(activity);
                }

                if (showAd) {
                    //show the main navigation
                    activity.setupBottomNavigation();
                }

                mainAd.setFullScreenContentCallback(new com.google.android.gms.ads.FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        mainAd = null;
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        mainAd = null;
                    }
                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        mainAd = null;
                    }
                });
            }
        });
    }

    public static void loadActivityAd(final Activity activity) {
        // Unlike the other loaders, this one passes the activity as the load context and has no UI
        // step, so after three failures it only resets its counter.
        InterstitialAd.load(activity, AppConfig.getAppOpenAdUnitId(), new com.google.android.gms.ads.AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError interstitialAdError) {
                activityAd = null;
                activityAdRetries++;

                if (activityAdRetries < 3) {
                    loadActivityAd(activity);
                }
                else {
                    activityAdRetries = 0;
                }
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                activityAd = interstitialAd;
                activityAdRetries = 0;
                // When the app is not active the ad is not shown and stays in activityAd until a
                // later load or failure overwrites it; nothing in this class shows a stored ad
                // afterwards.
                if (Application.isActive()) {
                    activityAd.show(activity);
                }

                // Every callback nulls the slot, so activityAd is non-null only between a load and
                // the first full-screen event.
                activityAd.setFullScreenContentCallback(new com.google.android.gms.ads.FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        activityAd = null;
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        activityAd = null;
                    }
                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        activityAd = null;
                    }
                });
            }
        });
    }
}
