package com.dalterex.utils;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.dalterex.ActivityMain;
import com.dalterex.Application;
import com.google.android.gms.ads.y.a;
import com.google.android.gms.ads.y.b;

/**
 * Keeps one ad object per slot in static fields and a retry counter per slot. All of this is
 * process-wide, so overlapping calls for the same slot share one counter and one field.
 */
public class AdLoader {
    private static a mainAd;
    private static a activityAd;
    private static a fragmentAd;

    private static int mainAdRetries = 0;
    private static int activityAdRetries = 0;
    private static int fragmentAdRetries = 0;

    /**
     * Uses the interstitial unit id. With showAd set, the fragment is shown after a successful
     * response or after the third failure. An earlier failure only starts another request and
     * shows nothing yet.
     */
    public static void loadFragmentAd(final ActivityMain activity, final boolean showAd, final Fragment fragment, final String tag, final boolean fromSeries, final boolean fromVod, final boolean showSuccess, final boolean showResetPinFragment) {
        a.a(Application.getInstance(), AppConfig.getInterstitialAdUnitId(), new com.google.android.gms.ads.f_2.a().c(), new b() {
            @Override
            public void a(com.google.android.gms.ads.m interstitialAdError) {
                fragmentAd = null;
                // The counter counts attempts, not retries. The third failure falls into the else
                // branch, so one cycle makes at most three requests.
                fragmentAdRetries++;

                if (fragmentAdRetries < 3) {
                    loadFragmentAd(activity, showAd, fragment, tag, fromSeries, fromVod, showSuccess, showResetPinFragment);
                }
                else {
                    // The counter is reset so that the next call starts a fresh cycle of three
                    // attempts.
                    fragmentAdRetries = 0;
                    if (showAd) {
                        activity.showFragment(fragment, tag, fromSeries, fromVod, showSuccess, showResetPinFragment);
                    }
                }
            }

            @Override
            public void b(a interstitialAd) {
                fragmentAd = interstitialAd;
                // d(activity) is called only while Application.isActive() is true. The fragment
                // below is shown either way.
                if (Application.isActive()) {
                    fragmentAd.d(activity);
                }

                // The fragment is shown right after d(activity) returns. It does not wait for any
                // of the listener callbacks below.
                if (showAd) {
                    activity.showFragment(fragment, tag, fromSeries, fromVod, showSuccess, showResetPinFragment);
                }

                // All three callbacks clear fragmentAd, so the stored object is dropped on every
                // path. The listener is attached only after d(activity) has already been called.
                fragmentAd.b(new com.google.android.gms.ads.l() {
                    @Override
                    public void a() {
                        super.a();
                        fragmentAd = null;
                    }
                    @Override
                    public void b(com.google.android.gms.ads.a adError) {
                        super.b(adError);
                        fragmentAd = null;
                    }
                    @Override
                    public void d() {
                        super.d();
                        fragmentAd = null;
                    }
                });
            }
        });
    }

    /**
     * Same flow as loadFragmentAd but with the rewarded unit id. With showAd set, the bottom
     * navigation is set up after a success or after the third failure.
     */
    public static void loadMainAd(final ActivityMain activity, final boolean showAd) {
        a.a(Application.getInstance(), AppConfig.getRewardedAdUnitId(), new com.google.android.gms.ads.f_2.a().c(), new b() {
            @Override
            public void a(com.google.android.gms.ads.m interstitialAdError) {
                mainAd = null;
                mainAdRetries++;

                // After the third failure, a call without showAd leaves the bottom navigation
                // untouched.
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
            public void b(a interstitialAd) {
                mainAd = interstitialAd;
                if (Application.isActive()) {
                    mainAd.d(activity);
                }

                if (showAd) {
                    //show the main navigation
                    activity.setupBottomNavigation();
                }

                mainAd.b(new com.google.android.gms.ads.l() {
                    @Override
                    public void a() {
                        super.a();
                        mainAd = null;
                    }
                    @Override
                    public void b(com.google.android.gms.ads.a adError) {
                        super.b(adError);
                        mainAd = null;
                    }
                    @Override
                    public void d() {
                        super.d();
                        mainAd = null;
                    }
                });
            }
        });
    }

    /**
     * Uses the app-open unit id and the passed activity as the context. There is no follow-up UI,
     * so the final failure only resets the counter.
     */
    public static void loadActivityAd(final Activity activity) {
        a.a(activity, AppConfig.getAppOpenAdUnitId(), new com.google.android.gms.ads.f_2.a().c(), new b() {
            @Override
            public void a(com.google.android.gms.ads.m interstitialAdError) {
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
            public void b(a interstitialAd) {
                activityAd = interstitialAd;
                if (Application.isActive()) {
                    activityAd.d(activity);
                }

                activityAd.b(new com.google.android.gms.ads.l() {
                    @Override
                    public void a() {
                        super.a();
                        activityAd = null;
                    }
                    @Override
                    public void b(com.google.android.gms.ads.a adError) {
                        super.b(adError);
                        activityAd = null;
                    }
                    @Override
                    public void d() {
                        super.d();
                        activityAd = null;
                    }
                });
            }
        });
    }
}
