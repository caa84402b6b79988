/*
 * Robolectric tests that drive ActivityIptv against the server behind StubServerRule, both for a
 * channel picked by id and for a URL the user types. Each test first calls startApp, which goes
 * through ActivitySplash and ActivityMain and waits until the glToken preference is stored. It
 * then opens the player through open, which records every controller in players. Assertions poll
 * through Host.runUntil, and network failure reports are read from stub.api().reports() and
 * flattened to one string each. Before each test, @Before empties FileProvider's static root
 * cache. After each test, @After takes every recorded player through pause, stop and destroy.
 */
package com.dalterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Process;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.dalterex.example.Host;
import com.dalterex.example.StubServerRule;
import com.dalterex.model.FavoriteModel;
import com.dalterex.model.FavoriteModelInfo;
import com.dalterex.utils.ObjectBoxHolder;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** The player, for a typed URL and for a channel by id, against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {

    /**
     * Base of every expected playback, artwork and share URL; assertPlays compares the player's
     * current URI against MEDIA plus a path, for example MEDIA + "hls/n103/index.m3u8".
     */
    private static final String MEDIA = "https://media.dalterex.test/";
    /**
     * Tests match this with startsWith, so any text the player appends after it does not break the
     * check.
     */
    private static final String FINAL_MESSAGE = "در بارگذاری خطایی رخ داده است";

    /**
     * Gives stub.api(), whose users and reports the tests read back after the app has talked to
     * it.
     */
    @Rule
    public final StubServerRule stub = new StubServerRule();

    private final List<ActivityController<ActivityIptv>> players = new ArrayList<>();

    @Before
    public void clearFileProviderRoots() throws Exception {
        // FileProvider keeps each authority's roots for the process; every test here has new directories.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // getDeclaredField with setAccessible reaches the field whatever its access modifier.
        // get(null) works on the next line because the field is static.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Runs after every test, whether it passed or failed; ActivityController expects the lifecycle
     * steps in this order.
     */
    @After
    public void closePlayers() {
        for (ActivityController<ActivityIptv> player : players) {
            // One chained call per controller drives the activity from resumed to destroyed.
            player.pause().stop().destroy();
        }
    }

    private static SharedPreferences preferences() {
        // The app and these tests must use the same preference file name, or startApp would wait
        // on a glToken that is never stored there.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", Context.MODE_PRIVATE);
    }

    /** The app started as a user starts it: a guest registered, and the device registered for streams. */
    private static ActivityMain startApp() throws Exception {
        // setup runs the splash through create, start and resume; Host.nextStartedActivity then
        // yields the intent it launches, and ActivityMain is built from that intent as the real
        // launch would.
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, Host.nextStartedActivity(splash, 30_000)).setup().get();
        // A non-empty glToken marks the end of the device registration for streams; the stream
        // authorisation paths in the player tests depend on it being stored.
        assertTrue(Host.runUntil(() -> !preferences().getString("glToken", "").isEmpty(), 30_000));
        return main;
    }

    private ActivityController<ActivityIptv> open(Intent intent) {
        // setup takes the player to resumed. Recording the controller here is what lets
        // closePlayers destroy it later.
        ActivityController<ActivityIptv> controller = Robolectric.buildActivity(ActivityIptv.class, intent).setup();
        players.add(controller);
        return controller;
    }

    /**
     * For id 102 this gives extras id=102 and artwork=MEDIA + "img/icon/102.png"; the share test
     * later finds that artwork saved as a JPEG.
     */
    private static Intent channel(int id) {
        // As a list item builds it when loEnabled.
        return new Intent(RuntimeEnvironment.getApplication(), ActivityIptv.class)
                .putExtra("id", id).putExtra("artwork", MEDIA + "img/icon/" + id + ".png");
    }

    private static Intent typed(String url) {
        // Carries only the url extra, with no id, so the player gets a single source and no
        // network reports are expected for it.
        return new Intent(RuntimeEnvironment.getApplication(), ActivityIptv.class).putExtra("url", url);
    }

    private static Player player(ActivityIptv iptv) {
        // Returns null until the activity has attached a player to the PlayerView; assertPlays
        // guards against that inside its poll.
        return ((PlayerView) iptv.findViewById(R.id.video_view)).getPlayer();
    }

    /** Waits until the player plays uri (ready, the start ad passed and the cover gone). */
    private static void assertPlays(ActivityIptv iptv, String uri) throws InterruptedException {
        // The poll's result is ignored on purpose; the assertions after it repeat each condition
        // one by one, so a timeout fails with a message naming the part that never held.
        Host.runUntil(() -> {
            Player player = player(iptv);
            return player != null && player.getCurrentMediaItem() != null
                    && uri.equals(player.getCurrentMediaItem().playbackProperties.uri.toString())
                    && player.getPlaybackState() == Player.STATE_READY && player.getPlayWhenReady();
        }, 20_000);
        // String.valueOf turns the Uri into its text so it can be compared with the expected
        // string.
        assertEquals(uri, String.valueOf(player(iptv).getCurrentMediaItem().playbackProperties.uri));
        assertEquals(Player.STATE_READY, player(iptv).getPlaybackState());
        // playWhenReady stays false while the start ad holds playback, so true here means the ad
        // has let the channel resume.
        assertTrue("the start ad let playback resume", player(iptv).getPlayWhenReady());
        assertEquals(View.GONE, iptv.findViewById(R.id.playCover).getVisibility());
    }

    private static String message(ActivityIptv iptv) {
        return ((TextView) iptv.findViewById(R.id.message)).getText().toString();
    }

    private List<String> networkReports() {
        // Keeps only reports whose kind is "network" and joins networkId, name, errorCode and
        // error with spaces. For example, a report for channel 102 named "Beacon 24" with
        // errorCode 0 becomes "102 Beacon 24 0 Source error - " followed by the failed URL.
        return stub.api().reports().stream().filter(r -> r.get("kind").equals("network"))
                .map(r -> r.get("networkId") + " " + r.get("name") + " " + r.get("errorCode") + " " + r.get("error"))
                .collect(Collectors.toList());
    }

    @Test
    public void typedUrlOpensThePlayerMalformedShowsToastBlankDoesNothing() throws Exception {
        // startApp is needed so the IPTV tab can resolve the typed vista.example URL with the
        // device keys stored at registration.
        ActivityMain main = startApp();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.nav_iptv);
        // The input field exists only after the IPTV tab's fragment has been created, which
        // happens asynchronously after the tab is selected.
        assertTrue(Host.runUntil(() -> main.findViewById(R.id.input) != null, 10_000));
        EditText input = main.findViewById(R.id.input);

        // Whitespace-only input is ignored completely: no activity is started and no toast
        // appears.
        input.setText("   ");
        main.findViewById(R.id.button).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());

        // Input without a scheme is rejected with a toast and starts nothing.
        input.setText("media.dalterex.test/hls/n101/index.m3u8");
        main.findViewById(R.id.button).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("The url you entered is wrong", ShadowToast.getTextOfLatestToast());

        // The surrounding spaces are trimmed from the extra, and the keyboard's Done action
        // triggers the same path as the button.
        input.setText(" https://vista.example/live/n103 ");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityIptv.class.getName(), play.getComponent().getClassName());
        assertEquals("https://vista.example/live/n103", play.getStringExtra("url"));

        // Stream authorisation with the stored device keys gives the URL that plays.
        assertPlays(open(play).get(), MEDIA + "hls/n103/index.m3u8");
    }

    @Test
    public void channelByIdPlaysItsServersWithMenusFavoriteShareFullscreenAndPip() throws Exception {
        startApp();
        // Channel 102 has two servers. The first points at an offline HLS URL; the second is a
        // DASH manifest.
        ActivityController<ActivityIptv> controller = open(channel(102));
        ActivityIptv iptv = controller.get();

        // Two files: the server menu; the first is dead, so the player says so and plays the second.
        assertPlays(iptv, MEDIA + "dash/n102/manifest.mpd");
        // The message card shows the retry text for the second entry of the server menu while
        // failover happens, and stays visible after playback starts.
        assertEquals("تلاش برای اتصال به سرور ۲", message(iptv));
        assertEquals(View.VISIBLE, iptv.findViewById(R.id.messageCard).getVisibility());
        // Reports are posted asynchronously, so the test waits for one before comparing the exact
        // list. Only the first server's failure is reported, with errorCode 0.
        assertTrue(Host.runUntil(() -> !networkReports().isEmpty(), 10_000));
        assertEquals(Arrays.asList("102 Beacon 24 0 Source error - " + MEDIA + "hls/offline-102/index.m3u8"), networkReports());
        iptv.findViewById(R.id.server).performClick();
        // The server menu lists one entry per server, and serverText shows the one now playing,
        // which is the second.
        assertEquals(Arrays.asList("سرور ۱", "سرور ۲"), Host.visibleTexts(iptv.findViewById(R.id.serverSelector)));
        assertEquals("سرور ۲", ((TextView) iptv.findViewById(R.id.serverText)).getText().toString());

        // The quality menu lists the video tracks the player reports.
        iptv.findViewById(R.id.quality).performClick();
        // Opening the quality menu closes the server menu, so at most one selector is visible at a
        // time.
        assertEquals(View.GONE, iptv.findViewById(R.id.serverSelector).getVisibility());
        // One entry per video track the player reports, formatted as height, then rate in KB/s,
        // and in ascending order.
        assertEquals(Arrays.asList("240p, 58 KB/s", "360p, 87 KB/s", "480p, 117 KB/s"),
                Host.visibleTexts(iptv.findViewById(R.id.qualitySelector)));

        // The like button stores the favorite and removes it.
        io.objectbox.Box<FavoriteModel> favorites = ObjectBoxHolder.getStore().boxFor(FavoriteModel.class);
        // The favorite button toggles: the first click stores a FavoriteModel with mainId 102 and
        // the channel name, and the second click deletes it, leaving a count of 0.
        iptv.findViewById(R.id.favorite).performClick();
        FavoriteModel favorite = favorites.query().equal(FavoriteModelInfo.mainId, 102).build().findFirst();
        assertEquals("Beacon 24", favorite.name);
        iptv.findViewById(R.id.favorite).performClick();
        assertEquals(0, favorites.query().equal(FavoriteModelInfo.mainId, 102).build().count());

        // Share: the text and the saved artwork through the FileProvider.
        assertTrue(Host.runUntil(() -> iptv.shareImageUri != null, 10_000));
        iptv.findViewById(R.id.share).performClick();
        // Share starts a chooser; the actual send intent is carried inside it as EXTRA_INTENT.
        Intent send = shadowOf(iptv).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("«Beacon 24»"));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file name is generated, so it is stripped off and only the authority and the
        // shared_images folder are compared.
        assertEquals("content://com.dalterex.provider/shared_images/", image.toString().replaceFirst("[^/]+$", ""));
        try (InputStream in = new FileInputStream(new File(iptv.getExternalCacheDir(), image.getLastPathSegment()))) {
            // A JPEG file starts with the bytes 0xFF 0xD8, read here as the first two bytes of the
            // cached file.
            assertEquals(0xFFD8, (in.read() << 8) | in.read()); // a JPEG
        }

        // Fullscreen turns the screen to landscape; there back turns it again instead of closing.
        iptv.findViewById(R.id.fullscreen).performClick();
        // Requesting an orientation does not change the configuration under Robolectric, so the
        // test sets the land qualifier and delivers configurationChange itself. The activity
        // records the new value in its orientation field.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, iptv.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, iptv.orientation);
        // In landscape, back does not finish the activity; it resets the requested orientation to
        // unspecified.
        iptv.onBackPressed();
        assertFalse(iptv.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, iptv.getRequestedOrientation());
        iptv.findViewById(R.id.fullscreen).performClick();
        // Pressing fullscreen again requests portrait, and the test delivers the matching
        // configuration change.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, iptv.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();

        // Picture-in-picture: the settings page while the host does not allow it, then the mode.
        shadowOf(iptv.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        AppOpsManager appOps = iptv.getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), iptv.getPackageName(), AppOpsManager.MODE_ERRORED);
        iptv.findViewById(R.id.picture_in_picture).performClick();
        assertEquals("android.settings.PICTURE_IN_PICTURE_SETTINGS", shadowOf(iptv).getNextStartedActivity().getAction());
        assertFalse(iptv.isInPictureInPictureMode());
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), iptv.getPackageName(), AppOpsManager.MODE_ALLOWED);
        iptv.findViewById(R.id.picture_in_picture).performClick();
        assertTrue(iptv.isInPictureInPictureMode());
    }

    @Test
    public void failoverGoesThroughTheServersInOrderAndTheLastReportsTypedUrlsDoNot() throws Exception {
        startApp();
        // Channel 113 has two servers and both fail, the second one with an HTTP 404, so failover
        // ends with the final message while the second server is selected.
        ActivityController<ActivityIptv> controller = open(channel(113));
        ActivityIptv iptv = controller.get();
        assertTrue(Host.runUntil(() -> message(iptv).startsWith(FINAL_MESSAGE), 20_000));
        assertEquals("سرور ۲", ((TextView) iptv.findViewById(R.id.serverText)).getText().toString());
        // Each failed server of a channel posts its own report, in server order, so exactly two
        // are expected here.
        assertTrue(Host.runUntil(() -> networkReports().size() == 2, 10_000));
        assertEquals(Arrays.asList(
                "113 Meridian Arena 0 Source error - " + MEDIA + "hls/offline-113/index.m3u8",
                "113 Meridian Arena 0 Response code: 404 - " + MEDIA + "hls/offline-113b/index.m3u8"), networkReports());

        // Dead, then stream authorisation: the second server plays the URL the stub returns.
        controller.newIntent(channel(106));
        assertPlays(iptv, MEDIA + "hls/n106/index.m3u8");
        assertEquals("تلاش برای اتصال به سرور ۲", message(iptv));

        // A typed URL has one server: its failure is final and posts no report.
        int reports = networkReports().size();
        controller.newIntent(typed(MEDIA + "hls/offline-1/index.m3u8"));
        assertTrue(Host.runUntil(() -> player(iptv).getPlayerError() != null && message(iptv).startsWith(FINAL_MESSAGE), 20_000));
        // The condition is always false, so this is a fixed wait that gives any late report time
        // to arrive before the count is compared.
        Host.runUntil(() -> false, 1_000);
        assertEquals(reports, networkReports().size());
    }

    @Test
    public void playUrlPicksTheSourceByTheUrlsForm() throws Exception {
        startApp();
        // The source type follows the URL's form: an m3u8 path gives an HlsManifest, an mpd path
        // gives a DashManifest, and any other file plays progressively with no manifest.
        ActivityController<ActivityIptv> controller = open(typed(MEDIA + "hls/n101/index.m3u8"));
        ActivityIptv iptv = controller.get();
        assertPlays(iptv, MEDIA + "hls/n101/index.m3u8");
        assertTrue(player(iptv).getCurrentManifest() instanceof HlsManifest);

        controller.newIntent(typed(MEDIA + "dash/n101/manifest.mpd"));
        assertPlays(iptv, MEDIA + "dash/n101/manifest.mpd");
        assertTrue(player(iptv).getCurrentManifest() instanceof DashManifest);

        controller.newIntent(typed(MEDIA + "audio/n202.mp3"));
        assertPlays(iptv, MEDIA + "audio/n202.mp3");
        assertNull(player(iptv).getCurrentManifest()); // progressive

        // Stream authorisation (authMobile.aspx) and getLink: each plays the URL the stub returns, as HLS.
        controller.newIntent(typed("https://vista.example/live/n207"));
        assertPlays(iptv, MEDIA + "hls/n207/index.m3u8");
        assertTrue(player(iptv).getCurrentManifest() instanceof HlsManifest);

        controller.newIntent(typed("https://vista.example/sepehr/n206/live/1"));
        assertPlays(iptv, MEDIA + "hls/n206/index.m3u8");
        assertTrue(player(iptv).getCurrentManifest() instanceof HlsManifest);

        // Authorisation with no entry for the stream: the final message.
        controller.newIntent(typed("https://vista.example/live/n999"));
        assertTrue(Host.runUntil(() -> message(iptv).startsWith(FINAL_MESSAGE), 20_000));
    }

    @Test
    public void savedStateRestoresTheServerThatPlaysWithoutLoadingAgain() throws Exception {
        startApp();
        ActivityController<ActivityIptv> controller = open(channel(102));
        assertPlays(controller.get(), MEDIA + "dash/n102/manifest.mpd");
        // The one report from the dead first server is the baseline; recreation must not add
        // another.
        assertTrue(Host.runUntil(() -> networkReports().size() == 1, 10_000));

        // recreate saves and restores the instance state. The restored activity starts on the
        // saved server instead of loading the channel again from the first server.
        controller.recreate();
        ActivityIptv restored = controller.get();
        // The second server plays again at once: no new start ad (no cover), no new failover.
        assertEquals(View.GONE, restored.findViewById(R.id.playCover).getVisibility());
        assertPlays(restored, MEDIA + "dash/n102/manifest.mpd");
        // An empty message shows that no failover ran after the restore.
        assertEquals("", message(restored));
        assertEquals(1, networkReports().size());

        // The restore keeps the server list, so a typed URL's error after it is final.
        controller.newIntent(typed(MEDIA + "hls/offline-1/index.m3u8"));
        assertTrue(Host.runUntil(() -> player(restored).getPlayerError() != null, 20_000));
        controller.recreate();
        ActivityIptv again = controller.get();
        assertTrue(Host.runUntil(() -> player(again).getPlayerError() != null && message(again).startsWith(FINAL_MESSAGE), 20_000));
    }
}
