/*
 * Sets up the process before any activity runs. attachBaseContext wraps the base context with
 * LocaleHelper and installs MultiDex. onCreate loads the app font, keeps the singleton,
 * initializes ObjectBoxHolder and Google Mobile Ads with a list of test devices, and records a
 * start time.
 */
package com.dalterex;

import android.content.Context;
import android.graphics.Typeface;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.dalterex.utils.DisplayUtils;
import com.dalterex.utils.LocaleHelper;
import com.dalterex.utils.ObjectBoxHolder;

import java.util.ArrayList;
import java.util.List;

public class Application extends MultiDexApplication {

    /**
     * Stays null until onCreate loads the regular font from assets.
     */
    public static Typeface appTypeface;

    private static Application instance;
    /**
     * Starts false; only activate and deactivate change it.
     */
    private static boolean active = false;

    /**
     * Returns null if called before onCreate has assigned instance.
     */
    public static synchronized Application getInstance() {
        return instance;
    }

    public static boolean isActive() {
        return active;
    }

    public static void deactivate() {
        active = false;
    }

    public static void activate() {
        active = true;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrapContext(base));
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/iransansmobile_bold.ttf");
        appTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/iransansmobile.ttf");

        instance = this;

        ObjectBoxHolder.init(this);

        com.google.android.gms.ads.MobileAds.initialize(this);

        List<String> devices = new ArrayList<>();
        devices.add("B3EEABB8EE11C2BE770B684D95219ECB");
        devices.add("25050FBA0303930A6B89C59EA4070C2B");
        devices.add("62B18D943D19F7FE94468A0DD2440208");

        // to get test ads
        com.google.android.gms.ads.RequestConfiguration.Builder configuration = new com.google.android.gms.ads.RequestConfiguration.Builder();
        configuration.setTestDeviceIds(devices);
        com.google.android.gms.ads.MobileAds.setRequestConfiguration(configuration.build());

        // Whole seconds since the epoch; the integer division drops the milliseconds, so 12,345 ms
        // becomes 12.
        DisplayUtils.startTime = System.currentTimeMillis() / 1000;
    }

}
