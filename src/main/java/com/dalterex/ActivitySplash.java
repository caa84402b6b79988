/*
 * Shows a loading screen that signs the device in with the backend before opening ActivityMain.
 * onCreate fills the shuffle lists in AppConfig, reads notification extras and the SIM operator
 * name, and then calls fetchConfig. With a stored registration, fetchConfig sends a login request;
 * otherwise it registers a guest with a freshly generated password and saves the returned
 * credentials. A usable response copies the token and settings into static AppConfig fields and
 * calls onConfigReady, which opens ActivityMain after a delay or defers that to onResume. Null
 * bodies and transport failures switch server and retry up to maxRetries, while other failures
 * show a button for retry or, on code 426, for updating.
 */
package com.dalterex;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.dalterex.network.ApiCallback;
import com.dalterex.network.RetrofitProvider;
import com.dalterex.b0.request.CarrierCredentialsRequest;
import com.dalterex.b0.request.UserLoginRequest;
import com.dalterex.b0.response.AuthResponse;
import com.dalterex.b0.response.ConfigResponse;
import com.dalterex.timing.Timing;
import com.dalterex.utils.ApiConfig;
import com.dalterex.utils.AppConfig;
import com.dalterex.utils.AppPreferences;
import com.dalterex.utils.AppUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.security.SecureRandom;
import java.util.List;
import java.util.Random;

import retrofit2.Response;

/**
 * Every callback re-enters fetchConfig on this same instance, so retry state accumulates across
 * login and registration attempts alike.
 */
public class ActivitySplash extends AppCompatActivity {

    /**
     * Never reset, not even by onRetryClick, so once it reaches maxRetries each later failure
     * shows the retry button again straight away.
     */
    private int retryCount = 0;
    /**
     * With 10, the first nine counted failures retry automatically and the tenth shows the retry
     * button, so there are ten requests in all.
     */
    private int maxRetries = 10; // حداکثر تعداد تلاش
    private TextView messageText;
    private AppCompatButton actionButton;
    private ProgressBar progressBar;

    /**
     * pageId, pageName and pageType come from notification extras and are forwarded to
     * ActivityMain as id, name and type only when fromNotification is true.
     */
    private int pageId;
    private String pageName;
    private String pageType;
    private boolean fromNotification = false;
    /**
     * Created only in the foreground branch of onConfigReady, so it stays null when the result
     * arrives in the background.
     */
    private Handler actionHandler;
    private AppPreferences preferences;

    /**
     * Set when the config arrives while the app is not in the foreground, so the next onResume
     * opens ActivityMain instead of a delayed post.
     */
    boolean resumeToMain = false;

    /**
     * Stays null when TelephonyManager is unavailable; it is sent as the carrier in both request
     * types.
     */
    private String simOperator;
    private void fetchConfig() {
        if (preferences.isRegistered()) {
            UserLoginRequest request = new UserLoginRequest();
            request.setUsername(preferences.getUsername());
            request.setPassword(preferences.getPassword());
            // vld carries randomId, whose divisibility by 17 depends on hasExpectedKey.
            request.setVld(randomId());
            request.setCarrier(simOperator);
            // These are the 16 values per list that onCreate appends, so onCreate must fill them
            // before the first call here.
            request.setKss(AppConfig.shuffleIndices);
            request.setRts(AppConfig.shuffleOffsets);

            request.setLoginKey(AppUtils.getDeviceCode(this));

            RetrofitProvider.getUserApi().login(AppConfig.getEmptyString(), request)
                    .enqueue(new ApiCallback<ConfigResponse>() {
                        @Override
                        public void onSuccess(Response<ConfigResponse> response) {
                            ConfigResponse body = response.body();
                            // A null body counts as a failure just like a transport error.
                            if (body == null) {
                                retryCount++;
                                // RetrofitProvider.changeServer runs on every counted failure,
                                // including the last one before giving up.
                                RetrofitProvider.changeServer();
                                if (retryCount < maxRetries) {
                                    fetchConfig();
                                } else {
                                    showRetryState();
                                }
                            } else {
                                AppConfig.applyJwt(body.getToken());
                                AppConfig.categories = body.getCategories();
                                AppConfig.adsEnabled = body.isExit();

                                AppPreferences.setOurServerId(body.getServerId());

                                AppConfig.bannerEnabled = body.isBanner();
                                AppConfig.redirectAdInterval = body.getIconImageMode();
                                AppConfig.uiMode = body.getIconImagePreset();
                                AppConfig.openAppAdInterval = body.getIconIoa();
                                AppConfig.searchAdInterval = body.getIconIs();
                                AppConfig.sessionCount = body.getIconIp();

                                // Called only after every AppConfig field above has been assigned.
                                onConfigReady();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            retryCount++;
                            RetrofitProvider.changeServer();
                            if (retryCount < maxRetries) {
                                fetchConfig();
                            } else {
                                showRetryState();
                            }
                        }

                        @Override
                        public void onErrorMessage(int errorCode, String errorMessage) {
                            // Code 426 swaps the button to the update action and shows the
                            // server's message; any other code shows the retry button without
                            // counting a failure or switching server.
                            if (errorCode == 426) {
                                showUpdateRequired(errorMessage);
                            } else {
                                showRetryState();
                            }
                        }
                    });
        } else {
            // Generated before the request so the same value can be saved with the returned
            // username once registration succeeds.
            String password = randomString();
            CarrierCredentialsRequest request = new CarrierCredentialsRequest();
            request.setPassword(password);
            request.setCarrier(simOperator);
            RetrofitProvider.getUserApi().registerGuest(AppConfig.getEmptyString(), request)
                    .enqueue(new ApiCallback<AuthResponse>() {
                        @Override
                        public void onSuccess(Response<AuthResponse> response) {
                            // Unlike the login branch, a non-successful HTTP status here is
                            // counted, switches server and retries like a null body.
                            if (response.isSuccessful()) {
                                AuthResponse body = response.body();
                                if (body == null) {
                                    retryCount++;
                                    RetrofitProvider.changeServer();
                                    if (retryCount < maxRetries) {
                                        fetchConfig();
                                    } else {
                                        showRetryState();
                                    }
                                } else {
                                    AppConfig.applyJwt(body.getToken());
                                    AppConfig.categories = body.getCategories();
                                    AppConfig.adsEnabled = body.isExit();

                                    AppPreferences.setOurServerId(body.getServerId());

                                    AppConfig.bannerEnabled = body.isBanner();
                                    AppConfig.redirectAdInterval = body.getIconImageMode();
                                    AppConfig.uiMode = body.getIconImagePreset();
                                    AppConfig.openAppAdInterval = body.getIconIoa();
                                    AppConfig.searchAdInterval = body.getIconIs();
                                    AppConfig.sessionCount = body.getIconIp();

                                    // Saves the server-assigned username with the locally
                                    // generated password; the login branch later reads them
                                    // through getUsername and getPassword.
                                    preferences.saveCredentials(body.getUsername(), password);
                                    onConfigReady();
                                }
                            } else {
                                retryCount++;
                                RetrofitProvider.changeServer();
                                if (retryCount < maxRetries) {
                                    fetchConfig();
                                } else {
                                    showRetryState();
                                }
                            }
                        }

                        @Override
                        public void onErrorMessage(int errorCode, String errorMessage) {
                            // Every error code here, 426 included, shows only the retry button;
                            // registration has no update path.
                            showRetryState();
                        }

                        @Override
                        public void onError(Throwable t) {
                            retryCount++;
                            RetrofitProvider.changeServer();
                            if (retryCount < maxRetries) {
                                fetchConfig();
                            } else {
                                showRetryState();
                            }
                        }
                    });
        }
    }

    /**
     * Draws 10 characters uniformly from ApiConfig.alphabet; an empty alphabet makes nextInt throw
     * IllegalArgumentException.
     */
    private String randomString() {
        StringBuilder sb = new StringBuilder();
        SecureRandom random = new SecureRandom();
        int alphabetLength = ApiConfig.alphabet.length();
        for (int i = 0; i < 10; i++) {
            sb.append(ApiConfig.alphabet.charAt(random.nextInt(alphabetLength)));
        }
        return sb.toString();
    }

    /**
     * Compares AppConfig.getSecretKey with an 11-character string assembled at run time; the
     * result decides which branch randomId takes.
     */
    private boolean hasExpectedKey() {
        return AppConfig.getSecretKey(this).equals(new Object() {
            int t;

            @Override
            public String toString() {

                // Each byte keeps the low eight bits of a constant shifted right, and new String
                // decodes the bytes with the platform default charset.
                byte[] buf = new byte[11];
                t = 682176968;
                buf[0] = (byte) (t >>> 7);
                t = 341602283;
                buf[1] = (byte) (t >>> 8);
                t = 767253427;
                buf[2] = (byte) (t >>> 21);
                t = 724447846;
                buf[3] = (byte) (t >>> 16);
                t = -655548434;
                buf[4] = (byte) (t >>> 22);
                t = -1235541927;
                buf[5] = (byte) (t >>> 23);
                t = -1485860857;
                buf[6] = (byte) (t >>> 16);
                t = -1726230666;
                buf[7] = (byte) (t >>> 14);
                t = -607074934;
                buf[8] = (byte) (t >>> 2);
                t = 976976253;
                buf[9] = (byte) (t >>> 23);
                t = 1571263718;
                buf[10] = (byte) (t >>> 22);
                return new String(buf);
            }
        }.toString());
    }

    // A multiple of 17 when the key matches, otherwise a value that is not one.
    private int randomId() {
        // The factor is 1 to 56541201, so the largest result is 56541201 × 17 = 961,200,417, which
        // still fits in an int.
        Random random = new Random();
        if (hasExpectedKey()) {
            return (1 + random.nextInt(56541201)) * 17;
        }

        // Multiples of 16 can also be multiples of 17: a draw of 16 gives 17 × 16 = 272, so
        // randomId is called again, and that call checks hasExpectedKey again.
        int s = (1 + random.nextInt(56541201)) * 16;
        if (s % 17 == 0) {
            return randomId();
        }

        return s;
    }

    /**
     * Returns false when the service or the process list is null, and onConfigReady treats that
     * result as running in the background.
     */
    private boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager != null ? activityManager.getRunningAppProcesses() : null;
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        progressBar = findViewById(R.id.progressBar);
        messageText = findViewById(R.id.text);
        actionButton = findViewById(R.id.button);

        // The client has to exist before fetchConfig sends the first request at the end of
        // onCreate.
        RetrofitProvider.initClient();

        // The lists are static and are not cleared here, so each onCreate in the same process
        // appends 16 more values, with indices 0–63 and offsets 0–45622.
        Random rd = new Random();
        for (int i = 0; i < 16; i++) {
            AppConfig.shuffleIndices.add(rd.nextInt(64));
            AppConfig.shuffleOffsets.add(rd.nextInt(45623));
        }

        Intent intent = getIntent();
        // The event is logged for any intent carrying fromNotification, but only the page, network
        // and category branches set fromNotification, so the else branch opens the main screen
        // without extras.
        if (intent.hasExtra("fromNotification")) {
            if (intent.hasExtra("pageId")) {
                fromNotification = true;
                // A missing int extra yields 0, and ITEM_ID becomes for example "p_5" for pageId
                // 5.
                pageId = intent.getIntExtra("pageId", 0);
                pageName = intent.getStringExtra("pageName");
                pageType = "page";

                FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getApplicationContext());
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "p_" + pageId);
                bundle.putString(FirebaseAnalytics.Param.SOURCE, "page");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, pageName);
                analytics.logEvent("notification_opened", bundle);
            } else if (intent.hasExtra("networkId")) {
                fromNotification = true;
                pageId = intent.getIntExtra("networkId", 0);
                pageName = intent.getStringExtra("networkName");
                pageType = "network";

                FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getApplicationContext());
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "n_" + pageId);
                bundle.putString(FirebaseAnalytics.Param.SOURCE, "network");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, pageName);
                analytics.logEvent("notification_opened", bundle);
            } else if (intent.hasExtra("categoryId")) {
                fromNotification = true;
                pageId = intent.getIntExtra("categoryId", 0);
                pageName = intent.getStringExtra("categoryName");
                pageType = "category";

                FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getApplicationContext());
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "ca_" + pageId);
                bundle.putString(FirebaseAnalytics.Param.SOURCE, "category");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, pageName);
                analytics.logEvent("notification_opened", bundle);
            } else {
                FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getApplicationContext());
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "m");
                bundle.putString(FirebaseAnalytics.Param.SOURCE, "main");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "mainPage");
                analytics.logEvent("notification_opened", bundle);
            }
        }

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            simOperator = tm.getSimOperatorName();
        }

        // The retry listener has to be attached before the first request so the button works if
        // the first failure shows it.
        actionButton.setOnClickListener(this::onRetryClick);

        // The preferences are created before fetchConfig, which reads isRegistered from them right
        // away.
        preferences = new AppPreferences(this);
        preferences.incrementOpenAppCount();

        fetchConfig();
    }

    /**
     * Restores the loading view, resets the client with initDefaultClient and starts again;
     * retryCount keeps its value.
     */
    private void onRetryClick(View view) {
        progressBar.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.GONE);
        actionButton.setVisibility(View.GONE);

        RetrofitProvider.initDefaultClient();

        fetchConfig();
    }

    /**
     * Opens the store listing for an 11-byte package name built at runtime. Reached only from the
     * update-required state.
     */
    private void onUpdateClick(View view) {
        openPlayStore(new Object() {
            int t;

            @Override
            public String toString() {

                byte[] buf = new byte[11];
                t = -1506104399;
                buf[0] = (byte) (t >>> 20);
                t = -2080673995;
                buf[1] = (byte) (t >>> 8);
                t = 921376128;
                buf[2] = (byte) (t >>> 23);
                t = 1731076865;
                buf[3] = (byte) (t >>> 16);
                t = 836724962;
                buf[4] = (byte) (t >>> 23);
                t = 382442992;
                buf[5] = (byte) (t >>> 20);
                t = 1864103298;
                buf[6] = (byte) (t >>> 14);
                t = -399640961;
                buf[7] = (byte) (t >>> 13);
                t = 1691919595;
                buf[8] = (byte) (t >>> 14);
                t = -1614217773;
                buf[9] = (byte) (t >>> 2);
                t = 996773962;
                buf[10] = (byte) (t >>> 23);
                return new String(buf);
            }
        }.toString());
    }

    /**
     * Opens the store's web URL with ACTION_VIEW; startActivity throws ActivityNotFoundException
     * if no app handles the intent.
     */
    public void openPlayStore(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving during the delay cancels the pending openMain.
        if (actionHandler != null) {
            // The null token removes every callback and message posted to this handler.
            actionHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Opens ActivityMain with the same extras as openMain, for a config that arrived while the
        // app was in the background.
        if (resumeToMain) {
            finish();

            Intent mainIntent = new Intent(getApplicationContext(), ActivityMain.class);

            if (fromNotification) {
                mainIntent.putExtra("id", pageId);
                mainIntent.putExtra("name", pageName);
                mainIntent.putExtra("type", pageType);
            }

            startActivity(mainIntent);

            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    private void openMain() {
        finish();

        Intent mainIntent = new Intent(getApplicationContext(), ActivityMain.class);

        if (fromNotification) {
            mainIntent.putExtra("id", pageId);
            mainIntent.putExtra("name", pageName);
            mainIntent.putExtra("type", pageType);
        }

        startActivity(mainIntent);

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * This leaves the button text and listener as they are, so after showUpdateRequired the button
     * keeps the update action.
     */
    private void showRetryState() {
        messageText.setVisibility(View.VISIBLE);
        actionButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Replaces the retry listener with onUpdateClick; nothing shown puts the retry listener back.
     */
    private void showUpdateRequired(String message) {
        messageText.setVisibility(View.VISIBLE);
        messageText.setText(message);
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText("به روز رسانی");
        actionButton.setOnClickListener(this::onUpdateClick);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * In the foreground the screen stays visible for Timing.delayMillis; in the background nothing
     * opens until onResume.
     */
    private void onConfigReady() {
        if (isAppInForeground(this)) {
            actionHandler = new Handler(getMainLooper());
            actionHandler.postDelayed(this::openMain, Timing.delayMillis);
        } else {
            resumeToMain = true;
        }
    }
}
