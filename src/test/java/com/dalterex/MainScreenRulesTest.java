package com.dalterex;

import static com.dalterex.MainScreenTest.main;
import static com.dalterex.MainScreenTest.preferences;
import static com.dalterex.MainScreenTest.pressBack;
import static com.dalterex.MainScreenTest.select;
import static com.dalterex.MainScreenTest.splash;
import static com.dalterex.MainScreenTest.title;
import static com.dalterex.MainScreenTest.toolbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.dalterex.example.StubServerRule;
import com.dalterex.fragment.PageFragment;
import com.dalterex.utils.AppConfig;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the main screen rests on: its stack and toolbar restore, the exit-flow counters, the ad retries. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenRulesTest {

    @Rule
    public final StubServerRule stub = new StubServerRule();

    @After
    public void putBackConfig() {
        MainScreenTest.resetConfig();
    }

    @Test
    public void backRestoresTheToolbarOfTheEntryBelowAndTheShownTitleIsNotPushedAgain() throws Exception {
        ActivityMain main = main(splash());
        List<List<Object>> pushed = new ArrayList<>();
        pushed.add(toolbar(main));
        main.showNetworkPage("News", PageFragment.PageSourceType.Category, 11);
        pushed.add(toolbar(main));
        assertEquals(Arrays.asList("News", true, false, false, true, true), toolbar(main));
        main.navigateToMenu(R.id.network_detail, "Aurora News", 101);
        pushed.add(toolbar(main));
        assertEquals(Arrays.asList("Aurora News", true, false, false, true, false), toolbar(main));
        select(main, R.id.nav_search);
        pushed.add(toolbar(main));
        main.navigateToMenu(R.id.nav_search, "Search", 0);
        assertEquals(4, main.navStack.size());
        select(main, R.id.nav_category);
        pushed.add(toolbar(main));

        while (main.navStack.size() > 1) {
            Fragment top = main.navStack.get(main.navStack.size() - 1).getFragment();
            pressBack(main);
            assertFalse(top.isAdded());
            assertTrue(main.navStack.get(main.navStack.size() - 1).getFragment().isVisible());
            assertEquals(pushed.get(main.navStack.size() - 1), toolbar(main));
        }
        assertEquals("Home", title(main));
    }

    /** What the first back at the root shows on a main screen opened with these counters. */
    private static String firstBackAtRoot(Intent intent, int openAppBefore, int feedback, boolean delayed, boolean rated) {
        preferences().edit().putInt("openApp", openAppBefore).putInt("feedback", feedback)
                .putBoolean("delayed_feedback", delayed).putBoolean("rated", rated).commit();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, intent).setup().get();
        int toasts = ShadowToast.shownToastCount();
        pressBack(main);
        assertFalse(main.isFinishing());
        String shown = main.findViewById(R.id.feedback_positive) != null ? "feedback"
                : main.findViewById(R.id.maybe_later) != null ? "share"
                : ShadowToast.shownToastCount() > toasts ? ShadowToast.getTextOfLatestToast() : "nothing";
        if (!shown.equals(ShadowToast.getTextOfLatestToast())) {
            // Once a view was offered, the next back leaves at once and counts the exit.
            pressBack(main);
            assertTrue(main.isFinishing());
            assertEquals(feedback + 1, preferences().getInt("feedback", 0));
        }
        return shown;
    }

    @Test
    public void exitFlowOffersFeedbackOrShareByTheCountersElseThePressAgainToast() throws Exception {
        Intent intent = splash();
        String toast = "Press back again to exit";
        // The feedback view every fifth open (open count % 5 == 1), every thirteenth once delayed, never once rated.
        assertEquals("feedback", firstBackAtRoot(intent, 5, 1, false, false));
        assertEquals(toast, firstBackAtRoot(intent, 5, 1, true, false));
        assertEquals("feedback", firstBackAtRoot(intent, 13, 1, true, false));
        assertEquals(toast, firstBackAtRoot(intent, 5, 1, false, true));
        // The share view at the feedback counts 3, 7, 19, 34, 51, 71, then every multiple of 25.
        for (int feedback : new int[]{3, 71, 100}) {
            assertEquals("feedback " + feedback, "share", firstBackAtRoot(intent, 1, feedback, false, false));
        }
        for (int feedback : new int[]{4, 80}) {
            assertEquals("feedback " + feedback, toast, firstBackAtRoot(intent, 1, feedback, false, false));
        }

        // The toast: a second back within two seconds leaves and counts the exit; a later one toasts again.
        preferences().edit().putInt("openApp", 1).putInt("feedback", 1).commit();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, intent).setup().get();
        pressBack(main);
        int toasts = ShadowToast.shownToastCount();
        Thread.sleep(2100);
        pressBack(main);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        pressBack(main);
        assertTrue(main.isFinishing());
        assertEquals(2, preferences().getInt("feedback", 0));
    }

    /** An interstitial the ads stand-in hands out; it notes being shown. */
    static class ShownAd extends InterstitialAd {
        boolean shown;

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        }

        @Override
        public void show(Activity activity) {
            shown = true;
        }
    }

    /** Runs the main looper's tasks queued so far (the ads stand-in answers a load with one), not those they queue. */
    private static void runQueuedTasks() {
        boolean[] reached = {false};
        new Handler(Looper.getMainLooper()).post(() -> reached[0] = true);
        while (!reached[0]) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    @Test
    public void adLoadsTryThreeTimesThenFallThroughToTheScreen() throws Exception {
        Intent intent = splash();
        // The open-app interstitial: after its third "no fill" the bottom navigation is set up, once.
        AppConfig.openAppAdInterval = 1;
        AppConfig.soaEnabled = true;
        AppConfig.toaAdType = AppConfig.AdType.interstitialAd;
        ActivityMain main = main(intent);
        BottomNavigationView navigation = main.findViewById(R.id.bottomNavigationView);
        assertTrue(MainScreenTest.shown(main, R.id.bottomNavigationView));
        assertEquals(5, navigation.getMenu().size());
        assertEquals(1, main.navStack.size());

        // The interstitial on a page change: the page shows after the third "no fill", and each
        // page change counts its tries afresh.
        AppConfig.redirectAdInterval = 1;
        AppConfig.tmAdType = AppConfig.AdType.interstitialAd;
        int[] items = {R.id.nav_category, R.id.nav_search};
        String[] titles = {"Categories", "Search"};
        for (int i = 0; i < items.length; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            int size = main.navStack.size();
            main.navigateToMenu(items[i], titles[i], 0);
            for (int failures = 1; failures < 3; failures++) {
                runQueuedTasks();
                assertEquals(size, main.navStack.size());
            }
            runQueuedTasks();
            assertEquals(size + 1, main.navStack.size());
            assertEquals(titles[i], title(main));
        }
        // An ad served on a retry is shown, and the page with it.
        main.navigateToMenu(R.id.nav_my_cloob, "Favorites", 0);
        ShownAd ad = new ShownAd();
        MobileAds.queueAdForNextLoad(ad);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.shown);
        assertEquals("Favorites", title(main));
        // Tapping the shown item again builds no page, so no ad is shown for it; the next page gets it.
        ShownAd kept = new ShownAd();
        MobileAds.queueAdForNextLoad(kept);
        main.navigateToMenu(R.id.nav_my_cloob, "Favorites", 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(kept.shown);
        main.navigateToMenu(R.id.nav_category, "Categories", 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(kept.shown);

        // The player's start ad (IptvAdLoader) opened from the IPTV page: playback goes on after the
        // third "no fill", before its timeout.
        AppConfig.redirectAdInterval = 0;
        select(main, R.id.nav_iptv);
        ((EditText) main.findViewById(R.id.input)).setText("https://media.dalterex.test/hls/n101/index.m3u8");
        main.findViewById(R.id.button).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        ActivityIptv player = Robolectric.buildActivity(ActivityIptv.class, play).setup().get();
        assertTrue(player.startAdShown);
    }
}
