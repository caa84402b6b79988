package com.dalterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalterex.example.Host;
import com.dalterex.example.StubServerRule;
import com.dalterex.utils.AppConfig;
import com.dalterex.utils.LocaleHelper;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main screen as the app opens it after the splash, against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public final StubServerRule stub = new StubServerRule();

    @After
    public void putBackConfig() {
        resetConfig();
    }

    /** AppConfig is process-wide (and applyJwt never clears loEnabled or soaEnabled): put back what the tests set. */
    static void resetConfig() {
        AppConfig.loEnabled = false;
        AppConfig.soaEnabled = false;
        AppConfig.openAppAdInterval = 0;
        AppConfig.redirectAdInterval = 0;
        AppConfig.stLimit = 3;
    }

    static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", Context.MODE_PRIVATE);
    }

    /** First start from ActivitySplash: the intent it opens ActivityMain with. */
    static Intent splash() throws InterruptedException {
        Intent next = Host.nextStartedActivity(Robolectric.buildActivity(ActivitySplash.class).setup().get(), 30_000);
        assertNotNull(next);
        return next;
    }

    /** ActivityMain as the splash opens it, once its home page has loaded. */
    static ActivityMain main(Intent intent) throws InterruptedException {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, intent).setup().get();
        assertTrue(Host.runUntil(() -> Host.visibleTexts(main.findViewById(R.id.frame_content)).contains("TV channels"), 30_000));
        return main;
    }

    static String title(ActivityMain main) {
        return ((TextView) main.findViewById(R.id.toolbar).findViewById(R.id.title)).getText().toString();
    }

    static boolean shown(ActivityMain main, int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The toolbar: title, then which of back, share, search bar, global toolbar and global filter show. */
    static List<Object> toolbar(ActivityMain main) {
        return Arrays.asList(title(main), shown(main, R.id.back), shown(main, R.id.share), shown(main, R.id.search_toolbar),
                shown(main, R.id.global_toolbar), shown(main, R.id.filter_global_button));
    }

    /** The system back key, as the window delivers it. */
    static void pressBack(ActivityMain main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void select(ActivityMain main, int itemId) {
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(itemId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bottomNavigationPushesItemsWithTheirToolbarAndBackLeavesAtTheRoot() throws Exception {
        ActivityMain main = main(splash());
        BottomNavigationView navigation = main.findViewById(R.id.bottomNavigationView);
        assertEquals(View.VISIBLE, navigation.getVisibility());
        Menu menu = navigation.getMenu();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            items.add(menu.getItem(i).getTitle().toString());
        }
        assertEquals(Arrays.asList("Home", "Categories", "Search", "Favorites", "IPTV"), items);
        assertEquals(Arrays.asList("Home", false, false, false, true, false), toolbar(main));
        assertFalse(shown(main, R.id.adView)); // the server's config asks for no banner

        select(main, R.id.nav_search);
        assertEquals(Arrays.asList("Search", false, false, true, false, false), toolbar(main));
        select(main, R.id.nav_iptv);
        assertEquals(Arrays.asList("IPTV", true, false, false, true, false), toolbar(main));
        assertEquals(3, main.navStack.size());
        assertTrue(main.navStack.get(2).getFragment().isVisible());

        main.findViewById(R.id.back).performClick();
        assertEquals(Arrays.asList("Search", false, false, true, false, false), toolbar(main));
        pressBack(main);
        assertEquals(Arrays.asList("Home", false, false, false, true, false), toolbar(main));
        assertEquals(1, main.navStack.size());
        assertTrue(main.navStack.get(0).getFragment().isVisible());

        // At the root on the first start (the first open), back offers the feedback view; the next back leaves.
        pressBack(main);
        main.findViewById(R.id.feedback_negative).performClick();
        assertNull(main.findViewById(R.id.feedback_positive));
        assertTrue(preferences().getBoolean("delayed_feedback", false));
        assertFalse(main.isFinishing());
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void remoteConfigRegistersTheDeviceAndStoresItsKeys() throws Exception {
        ActivityMain main = main(splash());
        assertTrue(Host.runUntil(() -> preferences().getBoolean("glRegistered", false), 30_000));
        // getparams.aspx gives the API key and password, authMobile.aspx, sent them, the device's token and pw.
        assertEquals("stub-api-key", preferences().getString("glApiKey", ""));
        assertEquals("stub-api-password", preferences().getString("glApiPassword", ""));
        assertEquals("stub-device-pw", preferences().getString("glPW", ""));
        assertTrue(preferences().getString("glToken", "").matches("[0-9a-f]{32}"));
        assertFalse(main.isFinishing());
    }

    /** A native ad for the ads stand-in to hand out. */
    static NativeAd nativeAd(String headline, String body, String callToAction) {
        VideoController video = new VideoController();
        return new NativeAd() {
            public String getHeadline() { return headline; }
            public String getBody() { return body; }
            public String getCallToAction() { return callToAction; }
            public Image getIcon() { return new Image() { public Drawable getDrawable() { return null; } }; }
            public MediaContent getMediaContent() { return () -> video; }
        };
    }

    @Test
    public void openAppNativeAdShowsOverTheScreenAndItsSkipButtonCountsDownAndCloses() throws Exception {
        Intent intent = splash();
        AppConfig.openAppAdInterval = 1;
        AppConfig.soaEnabled = true;
        AppConfig.toaAdType = AppConfig.AdType.nativeAd;
        AppConfig.stLimit = 3;
        AppConfig.bannerEnabled = true;
        MobileAds.queueAdForNextLoad(nativeAd("Aurora Ad", "An ad body", "Install"));
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, intent).setup().get();

        View holder = main.findViewById(R.id.nativeFullAdHolder);
        TextView skip = main.findViewById(R.id.skip);
        assertEquals(View.VISIBLE, holder.getVisibility());
        assertTrue(Host.visibleTexts(holder).containsAll(Arrays.asList("Aurora Ad", "An ad body", "Install")));
        TextView install = main.findViewById(R.id.ad_call_to_action); // re-enabled, it keeps its text colour
        int textColour = install.getCurrentTextColor();
        install.setEnabled(false);
        install.setEnabled(true);
        assertEquals(textColour, install.getCurrentTextColor());
        // The screen behind it is set up all the same.
        assertTrue(shown(main, R.id.bottomNavigationView));
        // The banner was asked for, answered "no fill", and keeps its place.
        assertTrue(((ViewGroup) main.findViewById(R.id.adHolder)).getChildAt(0) instanceof AdView);
        assertTrue(shown(main, R.id.adView));
        for (String count : new String[]{"3", "2", "1"}) {
            assertEquals(count, skip.getText().toString());
            assertFalse(skip.isEnabled());
            skip.performClick();
            assertEquals(View.VISIBLE, holder.getVisibility());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(skip.isEnabled());
        skip.performClick();
        assertEquals(View.GONE, holder.getVisibility());
    }

    @Test
    public void loEnabledSwitchesToPersianAndRestartsAndOtherwiseBackToEnglish() throws Exception {
        Intent intent = splash();
        AppConfig.loEnabled = true;
        ActivityMain english = Robolectric.buildActivity(ActivityMain.class, intent).setup().get();
        assertTrue(english.isFinishing());
        assertEquals("fa", LocaleHelper.getCurrentLanguage(english));
        Intent restart = shadowOf(english).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), restart.getComponent().getClassName());

        ActivityMain persian = Robolectric.buildActivity(ActivityMain.class, restart).setup().get();
        assertFalse(persian.isFinishing());
        assertEquals("fa", persian.getResources().getConfiguration().getLocales().get(0).getLanguage());

        AppConfig.loEnabled = false;
        ActivityMain again = Robolectric.buildActivity(ActivityMain.class, intent).setup().get();
        assertTrue(again.isFinishing());
        assertEquals("en", LocaleHelper.getCurrentLanguage(again));
        assertEquals("en", Robolectric.buildActivity(ActivityMain.class, shadowOf(again).getNextStartedActivity())
                .setup().get().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
