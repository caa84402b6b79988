package com.dalterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ProgressBar;

import com.dalterex.utils.ObjectBoxHolder;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts in its host: the Application opens its store and the splash shows its progress. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationAndSplashStart() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Application);
        assertNotNull(ObjectBoxHolder.getStore());

        // A proxy on this machine that takes the connection and never answers keeps the first
        // request pending, as on a slow network.
        try (ServerSocket silentProxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(silentProxy.getLocalPort()));

            ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();

            ProgressBar progressBar = splash.findViewById(R.id.progressBar);
            assertEquals(View.VISIBLE, progressBar.getVisibility());
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }
}
