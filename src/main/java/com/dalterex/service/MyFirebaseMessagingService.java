/*
 * Receives Firebase Cloud Messaging messages, posts them as Android notifications, and sends
 * refreshed registration tokens to the server through the app's Retrofit user API.
 * onMessageReceived sends data messages by their type to one of three builders. Each builder fills
 * an Intent, logs an analytics event, then either posts at once or waits for Glide to fetch a
 * large icon. All three share buildNotification for the look and small icon, and postNotification
 * for channel setup and an id from AppPreferences.nextNotificationId. Notification payloads take a
 * separate, simpler path with a fixed id and the launcher icon.
 */
package com.dalterex.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dalterex.ActivitySplash;
import com.dalterex.R;
import com.dalterex.network.RetrofitProvider;
import com.dalterex.utils.AppConfig;
import com.dalterex.utils.Logger;
import com.dalterex.utils.AppPreferences;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Turns FCM messages into local notifications. Data messages pick a handler by their "type" field:
 * "o" opens the app with JSON extras, "m" opens a Play Store page, and "u" opens a given URI. Each
 * handler logs a "notification_received" analytics event before posting. Notification payloads are
 * handled separately by showNotificationMessage.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Builds a notification that opens ActivitySplash with extras taken from the JSON in json. The
     * first id/name pair found decides both the intent extras and the analytics ITEM_ID prefix;
     * e.g. {"movieId":42,"movieName":"X"} gives extras networkId=42 and networkName "X" and
     * ITEM_ID "m_42". Any JSONException is caught and printed, and no notification is posted. It
     * can come from parsing or from an id that cannot be read as an int.
     */
    private void showJsonNotification(String title, String message, String iconUrl, String smallIcon, String json) {
        try {
            // A missing extras field becomes the text "null", which fails to parse like any bad
            // extras, so nothing is posted.
            JSONObject extras = new JSONObject(String.valueOf(json));
            // fromNotification is set on every path, including when no pair matches.
            Intent intent = new Intent(getApplicationContext(), ActivitySplash.class);
            intent.putExtra("fromNotification", true);
            FirebaseAnalytics firebaseAnalytics;
            Bundle params;

            // Each branch needs both keys of its pair; with only one present the check falls
            // through to the next pair. A payload holding two pairs uses the earlier one in the
            // order page, movie, category, country, actor, director.
            if (extras.has("pageId") && extras.has("pageName")) {
                intent.putExtra("pageId", extras.getInt("pageId"));
                intent.putExtra("pageName", extras.getString("pageName"));

                firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                params = new Bundle();
                // The id is read again with getInt for the analytics id, so the intent extra and
                // ITEM_ID carry the same number.
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "p_" + extras.getInt("pageId"));
                params.putString(FirebaseAnalytics.Param.SOURCE, "page");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, extras.getString("pageName"));
                firebaseAnalytics.logEvent("notification_received", params);
            } else if (extras.has("movieId") && extras.has("movieName")) {
                // Unlike the other branches, the movie pair is stored under the extra keys
                // networkId and networkName rather than its own JSON key names.
                intent.putExtra("networkId", extras.getInt("movieId"));
                intent.putExtra("networkName", extras.getString("movieName"));

                firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "m_" + extras.getInt("movieId"));
                params.putString(FirebaseAnalytics.Param.SOURCE, "movie");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, extras.getString("movieName"));
                firebaseAnalytics.logEvent("notification_received", params);
            } else if (extras.has("categoryId") && extras.has("categoryName")) {
                intent.putExtra("categoryId", extras.getInt("categoryId"));
                intent.putExtra("categoryName", extras.getString("categoryName"));

                firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "ca_" + extras.getInt("categoryId"));
                params.putString(FirebaseAnalytics.Param.SOURCE, "category");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, extras.getString("categoryName"));
                firebaseAnalytics.logEvent("notification_received", params);
            } else if (extras.has("countryId") && extras.has("countryName")) {
                intent.putExtra("countryId", extras.getInt("countryId"));
                intent.putExtra("countryName", extras.getString("countryName"));

                firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "co_" + extras.getInt("countryId"));
                params.putString(FirebaseAnalytics.Param.SOURCE, "country");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, extras.getString("countryName"));
                firebaseAnalytics.logEvent("notification_received", params);
            } else if (extras.has("actorId") && extras.has("actorName")) {
                intent.putExtra("actorId", extras.getInt("actorId"));
                intent.putExtra("actorName", extras.getString("actorName"));

                firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "a_" + extras.getInt("actorId"));
                params.putString(FirebaseAnalytics.Param.SOURCE, "actor");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, extras.getString("actorName"));
                firebaseAnalytics.logEvent("notification_received", params);
            } else if (extras.has("directorId") && extras.has("directorName")) {
                intent.putExtra("directorId", extras.getInt("directorId"));
                intent.putExtra("directorName", extras.getString("directorName"));

                firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "d_" + extras.getInt("directorId"));
                params.putString(FirebaseAnalytics.Param.SOURCE, "director");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, extras.getString("directorName"));
                firebaseAnalytics.logEvent("notification_received", params);
            } else {
                // With no recognised pair the intent carries only fromNotification, and the event
                // is logged with ITEM_ID "m", SOURCE "main" and ITEM_NAME "mainPage".
                firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "m");
                params.putString(FirebaseAnalytics.Param.SOURCE, "main");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "mainPage");
                firebaseAnalytics.logEvent("notification_received", params);
            }

            // FLAG_ONE_SHOT lets this pending intent fire only once. A request code of the time
            // keeps each notification's intent and extras apart from those still shown.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis() /* Request code */,
                    intent, PendingIntent.FLAG_ONE_SHOT);
            // Every data-message handler posts on this one channel id, read from the
            // default_notification_channel_id string resource.
            String channelId = getString(R.string.default_notification_channel_id);
            // A null or empty iconUrl skips Glide, and the notification is posted straight away
            // with no large icon.
            if (iconUrl != null && !iconUrl.equals("")) {
                // Glide loads the bitmap asynchronously, so this method returns before anything is
                // posted; the notification is built and posted only from onResourceReady.
                Glide.with(getApplicationContext())
                        .asBitmap()
                        .load(iconUrl)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                Logger.log(Logger.LogLevel.info, "icon loaded");
                                // Runs in Glide's callback after the enclosing call has returned,
                                // using the title, message, smallIcon and pending intent captured
                                // from it.
                                NotificationCompat.Builder notificationBuilder = buildNotification(pendingIntent, channelId, title, message, resource, smallIcon);
                                postNotification(channelId, notificationBuilder);
                            }

                            // The bitmap goes straight to the builder and no reference is kept
                            // here, so clearing the target needs no work.
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }

                            // On a failed load only the error is logged, and no notification is
                            // built for this message.
                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                Logger.log(Logger.LogLevel.error, "icon load failed");
                            }
                        });
            } else {
                NotificationCompat.Builder notificationBuilder = buildNotification(pendingIntent, channelId, title, message, null, smallIcon);
                postNotification(channelId, notificationBuilder);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a notification whose tap opens the Play Store details page for packageName through
     * ACTION_VIEW. ITEM_NAME carries the package name and ITEM_ID carries it with a "gp_" prefix.
     * A null packageName is joined into the URI and ids as the text "null". There is no JSON here,
     * so nothing can stop the post except a failed icon load.
     */
    private void showStoreNotification(String title, String message, String iconUrl, String smallIcon, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "gp_" + packageName);
        params.putString(FirebaseAnalytics.Param.SOURCE, "google_play");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, packageName);
        firebaseAnalytics.logEvent("notification_received", params);

        // The request code is the fixed 0 here, not the time-based code used in
        // showJsonNotification.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0 /* Request code */,
                intent, PendingIntent.FLAG_ONE_SHOT);
        String channelId = getString(R.string.default_notification_channel_id);
        // Icon handling matches showJsonNotification: load asynchronously and post from
        // onResourceReady, or post at once without a large icon.
        if (iconUrl != null && !iconUrl.equals("")) {
            Glide.with(getApplicationContext())
                    .asBitmap()
                    .load(iconUrl)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            Logger.log(Logger.LogLevel.info, "icon loaded");
                            NotificationCompat.Builder notificationBuilder = buildNotification(pendingIntent, channelId, title, message, resource, smallIcon);
                            postNotification(channelId, notificationBuilder);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            // Only logs, as in the other handlers; nothing is posted for this
                            // message.
                            Logger.log(Logger.LogLevel.error, "icon load failed");
                        }
                    });
        } else {
            NotificationCompat.Builder notificationBuilder = buildNotification(pendingIntent, channelId, title, message, null, smallIcon);
            postNotification(channelId, notificationBuilder);
        }
    }

    /**
     * Builds the shared notification look: title, a message shown in full when expanded through
     * BigTextStyle, and the default notification sound. It also sets auto-cancel on tap and the
     * given tap intent. A null iconBitmap leaves the large icon unset. The builder is returned
     * unposted, so callers pass it to postNotification.
     */
    private NotificationCompat.Builder buildNotification(PendingIntent pendingIntent, String channelId, String title, String message, Bitmap iconBitmap, String smallIcon) {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(pendingIntent);

        if (iconBitmap != null) {
            notificationBuilder.setLargeIcon(iconBitmap);
        }

        // smallIcon picks a bundled drawable by exact, case-sensitive name; e.g. "film" selects
        // ic_icon_film. "Film", an unknown name, null or "" all fall back to ic_icon_notification,
        // so a small icon is set on every path before build.
        if (smallIcon != null && !smallIcon.equals("")) {
            switch (smallIcon) {
                case "dollar": // ic_icon_dollar
                    notificationBuilder.setSmallIcon(R.drawable.ic_icon_dollar);
                    break;
                case "euro": // ic_icon_euro
                    notificationBuilder.setSmallIcon(R.drawable.ic_icon_euro);
                    break;
                case "battery": // ic_icon_battery
                    notificationBuilder.setSmallIcon(R.drawable.ic_icon_battery);
                    break;
                case "earth": // ic_icon_earth
                    notificationBuilder.setSmallIcon(R.drawable.ic_icon_earth);
                    break;
                case "film": // ic_icon_film
                    notificationBuilder.setSmallIcon(R.drawable.ic_icon_film);
                    break;
                case "love": // ic_icon_love
                    notificationBuilder.setSmallIcon(R.drawable.ic_icon_love);
                    break;
                case "net": // ic_icon_net
                    notificationBuilder.setSmallIcon(R.drawable.ic_icon_net);
                    break;
                case "vpnkey": // ic_icon_vpnkey
                    notificationBuilder.setSmallIcon(R.drawable.ic_icon_vpnkey);
                    break;
                case "game": // ic_icon_game
                    notificationBuilder.setSmallIcon(R.drawable.ic_icon_game);
                    break;
                case "update": // ic_icon_update
                    notificationBuilder.setSmallIcon(R.drawable.ic_icon_update);
                    break;
                case "movie": // ic_icon_movie
                    notificationBuilder.setSmallIcon(R.drawable.ic_icon_movie);
                    break;
                case "video": // ic_icon_video
                    notificationBuilder.setSmallIcon(R.drawable.ic_icon_video);
                    break;
                case "vpn": // ic_icon_vpn
                    notificationBuilder.setSmallIcon(R.drawable.ic_icon_vpn);
                    break;
                case "tv": // ic_icon_tv
                    notificationBuilder.setSmallIcon(R.drawable.ic_icon_tv);
                    break;
                case "message": // ic_icon_message
                    notificationBuilder.setSmallIcon(R.drawable.ic_icon_message);
                    break;
                case "weather": // ic_icon_weather
                    notificationBuilder.setSmallIcon(R.drawable.ic_icon_weather);
                    break;
                case "car": // ic_icon_car
                    notificationBuilder.setSmallIcon(R.drawable.ic_icon_car);
                    break;
                case "music": // ic_icon_music
                    notificationBuilder.setSmallIcon(R.drawable.ic_icon_music);
                    break;
                default:
                    notificationBuilder.setSmallIcon(R.drawable.ic_icon_notification);
                    break;
            }
        } else {
            notificationBuilder.setSmallIcon(R.drawable.ic_icon_notification);
        }

        return notificationBuilder;
    }

    /**
     * Posts a built notification on channelId. A new AppPreferences is made on each call, and the
     * notification id comes from its nextNotificationId rather than the fixed 0 used by
     * showNotificationMessage.
     */
    private void postNotification(String channelId, NotificationCompat.Builder notificationBuilder) {
        AppPreferences preferences = new AppPreferences(getApplicationContext());
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // NotificationChannel only exists from Build.VERSION_CODES.O, and from then on a channel
        // must exist before notify. It is created on every call, and creating an id that already
        // exists keeps that channel's settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel =
                    new NotificationChannel(channelId, "Channel", importance);
            if (notificationManager != null)
                notificationManager.createNotificationChannel(channel);
        }

        // If getSystemService returns null the post is skipped without error.
        if (notificationManager != null)
            notificationManager.notify(preferences.nextNotificationId(), notificationBuilder.build());
    }

    /**
     * Called after every data message once its type has been dispatched, whether or not a handler
     * matched or posted anything.
     */
    private void logTaskDone() {
        Logger.log(Logger.LogLevel.info, "Short lived task is done.");
    }

    /**
     * Builds a notification that opens uri. Any uri containing "tel:" gets ACTION_DIAL, which puts
     * the number in the dialer without placing a call; everything else gets ACTION_VIEW. uri must
     * not be null, since contains is called on it; onMessageReceived checks this.
     */
    private void showUriNotification(String title, String message, String iconUrl, String smallIcon, String uri) {
        Intent intent;
        if (uri.contains("tel:"))
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
        else
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        Bundle params = new Bundle();
        if (uri.contains("t.me") || uri.contains("telegram.org") || uri.contains("tg://")) {
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "u_telegram");
            params.putString(FirebaseAnalytics.Param.SOURCE, "custom_uri");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "telegram");
        } else if (uri.contains("https://") || uri.contains("http")) {
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "u_website");
            params.putString(FirebaseAnalytics.Param.SOURCE, "custom_uri");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "website");
        } else if (uri.contains("tel:")) {
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "u_tel");
            params.putString(FirebaseAnalytics.Param.SOURCE, "custom_uri");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "tel");
        } else {
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "u_not_set");
            params.putString(FirebaseAnalytics.Param.SOURCE, "custom_uri");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "not_set");
        }
        firebaseAnalytics.logEvent("notification_received", params);

        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0 /* Request code */,
                intent, PendingIntent.FLAG_ONE_SHOT);
        String channelId = getString(R.string.default_notification_channel_id);
        // Large icon handling matches the other handlers; with no icon the notification is posted
        // at once.
        if (iconUrl != null && !iconUrl.equals("")) {
            Glide.with(getApplicationContext())
                    .asBitmap()
                    .load(iconUrl)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            Logger.log(Logger.LogLevel.info, "icon loaded");
                            NotificationCompat.Builder notificationBuilder = buildNotification(pendingIntent, channelId, title, message, resource, smallIcon);
                            postNotification(channelId, notificationBuilder);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            Logger.log(Logger.LogLevel.error, "icon load failed");
                        }
                    });
        } else {
            NotificationCompat.Builder notificationBuilder = buildNotification(pendingIntent, channelId, title, message, null, smallIcon);
            postNotification(channelId, notificationBuilder);
        }
    }

    /**
     * Shows a message that came with a notification payload. Tapping opens ActivitySplash with
     * fromNotification, plus a url extra when data has a url entry. It uses the launcher icon,
     * with no BigTextStyle and no large icon. It builds and posts directly rather than through
     * buildNotification and postNotification.
     */
    private void showNotificationMessage(String title, String message, Map<String, String> data) {
        Intent intent = new Intent(this, ActivitySplash.class);
        intent.putExtra("fromNotification", true);

        if (data.get("url") != null) {
            intent.putExtra("url", data.get("url"));
        }

        // If ActivitySplash is already in the task, the activities above it are closed before it
        // is shown with this intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */,
                intent, PendingIntent.FLAG_ONE_SHOT);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel =
                    new NotificationChannel(channelId, "Channel human readable title", importance);
            if (notificationManager != null)
                notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 means a later notification-payload message replaces one still shown
        // instead of adding another.
        if (notificationManager != null)
            notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * A message can carry both a data map and a notification payload. Each is handled on its own,
     * so one such message can produce two notifications.
     */
    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Logger.log(Logger.LogLevel.info, "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            Logger.log(Logger.LogLevel.info, "Message id : " + remoteMessage.getMessageId() + " payload: " + remoteMessage.getData());

            // String.valueOf turns a missing type into "null", which matches no case. Such a
            // message posts nothing from this switch but still reaches logTaskDone, and unknown
            // types are ignored the same way.
            switch (String.valueOf(remoteMessage.getData().get("type"))) {
                case "o":
                    showJsonNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("message"), remoteMessage.getData().get("icon"), remoteMessage.getData().get("smallIcon"), remoteMessage.getData().get("extras"));
                    break;
                case "m":
                    showStoreNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("message"), remoteMessage.getData().get("icon"), remoteMessage.getData().get("smallIcon"), remoteMessage.getData().get("packageName"));
                    break;
                case "u":
                    // showUriNotification calls contains on the uri, so a data message of type "u"
                    // with no uri field is dropped here.
                    String uri = remoteMessage.getData().get("uri");
                    if (uri != null) {
                        showUriNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("message"), remoteMessage.getData().get("icon"), remoteMessage.getData().get("smallIcon"), uri);
                    }
                    break;
            }

            logTaskDone();
        }

        if (remoteMessage.getNotification() != null) {
            Logger.log(Logger.LogLevel.info, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            // The whole data map is passed so its url entry, if any, reaches the tap intent; an
            // empty map just adds no url.
            showNotificationMessage(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), remoteMessage.getData());
        }
    }

    /**
     * Sends a refreshed FCM token to the server with AppConfig.authorization. When getUserApi
     * returns null the token is not sent. Both callbacks are empty, so the outcome of the request
     * is ignored here.
     */
    @Override
    public void onNewToken(String token) {
        Logger.log(Logger.LogLevel.info, "Refreshed token received");

        if (RetrofitProvider.getUserApi() != null)
            RetrofitProvider.getUserApi().updateFcmToken(AppConfig.authorization, token).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
    }
}
