/*
 * Drives MyFirebaseMessagingService directly with RemoteMessage bundles while a stub server
 * answers the app's calls. It then inspects the posted notifications through Robolectric's
 * notification-manager shadow and follows each one's content intent to the activity it starts. The
 * tests cover the token upload, the target chosen from the "type" data key, parsing of the
 * "extras" JSON, small-icon lookup by name, and notification ids. Typed messages take ids from the
 * stored counter, while notification payloads take id 0. A fresh service is built before each
 * test, and notifications pile up within a test, so ids follow the order of posting.
 */
package com.dalterex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.dalterex.ActivitySplash;
import com.dalterex.R;
import com.dalterex.example.Host;
import com.dalterex.example.StubServerRule;
import com.dalterex.utils.AppConfig;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;

/** FCM messages and tokens through the messaging service as the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    @Rule
    public final StubServerRule stub = new StubServerRule();

    private MyFirebaseMessagingService service;

    @Before
    public void start() {
        // create() runs the service's onCreate, as the system does before delivering any message.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    /** Delivers a message as FCM does: data keys as they are, a notification payload as gcm.n.*. */
    private void receive(String... keysAndValues) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "/topics/all");
        // Arguments come as key, value pairs; an odd count would throw
        // ArrayIndexOutOfBoundsException when the last key is read.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        service.onMessageReceived(new RemoteMessage(bundle));
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Taps notification id: the activity it starts. */
    private static Intent opens(int id) throws Exception {
        // Sending the PendingIntent makes Robolectric record the started activity;
        // getNextStartedActivity takes it off that queue, so each tap is read exactly once.
        notifications().getNotification(id).contentIntent.send();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String title(int id) {
        return notifications().getNotification(id).extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void messageWithALargeIconIsPostedOnceTheIconIsLoadedAndANewTokenIsSent() throws Exception {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // The token is expected on the stub only once the splash screen has finished and started
        // its next activity, so the test waits for that, for up to 30 s.
        assertNotNull(Host.nextStartedActivity(splash, 30_000));
        service.onNewToken("fcm-token-1");
        // The upload runs asynchronously, so the test polls the stub instead of checking at once.
        assertTrue(Host.runUntil(() -> stub.api().fcmTokens().containsKey("fcm-token-1"), 30_000));
        assertEquals(AppConfig.authorization, stub.api().fcmTokens().get("fcm-token-1"));

        receive("type", "o", "title", "Tonight", "message", "A new page", "smallIcon", "tv",
                "icon", "https://media.dalterex.test/img/icon/push.png",
                "extras", "{\"pageId\":10,\"pageName\":\"Top\"}");
        // Right after receive nothing is posted yet: with an "icon" URL the notification appears
        // only after the image has loaded.
        assertEquals(0, notifications().size());
        assertTrue(Host.runUntil(() -> notifications().size() == 1, 30_000));
        Notification posted = notifications().getNotification(0);
        assertEquals("Tonight", title(0));
        assertNotNull(posted.getLargeIcon());
        // The smallIcon name "tv" selects R.drawable.ic_icon_tv.
        assertEquals(R.drawable.ic_icon_tv, posted.getSmallIcon().getResId());
        Intent opens = opens(0);
        assertEquals(ActivitySplash.class.getName(), opens.getComponent().getClassName());
        // A type "o" tap opens ActivitySplash with fromNotification set and the extras' pageId and
        // pageName copied over.
        assertTrue(opens.getBooleanExtra("fromNotification", false));
        assertEquals(10, opens.getIntExtra("pageId", 0));
        assertEquals("Top", opens.getStringExtra("pageName"));
    }

    @Test
    public void eachTypeOpensItsTargetAndANotificationPayloadPostsItsOwn() throws Exception {
        receive("type", "m", "title", "Try", "packageName", "com.example.app");
        receive("type", "u", "title", "Call", "uri", "tel:+4912345");
        receive("type", "u", "title", "Visit", "uri", "https://t.me/dalterex");
        receive("type", "u", "title", "Nothing");
        receive("type", "x", "title", "Unknown");
        // Five messages give three notifications: a "u" without a uri and the unknown type "x"
        // post nothing. With no stored counter, ids 0 to 2 go to the m, tel and https messages in
        // that order.
        assertEquals(3, notifications().size());
        Intent store = opens(0), dial = opens(1), view = opens(2);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The packageName value is appended to the Play Store details URL.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.app", store.getDataString());
        // A tel: uri gives ACTION_DIAL, while the https uri gives ACTION_VIEW.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+4912345", dial.getDataString());
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://t.me/dalterex", view.getDataString());

        // "gcm.n.e" = "1" marks a notification payload. It is posted under id 0, replacing the
        // store notification shown there, and it uses the launcher icon.
        receive("gcm.n.e", "1", "gcm.n.title", "Hello", "gcm.n.body", "Body", "url", "https://dalterex.test/");
        assertEquals("Hello", title(0));
        assertEquals(R.mipmap.ic_launcher, notifications().getNotification(0).getSmallIcon().getResId());
        Intent splash = opens(0);
        assertEquals(ActivitySplash.class.getName(), splash.getComponent().getClassName());
        // Data keys beside the payload, such as url, travel to ActivitySplash as string extras.
        assertEquals("https://dalterex.test/", splash.getStringExtra("url"));
    }

    /** Each notification is tapped before the next comes: its one-shot intent is then used up. */
    private Intent openedByO(String extras) throws Exception {
        int before = notifications().size();
        receive("type", "o", "extras", extras);
        // The new notification's id equals the previous count only because ids start at 0 here and
        // every posted notification stays. An unchanged count means the message was rejected, and
        // the helper then returns null.
        return notifications().size() == before ? null : opens(before);
    }

    @Test
    public void extrasTakeTheFirstCompletePairInTheFixedOrder() throws Exception {
        // The page pair wins although the movie keys come first in the JSON, so the choice follows
        // a fixed order in the code, not the order of the JSON keys.
        Intent page = openedByO("{\"movieId\":5,\"movieName\":\"M\",\"pageId\":10,\"pageName\":\"P\"}");
        assertEquals(10, page.getIntExtra("pageId", 0));
        assertFalse(page.hasExtra("networkId"));
        // A movie pair alone arrives as networkId and networkName.
        Intent network = openedByO("{\"movieId\":210,\"movieName\":\"Radio Ziggurat\"}");
        assertEquals(210, network.getIntExtra("networkId", 0));
        assertEquals("Radio Ziggurat", network.getStringExtra("networkName"));
        // pageId without pageName is incomplete, so the category pair is taken and no pageId is
        // passed on.
        Intent category = openedByO("{\"pageId\":10,\"categoryId\":12,\"categoryName\":\"Sports\"}");
        assertEquals(12, category.getIntExtra("categoryId", 0));
        assertEquals("Sports", category.getStringExtra("categoryName"));
        assertFalse(category.hasExtra("pageId"));
        assertEquals("D", openedByO("{\"directorId\":3,\"directorName\":\"D\"}").getStringExtra("directorName"));
        // An empty object still posts, and the tap carries only fromNotification.
        Intent main = openedByO("{}");
        assertEquals(1, main.getExtras().size());
        assertTrue(main.getBooleanExtra("fromNotification", false));
        // A pageId that is not a number gives no notification at all, rather than a fallback to
        // the main screen.
        assertNull(openedByO("{\"pageId\":\"ten\",\"pageName\":\"P\"}"));
        int shown = notifications().size();
        // Without an "extras" key a type "o" message posts nothing either.
        receive("type", "o", "title", "No extras");
        assertEquals(shown, notifications().size());

        // Two shown at once, a second apart: each opens its own target.
        receive("type", "o", "extras", "{\"pageId\":11,\"pageName\":\"A\"}");
        // Advancing the main looper's clock by one second separates the two posts. Each must keep
        // its own extras, with the second not overwriting the first's target.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        receive("type", "o", "extras", "{\"pageId\":12,\"pageName\":\"B\"}");
        assertEquals(11, opens(shown).getIntExtra("pageId", 0));
        assertEquals(12, opens(shown + 1).getIntExtra("pageId", 0));
    }

    @Test
    public void smallIconIsChosenByNameWithTheNotificationIconAsFallback() {
        // Only "film" names a known icon; "rocket", an empty name and a missing key all fall back
        // to ic_icon_notification, on ids 1 to 3.
        receive("type", "m", "smallIcon", "film");
        receive("type", "m", "smallIcon", "rocket");
        receive("type", "m", "smallIcon", "");
        receive("type", "m");

        assertEquals(R.drawable.ic_icon_film, notifications().getNotification(0).getSmallIcon().getResId());
        for (int id = 1; id <= 3; id++) {
            assertEquals(R.drawable.ic_icon_notification, notifications().getNotification(id).getSmallIcon().getResId());
        }
    }

    @Test
    public void typedNotificationsTakeTheNextStoredIdWhilePayloadsReplaceId0() {
        // commit writes synchronously, so the service reads 5 as the next id on the first message.
        RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", Context.MODE_PRIVATE)
                .edit().putInt("notificationId", 5).commit();
        receive("type", "m", "title", "First");
        receive("type", "m", "title", "Second");
        receive("gcm.n.e", "1", "gcm.n.title", "Payload 1");
        receive("gcm.n.e", "1", "gcm.n.title", "Payload 2");

        assertEquals("First", title(5));
        assertEquals("Second", title(6));
        // Both payloads use id 0, so the second replaces the first. That leaves three
        // notifications, and id 7 stays unused because payloads do not advance the counter.
        assertEquals("Payload 2", title(0));
        assertEquals(3, notifications().size());
        assertNull(notifications().getNotification(7));
    }
}
