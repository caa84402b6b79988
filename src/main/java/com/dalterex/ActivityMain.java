/*
 * Hosts a stack of fragments in one content frame, under a toolbar whose back, share, filter and
 * search parts follow the flags of the fragment on top. Bottom navigation, launch intent extras
 * and other callers push screens through navigateToMenu or showNetworkPage. Both end in
 * showFragment, or hand the fragment to AdLoader. navStack is the shared state: showFragment
 * appends to it, and handleBack pops it and restores the toolbar from the new top entry. At the
 * root, handleBack picks between a feedback view, a share view and a double-press exit. Counters
 * kept in AppPreferences decide when full-screen interstitial or native ads appear, and onCreate
 * also starts an asynchronous two-step credential fetch and device registration, a banner and a
 * topic subscription.
 */
package com.dalterex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dalterex.View.NetCloseView;
import com.dalterex.View.NetTextView;
import com.dalterex.fragment.AdsFragment;
import com.dalterex.fragment.CategoryFragment;
import com.dalterex.fragment.ChannelListFragment;
import com.dalterex.fragment.IptvFragment;
import com.dalterex.fragment.NetworkDetailFragment;
import com.dalterex.fragment.PageFragment;
import com.dalterex.fragment.PrivacyPolicyFragment;
import com.dalterex.fragment.SearchFragment;
import com.dalterex.model.FragmentHolder;
import com.dalterex.network.AuthServiceProvider;
import com.dalterex.b0.request.DeviceInfoRequest;
import com.dalterex.b0.request.DeviceRegistrationRequest;
import com.dalterex.b0.response.ApiCredentialsResponse;
import com.dalterex.b0.response.KeysResponse;
import com.dalterex.utils.AdLoader;
import com.dalterex.utils.AppConfig;
import com.dalterex.utils.AppPreferences;
import com.dalterex.utils.Logger;
import com.dalterex.utils.NetworkUtils;
import com.dalterex.utils.ViewHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import crosspromotion.CrossPromotionLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * onResume and onPause bracket Application.activate and Application.deactivate, and handleBack
 * reads that state through Application.isActive before it offers the feedback view.
 */
public class ActivityMain extends LanguageActivity {
    /**
     * Holds the last fragment passed to showFragment, including null. getCurrentFragment reads
     * navStack rather than this field.
     */
    private Fragment currentFragment = null;
    /**
     * The top of the stack is the last element. Each fragment's manager tag is the stack size
     * before it was pushed, so the first fragment gets tag "0" and the second gets "1".
     */
    public List<FragmentHolder> navStack = new ArrayList<>();
    /**
     * Created in onCreate and read by the navigation, ad and exit logic and by the network
     * callbacks of loadRemoteConfig.
     */
    private AppPreferences appSettings;

    /**
     * Only the visibility of these toolbar views is managed here. backButton is the only one whose
     * click is handled in this class.
     */
    private AppCompatTextView titleView;
    private RelativeLayout searchToolbar, globalToolbar;
    public EditText searchInput;
    private AppCompatImageView backButton;
    public AppCompatImageView searchButton;
    public AppCompatImageView filterButton;
    public AppCompatImageView shareButton;
    public AppCompatImageView filterGlobalButton;

    private AdView adView;
    /**
     * Time in milliseconds of the last root back press that showed the exit toast. A second press
     * within 2000 ms of it exits.
     */
    private long lastBackPressTime = 0;
    /**
     * Once the feedback or share view has been shown, the next root back press counts feedback and
     * finishes. This class never resets the flag.
     */
    private boolean exitPromptShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logDetailed(Logger.LogLevel.info, "hmd", "onCreate started");

        Logger.logDetailed(Logger.LogLevel.info, "hmd", "before get glwiz");
        // Runs before appSettings is assigned. The callbacks still find it set, because Retrofit
        // on Android delivers callbacks on the main thread, and that happens only after onCreate
        // returns.
        loadRemoteConfig();
        Logger.logDetailed(Logger.LogLevel.info, "hmd", "after get glwiz");

        // The layout must be in place before initToolbar and the later findViewById calls, or they
        // would return null.
        setContentView(R.layout.activity_main);
        Logger.logDetailed(Logger.LogLevel.info, "hmd", "before add flags main");
        // Keeps the screen on and lets the activity show over the lock screen and wake the
        // display.
        getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        Logger.logDetailed(Logger.LogLevel.info, "hmd", "after  add flags main");

        appSettings = new AppPreferences(this);
        // initToolbar must run before setupBottomNavigation, because navigateToMenu reads and
        // writes titleView.
        initToolbar();
        Logger.logDetailed(Logger.LogLevel.info, "hmd", "before load main");
        // A full-screen ad is due when the open count is a multiple of openAppAdInterval. For
        // example, with openAppAdInterval 3 it is due at counts 0, 3, 6 and so on. An
        // openAppAdInterval of 0 turns the check off and avoids dividing by zero.
        if (AppConfig.openAppAdInterval != 0 && (appSettings.getOpenAppCount() % AppConfig.openAppAdInterval == 0)) {
            Logger.log(Logger.LogLevel.error, "must show open app , lo => " + AppConfig.loEnabled + " , soa " + AppConfig.soaEnabled);
            // With loEnabled, navigation is set up at once whatever the ad type, and the
            // interstitial call passes false to AdLoader.loadMainAd.
            if (AppConfig.loEnabled) {
                if (AppConfig.toaAdType == AppConfig.AdType.interstitialAd) {
                    AdLoader.loadMainAd(this, false);
                } else if (AppConfig.toaAdType == AppConfig.AdType.nativeAd) {
                    loadFullNativeAd();
                }
                setupBottomNavigation();
            } else {
                // With loEnabled off, an ad shows only when soaEnabled is set. The interstitial
                // path passes true to AdLoader.loadMainAd and does not set up navigation itself.
                // The native path sets it up under the full-screen ad holder.
                if (AppConfig.soaEnabled) {
                    if (AppConfig.toaAdType == AppConfig.AdType.interstitialAd) {
                        AdLoader.loadMainAd(this, true);
                    } else if (AppConfig.toaAdType == AppConfig.AdType.nativeAd) {
                        loadFullNativeAd();
                        setupBottomNavigation();
                    }
                } else {
                    setupBottomNavigation();
                }
            }
        } else {
            setupBottomNavigation();
        }
        Logger.logDetailed(Logger.LogLevel.info, "hmd", "after load main");
        Logger.logDetailed(Logger.LogLevel.info, "hmd", "before get analytics instance");
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics.getInstance(this);
        Logger.logDetailed(Logger.LogLevel.info, "hmd", "after get analytics instance");

        // The banner AdView is built in code and attached to the adHolder frame. Its size and unit
        // id are set before loadBannerAd calls loadAd.
        FrameLayout adContainer = findViewById(R.id.adHolder);
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AppConfig.getBannerAdUnitId());
        adContainer.addView(adView);
        Logger.logDetailed(Logger.LogLevel.info, "hmd", "before prepare banner");
        loadBannerAd();
        Logger.logDetailed(Logger.LogLevel.info, "hmd", "after prepare banner");

        // onTopicSubscribed marks the topic only on success, so a failed subscription is tried
        // again on a later onCreate.
        if (!appSettings.isTopicMarked("general")) {
            subscribeToTopic("general");
        }
        Logger.logDetailed(Logger.LogLevel.info, "hmd", "onCreate ended");
    }

    /**
     * Makes two chained calls. The first stores the api key and password from the first entry of
     * the response, then sendRegistration sends them with device details. The second stores the
     * token and password from its first entry and sets the registered flag. An unsuccessful
     * response, a null body or a failure stops the chain and stores nothing further.
     */
    private void loadRemoteConfig() {
        DeviceInfoRequest request = new DeviceInfoRequest();
        AuthServiceProvider.getAuthApi().getParams(request).enqueue(new Callback<ApiCredentialsResponse>() {
            @Override
            public void onResponse(Call<ApiCredentialsResponse> call, Response<ApiCredentialsResponse> response) {
                if (response.isSuccessful()) {
                    final ApiCredentialsResponse credentialsResponse = response.body();
                    if (credentialsResponse != null) {
                        // Only the first entry of the response is used.
                        appSettings.setGlApiKey(credentialsResponse.getEntries().get(0).getApiKey());
                        appSettings.setGlApiPassword(credentialsResponse.getEntries().get(0).getApiPassword());
                        // sendRegistration reads back from appSettings the two values just stored,
                        // so it must run after the setters above.
                        sendRegistration();
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiCredentialsResponse> call, Throwable t) {

            }

            // Declared inside the anonymous callback, so it can only be reached from a successful
            // onResponse.
            private void sendRegistration() {
                DeviceRegistrationRequest registrationRequest = new DeviceRegistrationRequest();
                registrationRequest.setApiKey(appSettings.getGlApiKey());
                registrationRequest.setApiPassword(appSettings.getGlApiPassword());
                registrationRequest.setDeviceFirmware(String.valueOf(Build.VERSION.RELEASE));
                registrationRequest.setDeviceModel(Build.MODEL);
                // For example, MANUFACTURER "maker" and DEVICE "board" give "maker_board".
                registrationRequest.setDeviceInfo(Build.MANUFACTURER + "_" + Build.DEVICE);
                // The serial number and MAC address are fixed strings, not values read from the
                // device.
                registrationRequest.setSerialNumber("unknown");
                registrationRequest.setMacAddress("020000000000");
                AuthServiceProvider.getAuthApi().authenticateWithCode(registrationRequest).enqueue(new Callback<KeysResponse>() {
                    @Override
                    public void onResponse(Call<KeysResponse> call, Response<KeysResponse> response) {
                        if (response.isSuccessful()) {
                            final KeysResponse keysResponse = response.body();
                            if (keysResponse != null) {
                                // setGlRegistered runs only after both the token and the password
                                // are stored.
                                appSettings.setGlToken(keysResponse.getEntries().get(0).getKeys().getToken());
                                appSettings.setGlPw(keysResponse.getEntries().get(0).getKeys().getPassword());
                                appSettings.setGlRegistered();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<KeysResponse> call, Throwable t) {
                    }
                });
            }
        });
    }

    /**
     * A negative index returns null, so getCurrentFragment on an empty stack (index -1) gives
     * null. An index at or past the size throws from List.get.
     */
    private Fragment getFragmentAt(int stackIndex) {
        if (stackIndex >= 0) {
            return navStack.get(stackIndex).getFragment();
        } else {
            return null;
        }
    }

    /**
     * The search field and its buttons are looked up inside searchToolbar, the rest inside the
     * whole toolbar. The back button runs the same handleBack as the system back key.
     */
    private void initToolbar() {
        RelativeLayout toolbar = findViewById(R.id.toolbar);
        titleView = toolbar.findViewById(R.id.title);

        globalToolbar = toolbar.findViewById(R.id.global_toolbar);
        searchToolbar = toolbar.findViewById(R.id.search_toolbar);
        searchInput = searchToolbar.findViewById(R.id.search);
        searchButton = searchToolbar.findViewById(R.id.search_button);
        filterButton = searchToolbar.findViewById(R.id.filter_button);
        filterGlobalButton = toolbar.findViewById(R.id.filter_global_button);

        backButton = toolbar.findViewById(R.id.back);
        shareButton = toolbar.findViewById(R.id.share);

        backButton.setOnClickListener(v -> onBackClicked(v));
    }

    /**
     * Menu picks never carry a detail id, so 0 is passed. Returning true makes the bottom bar show
     * the item as selected.
     */
    private boolean onBottomNavItemSelected(MenuItem item) {
        navigateToMenu(item.getItemId(), item.getTitle().toString(), 0);
        return true;
    }

    /**
     * showBack controls the back button, showShare the share button, showSearch whether the search
     * toolbar replaces the global one, and showFilter the global filter button. FragmentHolder takes
     * these in a different order: showBack, showSearch, showShare, showFilter.
     */
    public void showFragment(Fragment fragment, String title, boolean showBack, boolean showShare, boolean showSearch, boolean showFilter) {
        // The title and the toolbar parts are updated even when fragment is null. This happens
        // when navigateToMenu or showNetworkPage sees that the title already matches.
        titleView.setText(title);
        if (showSearch) {
            globalToolbar.setVisibility(View.GONE);
            searchToolbar.setVisibility(View.VISIBLE);
        } else {
            globalToolbar.setVisibility(View.VISIBLE);
            searchToolbar.setVisibility(View.GONE);
        }
        if (showShare) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
        }
        // On an empty stack nothing needs hiding, so the fragment is only added and shown.
        if (fragment != null && getStackSize() == 0) {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.add(R.id.frame_content, fragment, Integer.toString(getStackSize()));
            transaction.show(fragment);
            transaction.commit();
            navStack.add(new FragmentHolder(fragment, title, showBack, showSearch, showShare, showFilter));
        } else if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.hide(getCurrentFragment());
            transaction.add(R.id.frame_content, fragment, Integer.toString(getStackSize()));
            transaction.show(fragment);
            transaction.commit();
            navStack.add(new FragmentHolder(fragment, title, showBack, showSearch, showShare, showFilter));
        }
        currentFragment = fragment;

        // The back button needs both showBack and more than one entry. For example, the first
        // fragment pushed with showBack true still gets no back button.
        if (getStackSize() > 1 && showBack) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }

        if (showFilter) {
            filterGlobalButton.setVisibility(View.VISIBLE);
        } else {
            filterGlobalButton.setVisibility(View.GONE);
        }

        if (showSearch) {
            searchToolbar.setVisibility(View.VISIBLE);
            globalToolbar.setVisibility(View.GONE);
        } else {
            searchToolbar.setVisibility(View.GONE);
            globalToolbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Makes the bar visible, inflates menu_bottom_fi when loEnabled and menu_bottom otherwise,
     * then picks the first screen from the launch intent. After that it starts cross promotion and
     * increments the open counter.
     */
    public void setupBottomNavigation() {
        BottomNavigationView bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavigationView.setVisibility(View.VISIBLE);
        if (AppConfig.loEnabled) {
            bottomNavigationView.inflateMenu(R.menu.menu_bottom_fi);
        } else {
            bottomNavigationView.inflateMenu(R.menu.menu_bottom);
        }
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> onBottomNavItemSelected(item));
        Intent intent = getIntent();
        // For example, extras id 12, type "page" and name "News" lead to showNetworkPage("News",
        // Page, 12). A missing int id would fall back to 0.
        if (intent.hasExtra("id")) {
            String type = intent.getStringExtra("type");
            if (type != null) {
                // A type matching none of the three cases pushes no fragment at all. Both home
                // fallbacks below handle only a missing id or a null type.
                switch (type) {
                    case "category":
                        showNetworkPage(intent.getStringExtra("name"),PageFragment.PageSourceType.Category, intent.getIntExtra("id", 0));
                        break;
                    case "network":
                        navigateToMenu(R.id.network_detail, intent.getStringExtra("name"), intent.getIntExtra("id", 0));
                        break;
                    case "page":
                        showNetworkPage(intent.getStringExtra("name"), PageFragment.PageSourceType.Page, intent.getIntExtra("id", 0));
                        break;
                }
            } else {
                navigateToMenu(R.id.nav_home, getResources().getString(R.string.title_nav_home), 0);
            }
        } else {
            navigateToMenu(R.id.nav_home, getResources().getString(R.string.title_nav_home), 0);
        }

        // Cross promotion is loaded into main_content after the first screen has been chosen.
        CrossPromotionLoader.loadCrossPromotion(this, getPackageName(), findViewById(R.id.main_content));

        // Increments the "openApp" counter read by handleBack's feedback check. onCreate's check
        // reads the separate openAppCount, which ActivitySplash increments.
        appSettings.incrementOpenApp();
    }

    public void subscribeToTopic(final String topic) {
        // The subscription completes asynchronously, and onTopicSubscribed receives the topic
        // together with its task.
        FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(task -> onTopicSubscribed(topic, task));
    }

    /**
     * Each menu id picks a fragment and its toolbar flags. Most ids build a fragment only when the
     * title differs from the one already shown, so picking the current tab again gives a null
     * fragment and showFragment merely refreshes the toolbar. Each new fragment adds one to the
     * redirect count, except the first home screen. privacy_policy always builds a new fragment,
     * whatever the title. An unknown id gives a null fragment with search off.
     */
    public void navigateToMenu(int id, String title, int detailId) {
        Fragment fragment = null;
        boolean back = false;
        boolean search = true;
        if (id == R.id.nav_home) {
            // At launch the title is still empty, so the first home screen is not counted as a
            // redirect.
            if (!titleView.getText().toString().equals(title)) {
                if (!titleView.getText().toString().equals(""))
                    appSettings.incrementRedirectCount();
                fragment = new AdsFragment();
            }
            search = false;
        } else if (id == R.id.network_detail) {
            if (!titleView.getText().toString().equals(title)) {
                appSettings.incrementRedirectCount();
                titleView.setText(title);
                fragment = NetworkDetailFragment.newInstance(detailId, title);
            }
            back = true;
            search = false;
        } else if (id == R.id.nav_iptv) {
            if (!titleView.getText().toString().equals(title)) {
                appSettings.incrementRedirectCount();
                fragment = new IptvFragment();
                // back is only set when a new IptvFragment is built. Reselecting it refreshes the
                // toolbar without a back button.
                back = true;
            }
            search = false;
        } else if (id == R.id.nav_category) {
            if (!titleView.getText().toString().equals(title)) {
                appSettings.incrementRedirectCount();
                fragment = new CategoryFragment();
            }
            search = false;
        } else if (id == R.id.nav_search) {
            if (!titleView.getText().toString().equals(title)) {
                appSettings.incrementRedirectCount();
                titleView.setText(title);
                fragment = new SearchFragment();
            }
        } else if (id == R.id.nav_my_cloob) {
            if (!titleView.getText().toString().equals(title)) {
                appSettings.incrementRedirectCount();
                fragment = new ChannelListFragment();
            }
            search = false;
        } else if (id == R.id.privacy_policy) {
            // This id is counted and rebuilt every time, even when its title is already shown.
            appSettings.incrementRedirectCount();
            fragment = new PrivacyPolicyFragment();
            back = true;
            search = false;
        } else {
            search = false;
        }
        // The redirect count has already been incremented above when a new fragment was built.
        // With redirectAdInterval 4, every fourth counted redirect reaches the ad branch, and 0
        // turns the ad branch off. Without a new fragment nothing is counted and no ad is shown.
        if (fragment != null && AppConfig.redirectAdInterval != 0 && (appSettings.getRedirectCount() % AppConfig.redirectAdInterval == 0)) {
            // With loEnabled, the fragment is shown here in every case, and an interstitial is
            // requested with false. Without loEnabled, the interstitial path passes true and the
            // fragment to AdLoader.loadFragmentAd and does not call showFragment here. The
            // arguments passed to AdLoader follow showFragment's order: back, share, search,
            // filter.
            if (AppConfig.loEnabled) {
                if (AppConfig.tmAdType == AppConfig.AdType.interstitialAd) {
                    AdLoader.loadFragmentAd(this, false, fragment, title, back, false, search, false);
                } else if (AppConfig.tmAdType == AppConfig.AdType.nativeAd) {
                    loadFullNativeAd();
                }
                showFragment(fragment, title, back, false, search, false);
            } else {
                if (AppConfig.tmAdType == AppConfig.AdType.interstitialAd) {
                    AdLoader.loadFragmentAd(this, true, fragment, title, back, false, search, false);
                } else if (AppConfig.tmAdType == AppConfig.AdType.nativeAd) {
                    loadFullNativeAd();
                    showFragment(fragment, title, back, false, search, false);
                }
            }
        } else {
            showFragment(fragment, title, back, false, search, false);
        }
    }

    /**
     * Builds a PageFragment only when the title differs from the current one, counting that as a
     * redirect. Unlike navigateToMenu, the ad check below does not test fragment for null.
     */
    public void showNetworkPage(String title, PageFragment.PageSourceType pageSourceType, int id) {
        Logger.log(Logger.LogLevel.info, "display network page : with title : " + title);
        Fragment fragment = null;
        if (!titleView.getText().toString().equals(title)) {
            appSettings.incrementRedirectCount();
            fragment = PageFragment.newInstance(pageSourceType, id);
        }
        // For the Category source showFilter is true, which shows the global filter button.
        // Network pages always get a back button and never get the search toolbar.
        boolean showFilter = pageSourceType == PageFragment.PageSourceType.Category;
        // The ad branches mirror navigateToMenu, always with back on and share and search off.
        if (AppConfig.redirectAdInterval != 0 && (appSettings.getRedirectCount() % AppConfig.redirectAdInterval == 0)) {
            if (AppConfig.loEnabled) {
                if (AppConfig.tmAdType == AppConfig.AdType.interstitialAd) {
                    AdLoader.loadFragmentAd(this, false, fragment, title, true, false, false, showFilter);
                } else if (AppConfig.tmAdType == AppConfig.AdType.nativeAd) {
                    loadFullNativeAd();
                }
                showFragment(fragment, title, true, false, false, showFilter);
            } else {
                if (AppConfig.tmAdType == AppConfig.AdType.interstitialAd) {
                    AdLoader.loadFragmentAd(this, true, fragment, title, true, false, false, showFilter);
                } else if (AppConfig.tmAdType == AppConfig.AdType.nativeAd) {
                    loadFullNativeAd();
                    showFragment(fragment, title, true, false, false, showFilter);
                }
            }
        } else {
            showFragment(fragment, title, true, false, false, showFilter);
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    private void onBackClicked(View view) {
        handleBack();
    }

    /**
     * With more than one entry, the top fragment is removed and the entry below it is shown. The
     * toolbar is rebuilt from that entry's stored flags, at index size - 2, before the pop. The
     * size > 1 tests inside this branch are always true, because the stack does not shrink until
     * after them.
     */
    public void handleBack() {
        if (getStackSize() > 1) {
            currentFragment = getCurrentFragment();
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            // Removing the fragment, not just hiding it, lets the manager destroy the popped
            // fragment. The entry below was only hidden by showFragment.
            transaction.remove(currentFragment);
            transaction.show(navStack.get((getStackSize() - 2)).getFragment());
            transaction.commit();
            titleView.setText(navStack.get((getStackSize() - 2)).getTitle());
            if (getStackSize() > 1 && navStack.get((getStackSize() - 2)).showsBack()) {
                backButton.setVisibility(View.VISIBLE);
            } else {
                backButton.setVisibility(View.GONE);
            }

            if (getStackSize() > 1 && navStack.get((getStackSize() - 2)).showsShare()) {
                shareButton.setVisibility(View.VISIBLE);
            } else {
                shareButton.setVisibility(View.GONE);
            }

            if (getStackSize() > 1 && navStack.get((getStackSize() - 2)).showsFilter()) {
                filterGlobalButton.setVisibility(View.VISIBLE);
            } else {
                filterGlobalButton.setVisibility(View.GONE);
            }

            if (navStack.get((getStackSize() - 2)).showsSearch()) {
                globalToolbar.setVisibility(View.GONE);
                searchToolbar.setVisibility(View.VISIBLE);
            } else {
                globalToolbar.setVisibility(View.VISIBLE);
                searchToolbar.setVisibility(View.GONE);
            }

            // The pop happens last, so every size - 2 read above still points at the entry that
            // becomes the new top.
            navStack.remove(getStackSize() - 1);
            currentFragment = getCurrentFragment();
        } else {
            // This preferences file is only handed to the share view.
            SharedPreferences prefs = getSharedPreferences("Preferences", MODE_PRIVATE);
            // The feedback view is due when the open counter modulo the period is 1. With period 5
            // that is counts 1, 6 and 11. With period 13 it is counts 1, 14 and 27.
            int feedbackPeriod = 5;
            if (appSettings.isDelayedFeedback()) {
                feedbackPeriod = 13;
            }
            // A root back press after a feedback or share prompt exits straight away and counts
            // one feedback.
            if (exitPromptShown) {
                appSettings.incrementFeedback();
                finish();
            } else if (!appSettings.isRated() && appSettings.getOpenApp() % feedbackPeriod == 1 && Application.isActive()) {
                ViewHelper.addFeedbackView(this, findViewById(R.id.main_content));
                exitPromptShown = true;
            } else if (appSettings.getFeedback() == 3 || appSettings.getFeedback() == 7 || appSettings.getFeedback() == 19
                    || appSettings.getFeedback() == 34 || appSettings.getFeedback() == 51 || appSettings.getFeedback() == 71 || (appSettings.getFeedback() > 71 && appSettings.getFeedback() % 25 == 0)) {
                Logger.log(Logger.LogLevel.error, "must show share");
                ViewHelper.addShareView(this, findViewById(R.id.main_content), prefs);
                exitPromptShown = true;
            } else {
                // Double press to exit. A press at t = 10000 shows the toast. A press at 11500 is
                // 1500 ms later and exits. A press at 12500 instead is 2500 ms later, so it shows
                // the toast again and resets the time.
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    Toast.makeText(this, R.string.press_again_exit_app, Toast.LENGTH_SHORT).show();
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    Logger.log(Logger.LogLevel.error, "must exit");
                    appSettings.incrementFeedback();
                    finish();
                }
            }
        }
    }

    private void loadBannerAd() {
        // A banner is requested only when banners are enabled and the device is online. Otherwise
        // no request is made and the R.id.adView view is hidden.
        if (AppConfig.bannerEnabled && NetworkUtils.isConnected(getApplicationContext())) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            findViewById(R.id.adView).setVisibility(View.GONE);
        }
    }

    /**
     * This is the top of navStack, or null when the stack is empty, through getFragmentAt(-1).
     */
    protected Fragment getCurrentFragment() {
        return getFragmentAt(getStackSize() - 1);
    }

    protected int getStackSize() {
        return navStack.size();
    }

    /**
     * Only a successful task marks the topic. The message goes to the log and nowhere else.
     */
    private void onTopicSubscribed(String topic, Task<Void> task) {
        String msg = getString(R.string.msg_subscribed);
        if (!task.isSuccessful()) {
            msg = getString(R.string.msg_subscribe_failed);
        } else {
            appSettings.markTopic(topic);
        }
        Logger.log(Logger.LogLevel.info, "subscribeToTopic => " + msg);
    }

    /**
     * Each call builds a new loader and request with the splash unit id. The loaded ad goes to
     * showFullNativeAd. Video starts muted, and several images may be requested. No ad listener is
     * set here, so a failed load leaves the holder as it was.
     */
    public void loadFullNativeAd() {
        Logger.logDetailed(Logger.LogLevel.info, "ad", "load full native ad");
        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(this, AppConfig.getSplashAdUnitId());

        builder.forNativeAd(this::showFullNativeAd);

        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setAdChoicesPlacement(0).setMediaAspectRatio(2).setRequestMultipleImages(true).setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);

        com.google.android.gms.ads.AdLoader adLoader = builder.build();
        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
    }

    /**
     * The holder is made visible before the ad layout goes in. The layout is inflated without
     * attaching, so it can be filled before addView puts it into the holder.
     */
    private void showFullNativeAd(NativeAd ad) {
        Logger.logDetailed(Logger.LogLevel.info, "ad", "===========>   full native ad loaded");
        findViewById(R.id.nativeFullAdHolder).setVisibility(View.VISIBLE);
        // An earlier ad's layout goes, so only this one stays in the holder.
        ((ViewGroup) findViewById(R.id.nativeFullAdHolder)).removeAllViews();
        View adLayout = getLayoutInflater().inflate(R.layout.item_native_ad_full, findViewById(R.id.nativeFullAdHolder), false);
        NativeAdView adView = adLayout.findViewById(R.id.unifiedNativeAdView);
        populateNativeAdView(ad, adView);
        ((ViewGroup) findViewById(R.id.nativeFullAdHolder)).addView(adLayout);
    }

    /**
     * Registers the media, headline, body, call-to-action and icon views and fills them from the
     * ad. It also wires the skip countdown. setNativeAd comes after every asset view is assigned
     * and filled.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        mediaView.setImageScaleType(ImageView.ScaleType.FIT_CENTER);
        adView.setMediaView(mediaView);

        // The skip button counts down before it can close the ad and sits in a random top corner.
        NetCloseView skipButton = adView.findViewById(R.id.skip);
        skipButton.setEnabled(false);
        Handler handler = new Handler(getMainLooper());
        // The count lives in a one-element array so the anonymous Runnable can change it, since
        // captured locals must be effectively final.
        int[] timer = {AppConfig.stLimit};

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) skipButton.getLayoutParams();
        // The button goes to the left or the right corner at random, with an 8 dp margin from the
        // top and from that side.
        if (new Random().nextBoolean()) {
            params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.setMargins(ViewHelper.toPixels(8), ViewHelper.toPixels(8), 0, 0);
        } else {
            params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.setMargins(0, ViewHelper.toPixels(8), ViewHelper.toPixels(8), 0);
        }

        skipButton.setLayoutParams(params);
        // The button starts disabled and greyed, showing the full count.
        skipButton.setText(String.format(Locale.ENGLISH, "%d", timer[0]));
        skipButton.setColor(getResources().getColor(R.color.grey_9));
        skipButton.setTextColor(getResources().getColor(R.color.grey_2));

        // Runs on the main looper every 1000 ms. With stLimit 5, the button shows 5, then 4, 3, 2
        // and 1, and after five seconds it reaches 0, turns white and becomes clickable with no
        // text.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                timer[0]--;
                if (timer[0] == 0) {
                    // The close listener is attached only when the countdown ends, so earlier taps
                    // do nothing.
                    skipButton.setOnClickListener(v -> hideNativeAdHolder(v));
                    skipButton.setColor(getResources().getColor(R.color.white));
                    skipButton.setEnabled(true);
                    skipButton.setTextColor(getResources().getColor(R.color.black));
                    skipButton.setText("");
                } else {
                    skipButton.setText(String.format(Locale.ENGLISH, "%d", timer[0]));
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);

        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // Image children of the media view get adjustViewBounds, so their bounds follow
                // the image's aspect ratio.
                if (child instanceof ImageView) {
                    ((ImageView) child).setAdjustViewBounds(true);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Missing optional assets are hidden.
        if (adView.getBodyView() != null) {
            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }
        }

        // The body and call to action turn INVISIBLE and keep their space when missing. A missing
        // icon turns GONE and gives its space up.
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((NetTextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);

        // Get the video controller for the ad.
        VideoController vc = nativeAd.getMediaContent().getVideoController();

        // Register lifecycle callbacks when the ad has video content.
        if (vc.hasVideoContent()) {
            // The callback only calls the default onVideoEnd, so the end of a video changes
            // nothing here.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    // Hide the holder when the close button is clicked.
    private void hideNativeAdHolder(View v) {
        // Only hides the holder. The ad layout stays inside it until the next showFullNativeAd
        // clears it.
        findViewById(R.id.nativeFullAdHolder).setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with deactivate in onPause, so Application.isActive holds between resume and
        // pause, which is when handleBack may show the feedback view.
        Application.activate();
    }

    @Override
    public void onPause() {
        super.onPause();
        Application.deactivate();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
