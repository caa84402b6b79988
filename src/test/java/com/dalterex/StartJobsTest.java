/*
 * Robolectric tests of ActivitySplash's start paths against StubServerRule. A first start
 * registers a guest, stores the credentials and opens ActivityMain. Unreachable servers lead to a
 * retry button after the server id has advanced through ten failed attempts. A stored user takes
 * the login path and fails while building the device code. Notification extras are passed on to
 * ActivityMain, which opens the matching fragment. Each test works on the same "Preferences" file
 * that the app uses, and currentServerId reads back which API host the app has switched to.
 */
package com.dalterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.dalterex.b0.request.UserLoginRequest;
import com.dalterex.example.Host;
import com.dalterex.example.StubServerRule;
import com.dalterex.fragment.NetworkDetailFragment;
import com.dalterex.fragment.PageFragment;
import com.dalterex.network.RetrofitProvider;
import com.dalterex.network.ServerUrls;
import com.dalterex.utils.AppConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.Arrays;

/** The app's start from ActivitySplash against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * Serves the registration, login and content calls; stub.api().users() maps each registered
     * username to its password.
     */
    @Rule
    public final StubServerRule stub = new StubServerRule();

    private static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", Context.MODE_PRIVATE);
    }

    @Test
    public void firstStartRegistersAGuestStoresItAndOpensMain() throws Exception {
        // No stored user, so the splash registers a guest and then starts main.
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();

        Intent main = Host.nextStartedActivity(splash, 30_000);
        assertEquals(ActivityMain.class.getName(), main.getComponent().getClassName());
        String username = preferences().getString("username", "");
        String password = preferences().getString("password", "");
        // The generated guest password has ten characters, and the server stored the same password
        // under the username saved in preferences.
        assertEquals(10, password.length());
        assertEquals(password, stub.api().users().get(username));
        assertTrue(AppConfig.authorization.startsWith("Bearer "));
        assertEquals("spr.dalterex.test", AppConfig.sprUrl);
        // A plain start forwards no type extra; only a start from a notification adds one.
        assertFalse(main.hasExtra("type"));
    }

    @Test
    public void unreachableServersShowTheRetryButtonAfterTenTriesAndItTriesAgain() throws Exception {
        // Saved so the real proxy port can be restored before the retry.
        String serverPort = System.getProperty("https.proxyPort");
        // Binding port 0 gets a free port, and closing the socket right away leaves nothing
        // listening there, so every HTTPS connection made through that proxy port fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        View retry = splash.findViewById(R.id.button);
        // The wait's result is ignored; the following assertions check the retry state directly.
        Host.runUntil(() -> retry.getVisibility() == View.VISIBLE, 30_000);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.text).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.progressBar).getVisibility());
        // Starting from the stored id 1, ten failed attempts move the app to server id 11.
        assertEquals(1 + 10, currentServerId());

        System.setProperty("https.proxyPort", serverPort);
        // The retry shows the progress bar again immediately and then goes on to start main.
        retry.performClick();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.progressBar).getVisibility());
        assertEquals(ActivityMain.class.getName(), Host.nextStartedActivity(splash, 30_000).getComponent().getClassName());
    }

    /** The id of the API server the app now talks to (the stored one is 1). */
    private static int currentServerId() {
        // Building a Retrofit call and reading request() gives the URL without sending anything,
        // so the host shows which server the API client now points at.
        String host = RetrofitProvider.getUserApi().login("", new UserLoginRequest()).request().url().host();
        // Tries ids 0 to 99 against the host form "v" + hashServerId(id) + ".xyz" and returns -1
        // if none of them matches.
        for (int id = 0; id < 100; id++) {
            if (host.equals("v" + ServerUrls.hashServerId(id) + ".xyz")) {
                return id;
            }
        }
        return -1;
    }

    @Test
    public void returningStartTakesTheLoginPathAndStopsAtTheSignatureCheckOnThisHost() throws Exception {
        // commit writes synchronously, so the splash reads these stored credentials and the
        // registered flag and takes the login path instead of registration.
        preferences().edit().putString("username", "demo").putString("password", "demo-pass-1")
                .putBoolean("registered", true).commit();
        try {
            Robolectric.buildActivity(ActivitySplash.class).setup();
            fail("the device code was built without a signing certificate");
        } catch (StringIndexOutOfBoundsException expected) {
            // The package under Robolectric has no signing certificate, so AppUtils' signature
            // hash is empty and the device code for user/login cannot be built.
            StackTraceElement appFrame = Arrays.stream(expected.getStackTrace())
                    .filter(frame -> frame.getClassName().startsWith("com.dalterex")).findFirst().get();
            assertEquals("com.dalterex.utils.AppUtils.getDeviceCode",
                    appFrame.getClassName() + "." + appFrame.getMethodName());
        }
    }

    /**
     * ActivitySplash started from a notification with one id/name pair, as a first start (a stored
     * user would stop at the signature check); the intent it starts main with.
     */
    private static Intent mainFromNotification(String idKey, int id, String nameKey, String name) throws Exception {
        // Preferences are cleared on every call, so each notification start is a first start and
        // registers a new guest.
        preferences().edit().clear().commit();
        // fromNotification true tells the splash to forward the one id/name pair that follows.
        Intent fromNotification = new Intent(RuntimeEnvironment.getApplication(), ActivitySplash.class)
                .putExtra("fromNotification", true).putExtra(idKey, id).putExtra(nameKey, name);
        return Host.nextStartedActivity(Robolectric.buildActivity(ActivitySplash.class, fromNotification).setup().get(), 30_000);
    }

    /** ActivityMain started with the intent; true once its one stack entry is of the type and shows the text. */
    private static boolean opens(Intent intent, Class<?> fragmentType, String shownText) throws Exception {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, intent).setup().get();
        // The short-circuit waits for the text only when the stack already holds exactly one
        // fragment of the expected type.
        return main.navStack.size() == 1 && fragmentType.isInstance(main.navStack.get(0).getFragment())
                && Host.runUntil(() -> Host.visibleTexts(main.getWindow().getDecorView()).contains(shownText), 30_000);
    }

    @Test
    public void notificationExtrasAreForwardedToMainWhichOpensTheTarget() throws Exception {
        Intent main = mainFromNotification("categoryId", 12, "categoryName", "Sports");
        // categoryId and categoryName arrive in main as id and name, with type "category" added.
        assertEquals(12, main.getIntExtra("id", 0));
        assertEquals("Sports", main.getStringExtra("name"));
        assertEquals("category", main.getStringExtra("type"));
        assertTrue(opens(main, PageFragment.class, "Cedar Sports"));

        // A page pair opens a PageFragment, and a network pair opens NetworkDetailFragment, which
        // shows that network's site address.
        assertTrue(opens(mainFromNotification("pageId", 11, "pageName", "Radio picks"), PageFragment.class, "Radio Quill"));
        assertTrue(opens(mainFromNotification("networkId", 102, "networkName", "Beacon 24"),
                NetworkDetailFragment.class, "https://beacon-24.example"));
    }
}
