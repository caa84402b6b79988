/*
 * Plays a channel's streams or a single stream URL full screen with ExoPlayer, failing over from
 * one server URL to the next. onCreate and onNewIntent take either a direct url extra or a channel
 * id; the id path fetches the channel's file list over the network, and both paths end in
 * initializePlayer, which builds the player and calls playUrl. playUrl picks a media source by URL
 * pattern, resolving some URLs through a link or auth service first, and hands it to playSource;
 * player errors and failed resolutions reach PlaybackErrorListener, which advances serverIndex to
 * the next URL or shows a final message and reports it. Position, track parameters and the ad and
 * resume flags live in fields that savePlayerState, saveTrackParameters and onSaveInstanceState
 * keep across recreation, and playback is held until startAdShown is true. Overlay controls,
 * quality and server menus, orientation-driven system UI hiding and picture-in-picture are driven
 * from views found in onCreate.
 */
package com.dalterex;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.PictureInPictureParams;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.Pair;
import android.util.Rational;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dalterex.b0.request.StreamRequest;
import com.dalterex.b0.response.PageResponse;
import com.dalterex.b0.response.ProviderInfoResponse;
import com.dalterex.b0.response.UrlResponse;
import com.dalterex.model.FavoriteModel;
import com.dalterex.model.FavoriteModelInfo;
import com.dalterex.network.ApiCallback;
import com.dalterex.network.AuthServiceProvider;
import com.dalterex.network.LinkServiceProvider;
import com.dalterex.network.RetrofitProvider;
import com.dalterex.utils.AppConfig;
import com.dalterex.utils.AppPreferences;
import com.dalterex.utils.AppUtils;
import com.dalterex.utils.GlideProvider;
import com.dalterex.utils.IptvAdLoader;
import com.dalterex.utils.Logger;
import com.dalterex.utils.ObjectBoxHolder;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.like.LikeButton;

import io.objectbox.query.QueryBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A fullscreen activity to play iptv streams
 *
 * @see PlayerView
 */
public class ActivityIptv extends AppCompatActivity implements View.OnClickListener,
        PlaybackPreparer, com.google.android.exoplayer2.ui.PlayerControlView.VisibilityListener {
    /**
     * Copies playWhenReady, the current window index and the content position into fields so
     * initializePlayer or the saved bundle can use them after the player is released or the
     * activity is recreated. The position is clamped at 0, so a negative content position is
     * stored as 0. Without a player nothing changes and the earlier values stay.
     */
    @SuppressLint("InlinedApi")
    private void savePlayerState() {
        if (player != null) {
            autoPlay = player.getPlayWhenReady();
            windowIndex = player.getCurrentWindowIndex();
            position = Math.max(0, player.getContentPosition());
        }
    }

    /**
     * Keeps the selector's current Parameters in trackSelectorParameters so initializePlayer can
     * give them to a new DefaultTrackSelector; a quality override set in onQualitySelected
     * survives a release this way. Without a selector the last stored value stays.
     */
    @SuppressLint("NewApi")
    private void saveTrackParameters() {
        if (trackSelector != null)
            trackSelectorParameters = trackSelector.getParameters();
    }

    // for picture-in-picture support
    @SuppressLint("InlinedApi")
    private boolean isPipAllowed() {
        // True only when the picture-in-picture app op for this uid and package reports
        // MODE_ALLOWED; a null service or any other mode gives false, and onClick then opens the
        // system settings page for the app instead. This op name exists from Android O on, which
        // onClick checks before calling.
        AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        return appOpsManager != null && appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                Process.myUid(), getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Marks the bubble at serverIndex and clears the rest, then sets the server label to
     * serverIndex + 1 in Persian digits, so index 0 shows as server 1. It expects serverSelector
     * to hold one child per URL, as populateServerMenu builds; the error listener calls it right
     * after advancing serverIndex during failover.
     */
    final void updateServerSelection() {
        for (int i = 0; i < urls.size(); i++) {
            if (i != serverIndex) {
                serverSelector.getChildAt(i).findViewById(R.id.selected).setSelected(false);
            } else {
                serverSelector.getChildAt(i).findViewById(R.id.selected).setSelected(true);
            }
        }

        ((AppCompatTextView) serverView.findViewById(R.id.serverText)).setText(String.format("سرور %s", AppUtils.toPersianDigits(serverIndex + 1)));
    }

    /**
     * Acts only on N or later devices that declare the picture-in-picture feature, and only while
     * a player exists; otherwise the call does nothing. The current position is stored before the
     * switch, and the ratio requested on O and later is 16:9.
     */
    @SuppressLint("NewApi")
    private void enterPip() {
        PackageManager pm = getPackageManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                pm.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            if (player != null) {
                position = player.getCurrentPosition();
                // On Oreo and above, we can use the new PictureInPictureParams.Builder class
                // to set aspect ratio and more. We will use this on Oreo+ and the deprecated
                // method for devices running Nougat.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    enterPictureInPictureMode(new PictureInPictureParams.Builder().setAspectRatio(new Rational(16, 9)).build());
                else
                    enterPictureInPictureMode();
            }
        }
    }

    /**
     * Replaced on each fadeIn call; only the latest fade-in animation is held.
     */
    AlphaAnimation fadeInAnimation;

    /**
     * Fades controllerRoot from transparent to opaque over 250 ms. The view is made VISIBLE when
     * the animation starts, because fadeOut leaves it GONE, and its alpha is set back to 1 at the
     * end, undoing the 0 that fadeOut's end step leaves on the view.
     */
    private void fadeIn() {
        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(250);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                controllerRoot.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                controllerRoot.setAlpha(1.0f);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        controllerRoot.startAnimation(fadeInAnimation);
    }

    AlphaAnimation fadeOutAnimation;

    /**
     * Fades controllerRoot out over 250 ms and only at the end sets alpha 0 and GONE, so the view
     * stays laid out while it fades and takes no touches afterwards. togglePlaybackControls
     * chooses between this and fadeIn by controlsVisible.
     */
    private void fadeOut() {
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(250);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                controllerRoot.setAlpha(0.0f);
                controllerRoot.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        controllerRoot.startAnimation(fadeOutAnimation);
    }

    /**
     * True when the selection belongs to this exact group, compared by reference, and includes
     * track trackIndex; indexOf returns C.INDEX_UNSET for tracks outside the selection. A null
     * selection, as for a renderer with nothing selected, gives false.
     */
    private boolean isTrackAvailable(TrackSelection trackSelection, TrackGroup group, int trackIndex) {
        return trackSelection != null && trackSelection.getTrackGroup() == group && trackSelection.indexOf(trackIndex) != C.INDEX_UNSET;
    }

    /**
     * True when the activity was opened with a non-empty url extra rather than a channel id; it
     * picks loadFromUrl over loadFromNetwork and turns off the network error reports in
     * PlaybackErrorListener.
     */
    boolean hasUrl = false;
    public FirebaseAnalytics analytics;
    /**
     * Channel id from the intent, 0 when absent or in direct-URL mode. It keys the favorites
     * query, the channel fetch, analytics events and error reports.
     */
    int itemId = 0;
    String itemName = "";
    /**
     * Current stream URL; initializePlayer returns at once while it is null or empty.
     */
    String url = "";
    /**
     * Server URLs in failover order, indexed by serverIndex. Direct-URL mode holds one entry, the
     * network path holds the channel's file list, and a restore takes the saved copy. It is null
     * when an intent without a url extra has no files extra.
     */
    List<String> urls = new ArrayList<>();
    /**
     * Content URI of the artwork saved by ArtworkLoadListener; null until the artwork loads, and
     * shareContent then shares text only.
     */
    Uri shareImageUri;
    /**
     * Index of the video renderer as found in onTracksChanged; the quality menu reads track groups
     * and sets overrides at this index. It stays 0 until tracks are known.
     */
    int videoRendererIndex = 0;
    /**
     * Height and bitrate of the video format playing or picked; the quality menu marks the bubble
     * matching both. They start at 360 and 0 and are kept in the saved bundle.
     */
    public int selectedHeight = 360;
    public int selectedBitrate = 0;
    /**
     * Requested play-when-ready; initializePlayer starts playback only when this and startAdShown
     * are both true.
     */
    private boolean autoPlay = true;
    /**
     * Last saved window index and position, filled by savePlayerState and the picture-in-picture
     * paths and written to the saved bundle.
     */
    private int windowIndex;
    private long position = 0;
    /**
     * Whether the player was playing at onStop; onResume resumes only when this and startAdShown
     * are both true.
     */
    boolean wasPlaying = false;
    /**
     * Index into urls of the server in use. Failover adds one to it, and the error listener treats
     * urls.size() - 1 as the last server; with three URLs, index 2 is the last.
     */
    int serverIndex = 0;
    int elapsedTime = 0;
    /**
     * Gates playback: while false the player starts paused, the play cover stays over a ready
     * stream and onResume does not resume. onNewIntent clears it for each new channel or URL.
     */
    public boolean startAdShown = false;
    /**
     * When true, onResume resumes playback regardless of wasPlaying and startAdShown, and then
     * clears it so it acts once.
     */
    public boolean resumeRequested = false;
    io.objectbox.Box<FavoriteModel> favoriteBox;
    /**
     * The pending channel-info request. Both load paths and onDestroy cancel it, so a late
     * response for a previous channel goes to the failure callback rather than
     * NetworkCallback.onSuccess.
     */
    Call<ProviderInfoResponse> networkCall;
    /**
     * Overlay state read and flipped by togglePlaybackControls.
     */
    boolean controlsVisible = true;
    /**
     * Set when leaving picture-in-picture; finish then removes this task and restarts ActivityMain
     * instead of a plain finish.
     */
    boolean restartMain = false;
    /**
     * Last known Configuration orientation, read in onCreate and updated in
     * onConfigurationChanged; onBackPressed and onStart branch on it.
     */
    public int orientation;
    /**
     * Guards hideSystemUi and showSystemUi so each acts only when the state actually changes.
     */
    boolean systemUiHidden = false;

    /**
     * Writes the bitmap as a quality-90 JPEG, named by the current time in milliseconds, into the
     * external cache dir and returns a content URI for it from the FileProvider authority, so the
     * share intent can hand the image to another app. Returns null if writing or the URI lookup
     * throws an IOException or NullPointerException; the error is only printed.
     */
    final android.net.Uri saveBitmapToFile(Bitmap image) {
        android.net.Uri shareImageFileUri = null;
        try {
            File file = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            //Get the Uri of the file which is to be shared.
            shareImageFileUri = FileProvider.getUriForFile(this, "com.dalterex.provider", file);
            Logger.log(Logger.LogLevel.error, "uri : " + shareImageFileUri);
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
        }
        return shareImageFileUri;
    }

    /**
     * Hides the status and navigation bars for landscape playback. On R and later the window stops
     * fitting system windows and the bars come back only as transient bars on a swipe; earlier
     * versions use immersive-sticky flags with a stable full-screen layout. It acts at most once
     * until showSystemUi clears systemUiHidden.
     */
    private void hideSystemUi() {
        Logger.logDetailed(Logger.LogLevel.info, "ui", "hideSystemUI");
        if (!systemUiHidden) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                getWindow().setDecorFitsSystemWindows(false);
                WindowInsetsController controller = getWindow().getInsetsController();
                if (controller != null) {
                    controller.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                    controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                }
            } else {
                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
            systemUiHidden = true;
        }
    }

    /**
     * Rebuilds the quality bubbles, one per track of every group the video renderer has, from the
     * selector's current mapped info. It stores trackGroups and the current override in fields
     * that onQualitySelected needs, so the menu must be filled before a bubble is tapped;
     * toggleQualityMenu does this each time the menu opens. Without mapped info, as before tracks
     * are known, the menu is left empty.
     */
    private void populateQualityMenu(final ViewGroup prefVideoView) {
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector == null ? null : trackSelector.getCurrentMappedTrackInfo();

        if (prefVideoView.getChildCount() > 0)
            prefVideoView.removeAllViews();
        if (mappedTrackInfo == null)
            return;

        trackGroups = mappedTrackInfo.getTrackGroups(videoRendererIndex);
        trackOverride = trackSelector.getParameters().getSelectionOverride(videoRendererIndex, trackGroups);
        for (int i = 0; i < trackGroups.length; i++) {
            TrackGroup group = trackGroups.get(i);
            for (int j = 0; j < group.length; j++) {
                @SuppressLint("InflateParams") RelativeLayout selectionBubble = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.item_bubble_select, prefVideoView, false);
                // Bitrate is in bits per second; dividing by 8192, which is 8 bits times 1024,
                // gives kilobytes per second, so 1,638,400 b/s shows as 200 KB/s. A format with an
                // unknown bitrate, Format.NO_VALUE (-1), divides to 0 in integer division.
                int bitrateKb = group.getFormat(j).bitrate / 8192;
                String quality = String.format(Locale.ENGLISH, "%dp, %d KB/s", group.getFormat(j).height, bitrateKb);
                Logger.log(Logger.LogLevel.info, "quality : " + quality);
                ((TextView) selectionBubble.findViewById(R.id.text)).setText(quality);
                // A bubble is marked only when both height and bitrate match the stored choice, so
                // two tracks of equal height but different bitrate are told apart.
                if (selectedHeight == group.getFormat(j).height && selectedBitrate == group.getFormat(j).bitrate)
                    selectionBubble.findViewById(R.id.selected).setSelected(true);
                else
                    selectionBubble.findViewById(R.id.selected).setSelected(false);
                // The tags carry height, bitrate and the (group, track) pair so the click handler
                // can build the override without looking the format up again.
                selectionBubble.setTag(R.id.selectionBubbleTag1, group.getFormat(j).height);
                selectionBubble.setTag(R.id.selectionBubbleTag2, group.getFormat(j).bitrate);
                selectionBubble.setTag(R.id.selectionBubbleTag0, Pair.create(i, j));
                selectionBubble.setOnClickListener(v -> onQualitySelected(selectionBubble, prefVideoView, v));
                prefVideoView.addView(selectionBubble);
            }
        }
    }

    /**
     * Builds one bubble per server URL, labelled with its 1-based number in Persian digits, and
     * tags each with its index for onServerSelected. The label is reset to server 1 and the first
     * bubble marked, matching the network callback, which calls this and then plays urls.get(0).
     */
    final void populateServerMenu(final ViewGroup prefServerView) {
        ((AppCompatTextView) serverView.findViewById(R.id.serverText)).setText(String.format("سرور %s", AppUtils.toPersianDigits(1)));
        if (prefServerView.getChildCount() > 0)
            prefServerView.removeAllViews();
        for (int i = 0; i < urls.size(); i++) {
            @SuppressLint("InflateParams") RelativeLayout selectionBubble = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.item_bubble_select, prefServerView, false);
            String servername = String.format("سرور %s", AppUtils.toPersianDigits(i + 1));
            ((TextView) selectionBubble.findViewById(R.id.text)).setText(servername);
            if (i == 0)
                selectionBubble.findViewById(R.id.selected).setSelected(true);
            else
                selectionBubble.findViewById(R.id.selected).setSelected(false);
            selectionBubble.setTag(R.id.selectionBubbleTag1, i);
            selectionBubble.setOnClickListener(v -> onServerSelected(selectionBubble, prefServerView, v));
            prefServerView.addView(selectionBubble);
        }
    }

    /**
     * Reacts to ExoPlayer events for this activity: the buffering animation and play cover on
     * state changes, saving state on discontinuities during an error, and the quality label when
     * tracks change. The remaining callbacks pass on to the interface defaults or are empty.
     */
    class PlayerEventListener implements Player.EventListener, com.google.android.exoplayer2.ExoPlayer.AudioOffloadListener {

        @SuppressLint({"WakelockTimeout", "NewApi"})
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Only STATE_BUFFERING, STATE_READY and STATE_ENDED are handled; others leave the views
            // as they are. BUFFERING and ENDED turn the buffering animation on and off. READY hides
            // it and removes the play cover only once the start ad has shown.
            if (playbackState == Player.STATE_ENDED) {
                bufferingView.setVisibility(View.INVISIBLE);
                bufferingView.pauseAnimation();
            } else if (playbackState == Player.STATE_BUFFERING) {
                bufferingView.setVisibility(View.VISIBLE);
                bufferingView.playAnimation();
            } else if (playbackState == Player.STATE_READY) {
                // While startAdShown is false the cover stays over a ready stream; onResume or
                // resumePlayback remove it later. playWhenReady is not read here, so a paused
                // player in READY also stops the buffering animation.
                if (startAdShown) {
                    playCover.setVisibility(View.GONE);
                }
                bufferingView.pauseAnimation();
                bufferingView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            // Player state is saved on each such callback, but only while player.getPlayerError() is non-null.
            if (player.getPlayerError() != null) {
                savePlayerState();
            }
        }

        @SuppressLint("DefaultLocale")
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            Logger.log(Logger.LogLevel.info, "onTracksChanged");
            // Reads the mapped info from the activity's trackSelector rather than the trackGroups
            // argument, and pairs renderer i with trackSelections.get(i), which ExoPlayer indexes
            // by renderer. It returns early when no selector or mapping exists, as after
            // releasePlayer.
            MappingTrackSelector.MappedTrackInfo currentMappedTrackInfo = trackSelector != null ? trackSelector.getCurrentMappedTrackInfo() : null;
            if (currentMappedTrackInfo == null)
                return;
            int rendererCount = currentMappedTrackInfo.getRendererCount();
            for (int i = 0; i < rendererCount; i++) {
                TrackGroupArray rendererTrackGroups = currentMappedTrackInfo.getTrackGroups(i);
                TrackSelection selected = trackSelections.get(i);
                if (rendererTrackGroups.length > 0) {
                    if (player.getRendererType(i) == C.TRACK_TYPE_VIDEO) {
                        // If several renderers report the video type with non-empty groups, the last
                        // one wins.
                        videoRendererIndex = i;
                    }
                    if (selected != null) {
                        for (int j = 0; j < rendererTrackGroups.length; j++) {
                            TrackGroup trackGroup = rendererTrackGroups.get(j);
                            for (int k = 0; k < trackGroup.length; k++) {
                                if (isTrackAvailable(selected, trackGroup, k)) {
                                    // A sample MIME type such as video/avc marks a video track;
                                    // formats with no MIME type are passed over.
                                    if (trackGroup.getFormat(k).sampleMimeType == null)
                                        continue;
                                    String mimeType = trackGroup.getFormat(k).sampleMimeType;
                                    if (mimeType != null) {
                                        if (mimeType.contains("video")) {
                                            // Tracks with height Format.NO_VALUE are skipped, so
                                            // the quality label appears only after a video track
                                            // with a known height is selected.
                                            if (trackGroup.getFormat(k).height != Format.NO_VALUE) {
                                                // Records the playing format as the current choice,
                                                // which is how populateQualityMenu later marks the
                                                // right bubble even when the selector chose the
                                                // track itself.
                                                selectedHeight = trackGroup.getFormat(k).height;
                                                selectedBitrate = trackGroup.getFormat(k).bitrate;
                                                qualityView.setVisibility(View.VISIBLE);
                                                ((TextView) qualityView.findViewById(R.id.qualityText)).setText(String.format(Locale.ENGLISH, "%dp", trackGroup.getFormat(k).height));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onSeekProcessed() {
            // No-op
        }

        /**
         * From here to the end of the class each override either hands the call to the interface's
         * default method or has an empty body; new handling can be added in place.
         */
        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            Player.EventListener.super.onPlayWhenReadyChanged(playWhenReady, reason);
        }

        @Override
        public void onPlaybackStateChanged(int state) {
            Player.EventListener.super.onPlaybackStateChanged(state);
        }

        @Override
        public void onPlaybackSuppressionReasonChanged(int reason) {
            Player.EventListener.super.onPlaybackSuppressionReasonChanged(reason);
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            Player.EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
        }

        @Override
        public void onIsLoadingChanged(boolean isLoading) {
            Player.EventListener.super.onIsLoadingChanged(isLoading);
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            Player.EventListener.super.onTimelineChanged(timeline, reason);
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
        }

        @Override
        public void onMediaItemTransition(MediaItem mediaItem, int reason) {
            Player.EventListener.super.onMediaItemTransition(mediaItem, reason);
        }

        @Override
        public void onStaticMetadataChanged(List metadataList) {
            Player.EventListener.super.onStaticMetadataChanged(metadataList);
        }

        @Override
        public void onLoadingChanged(boolean loading) {
            Player.EventListener.super.onLoadingChanged(loading);
        }

        @Override
        public void onExperimentalSleepingForOffloadChanged(boolean sleepingForOffload) {
            com.google.android.exoplayer2.ExoPlayer.AudioOffloadListener.super.onExperimentalSleepingForOffloadChanged(sleepingForOffload);
        }

        @Override
        public void onEvents(Player eventPlayer, Player.Events events) {
            Player.EventListener.super.onEvents(eventPlayer, events);
        }

        @Override
        public void onExperimentalOffloadSchedulingEnabledChanged(boolean enabled) {
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
        }
    }

    /**
     * Runs every player error, and the source errors playUrl builds when link resolution fails,
     * through one path: move to the next URL while one is left, else show a final message. Each
     * instance holds the activity; playUrl creates short-lived instances just to call
     * onPlayerError.
     */
    class PlaybackErrorListener extends PlayerEventListener {
        final ActivityIptv activity;

        PlaybackErrorListener(final ActivityIptv activity) {
            this.activity = activity;
        }

        /**
         * Branches on whether serverIndex is the last index. With urls [A, B, C], a failure on A
         * moves to B and one on B moves to C, each with a short retry notice; a failure on C shows
         * the full message card, which stays until cancel is tapped. Both branches report to the
         * network API unless hasUrl is set, with a code made of the error text, a dash and the
         * failing URL.
         */
        @Override
        public void onPlayerError(ExoPlaybackException e) {
            StringBuilder errorText = new StringBuilder();
            String errorString = "";
            // The action button is hidden first and shown again only in the connection-failure
            // case, so a button from an earlier message of this method does not carry over.
            messageActionButton.setVisibility(View.GONE);
            if (activity.serverIndex == (activity.urls.size() - 1)) {
                cancelText.setOnClickListener(view -> {
                    hideMessageCard();
                });
                // Each case picks a user message and the wrapped exception's message. A type
                // outside these four appends no text and leaves errorString empty.
                switch (e.type) {
                    case ExoPlaybackException.TYPE_SOURCE:
                        errorText.append("در بارگذاری خطایی رخ داده است");
                        errorText.append("\n");
                        errorText.append("گزارش برای تیم فنی ارسال شد.");
                        // ExoPlaybackException's getters for the wrapped exception check the type,
                        // which is why each case calls only the getter matching its own type.
                        errorString = e.getSourceException().getMessage();
                        Logger.log(Logger.LogLevel.error, "TYPE_SOURCE: " + e.getSourceException().getMessage());
                        String message = e.getSourceException().getMessage();
                        // A source message containing this phrase gets the extra suggestion text
                        // and a visible action button wired to onInstallVpnClicked; any other
                        // source message, null included, gets the plain retry text.
                        if (message != null && message.contains(("Unable to connect to"))) {
                            errorText.append("\n\n");
                            errorText.append("لطفا با فیلترشکن امتحان کنید.");
                            errorText.append("\n");
                            errorText.append("ما فیلتر شکن رایگان net vpn را پیشنهاد می کنیم برای دانلود مستقیم از گوگل پلی از همینجا نصب کنید.");
                            messageActionButton.setVisibility(View.VISIBLE);
                            messageActionButton.setOnClickListener(view -> onInstallVpnClicked(view));
                        } else {
                            errorText.append("\n");
                            errorText.append("لطفا بعدا تلاش کنید.");
                            errorText.append("\n");
                            errorText.append("با تشکر تیم پشتیبانی");
                        }
                        break;
                    case ExoPlaybackException.TYPE_RENDERER:
                        errorText.append("در پخش خطایی رخ داده است");
                        errorText.append("\n");
                        errorText.append("گزارش برای تیم فنی ارسال شد.");
                        errorText.append("\n");
                        errorText.append("لطفا بعدا تلاش کنید.");
                        errorText.append("\n");
                        errorText.append("با تشکر تیم پشتیبانی");
                        errorString = e.getRendererException().getMessage();
                        Logger.log(Logger.LogLevel.error, "TYPE_RENDERER: " + e.getRendererException().getMessage());
                        break;
                    case ExoPlaybackException.TYPE_REMOTE:
                        errorText.append("خطایی رخ داده است");
                        errorText.append("\n");
                        errorText.append("گزارش برای تیم فنی ارسال شد.");
                        errorText.append("\n");
                        errorText.append("لطفا بعدا تلاش کنید.");
                        errorText.append("\n");
                        errorText.append("با تشکر تیم پشتیبانی");
                        errorString = e.getMessage();
                        Logger.log(Logger.LogLevel.error, "TYPE_REMOTE: " + e.getMessage());
                        break;
                    case ExoPlaybackException.TYPE_UNEXPECTED:
                        errorText.append("خطایی رخ داده است");
                        errorText.append("\n");
                        errorText.append("گزارش برای تیم فنی ارسال شد.");
                        errorText.append("\n");
                        errorText.append("لطفا بعدا تلاش کنید.");
                        errorText.append("\n");
                        errorText.append("با تشکر تیم پشتیبانی");
                        errorString = e.getUnexpectedException().getMessage();
                        Logger.log(Logger.LogLevel.error, "TYPE_UNEXPECTED: " + e.getUnexpectedException().getMessage());
                        break;
                }

                // serverIndex does not move in this branch, so the report names the last URL,
                // which is the one that failed.
                String code = errorString + " - " + activity.urls.get(activity.serverIndex);

                messageText.setText(errorText.toString());
                showMessageCard();
                // Reports go out only for channels opened by id. The SIM operator name is sent
                // when a TelephonyManager is available, else an empty string. The callback ignores
                // every outcome, so a failed report has no effect on playback.
                if (!activity.hasUrl) {
                    TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                    String carrierName = "";
                    if (tm != null)
                        carrierName = tm.getSimOperatorName();
                    RetrofitProvider.getNetworkApi()
                            .reportNetwork(AppConfig.authorization, activity.itemId, activity.itemName,
                                    e.type, code, carrierName, AppConfig.loEnabled)
                            .enqueue(new ApiCallback<PageResponse>() {
                                @Override
                                public void onSuccess(Response<PageResponse> response) {

                                }

                                @Override
                                public void onErrorMessage(int code, String message) {

                                }

                                @Override
                                public void onError(Throwable t) {

                                }
                            });
                }
            } else {
                // The code is built before serverIndex moves, so the report names the server that
                // failed rather than the one now tried.
                String code = e.getMessage() + " - " + activity.urls.get(activity.serverIndex);
                // Advances to the next server, refreshes the menu marks and label, then plays it;
                // a failure of that server comes back here, so the walk stops at the last URL.
                activity.serverIndex = activity.serverIndex + 1;
                updateServerSelection();
                activity.playUrl(urls.get(activity.serverIndex));
                errorText.append(String.format("تلاش برای اتصال به سرور %s", AppUtils.toPersianDigits(activity.serverIndex + 1)));
                Logger.log(Logger.LogLevel.error, "TYPE_REMOTE: " + e.getMessage());
                messageText.setText(errorText.toString());
                // showMessageCard and then hideMessageCard at once: the fade-out replaces the
                // fade-in but waits its 2500 ms start offset, so the retry notice stays about 2.5
                // seconds before fading out over 200 ms.
                showMessageCard();
                hideMessageCard();
                if (!activity.hasUrl) {
                    TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                    String carrierName = "";
                    if (tm != null)
                        carrierName = tm.getSimOperatorName();
                    RetrofitProvider.getNetworkApi()
                            .reportNetwork(AppConfig.authorization, activity.itemId, activity.itemName,
                                    e.type, code, carrierName, AppConfig.loEnabled)
                            .enqueue(new ApiCallback<PageResponse>() {
                                @Override
                                public void onSuccess(Response<PageResponse> response) {

                                }

                                @Override
                                public void onErrorMessage(int code, String message) {

                                }

                                @Override
                                public void onError(Throwable t) {

                                }
                            });
                }
            }

        }

        /**
         * Logs an analytics event with the channel id and name, then opens a store page for a VPN
         * app through whatever handles ACTION_VIEW.
         */
        private void onInstallVpnClicked(View v) {

            Bundle item = new Bundle();
            item.putInt("item_id", itemId);
            item.putString("item_name", itemName);
            analytics.logEvent("InstallVpn", item);


            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.skinpacks.vpn"));
            startActivity(intent);
        }
    }

    /**
     * Fades the card out over 200 ms after a 2500 ms delay on an accelerating curve and sets it
     * INVISIBLE at the end, so it keeps its layout space. The listener is attached after
     * startAnimation; the animation starts on the next drawn frame, so its end callback still
     * runs.
     */
    final void hideMessageCard() {
        Animation disappearAnim = new AlphaAnimation(1.0f, 0.0f);
        disappearAnim.setInterpolator(new AccelerateInterpolator());
        disappearAnim.setStartOffset(2500);
        disappearAnim.setDuration(200);
        messageCard.startAnimation(disappearAnim);
        disappearAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                messageCard.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Chooses how to build and start a source from the URL text, testing patterns in order: the
     * link-service path, the auth-service host, .m3u8 for HLS, .mpd for DASH, and anything else as
     * a progressive stream. The first two resolve the real stream URL over the network and play it
     * in the callback, so playUrl returns before playback starts; their failures go to
     * PlaybackErrorListener as source errors and fail over like player errors. Every source is
     * wrapped in a MergingMediaSource and passed to playSource.
     */
    final void playUrl(String url) {
        // The URL that plays now (a channel's server after failover or a choice), as saved state keeps it.
        this.url = url;
        // This pattern contains the auth-service host, so it has to be tested first or these URLs
        // would go to the auth branch.
        if (url.contains("vista.example/sepehr")) {
            // Split on slashes, the URL gives parts[0] the scheme with its colon, parts[1] an
            // empty string, parts[2] the host, parts[3] the matched segment, and parts[4] to
            // parts[6] type, package name and id. A URL with fewer than seven parts throws
            // ArrayIndexOutOfBoundsException here.
            String[] parts = url.split("/");
            String type = parts[4];
            String packageName = parts[5];
            String id = parts[6];
            LinkServiceProvider.getLinkApi()
                    .getLink(id, packageName, type)
                    .enqueue(new retrofit2.Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                            String streamUrl = response.body();
                            // A null body (an unsuccessful status among them) is handled as a
                            // source error: the next server, or the final message.
                            if (streamUrl != null) {
                                streamUrl = streamUrl.replaceAll("\"", "").replaceAll("\\\\", "");

                                HlsMediaSource.Factory hlsMediaSourceFactory =
                                        new HlsMediaSource.Factory(dataSourceFactory);
                                // The same anonymous policy is repeated in all four branches of
                                // playUrl, so change every copy together. getMinimumLoadableRetryCount returns 1 for every
                                // data type. getRetryDelayMsFor returns 500 whatever the error count, which is only
                                // logged. getBlacklistDurationMsFor always returns C.TIME_UNSET.
                                hlsMediaSourceFactory.setLoadErrorHandlingPolicy(new LoadErrorHandlingPolicy() {
                                    @Override
                                    public int getMinimumLoadableRetryCount(int dataType) {
                                        return 1;
                                    }

                                    @Override
                                    public long getRetryDelayMsFor(LoadErrorHandlingPolicy.LoadErrorInfo loadErrorInfo) {
                                        return LoadErrorHandlingPolicy.super.getRetryDelayMsFor(loadErrorInfo);
                                    }

                                    @Override
                                    public long getRetryDelayMsFor(int dataType, long loadDurationMs, IOException exception, int errorCount) {
                                        Logger.log(Logger.LogLevel.error, "getRetryDelayMsFor => for errorCount : " + errorCount);
                                        return 500L;
                                    }

                                    @Override
                                    public long getBlacklistDurationMsFor(int dataType, long loadDurationMs, IOException exception, int errorCount) {
                                        return C.TIME_UNSET;
                                    }

                                    @Override
                                    public long getBlacklistDurationMsFor(LoadErrorHandlingPolicy.LoadErrorInfo loadErrorInfo) {
                                        return LoadErrorHandlingPolicy.super.getBlacklistDurationMsFor(loadErrorInfo);
                                    }

                                    @Override
                                    public void onLoadTaskConcluded(long chunkLoadDurationMs) {
                                        LoadErrorHandlingPolicy.super.onLoadTaskConcluded(chunkLoadDurationMs);
                                    }

                                });
                                HlsMediaSource videoSource =
                                        hlsMediaSourceFactory.createMediaSource(Uri.parse(streamUrl));
                                // A MergingMediaSource of a single source plays that source alone;
                                // playSource takes only this type.
                                MergingMediaSource mediaSource = new MergingMediaSource(videoSource);
                                playSource(mediaSource);
                                Logger.log(Logger.LogLevel.error, streamUrl);
                            } else {
                                new PlaybackErrorListener(ActivityIptv.this).onPlayerError(ExoPlaybackException.createForSource(new IOException("Response code: " + response.code())));
                            }
                        }

                        // A failed request is handled as a source error too.
                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            new PlaybackErrorListener(ActivityIptv.this).onPlayerError(ExoPlaybackException.createForSource(new IOException(t.getMessage(), t)));
                        }
                    });
        } else if (url.contains("vista.example")) {
            // The request carries the API key, password, token and pw stored in AppPreferences
            // together with the stream URL.
            AppPreferences preferences = new AppPreferences(this.getApplicationContext());
            StreamRequest payload = new StreamRequest();
            payload.setApiKey(preferences.getGlApiKey());
            payload.setApiPassword(preferences.getGlApiPassword());
            payload.setToken(preferences.getGlToken());
            payload.setPw(preferences.getGlPw());
            payload.setStreamUrl(url);
            AuthServiceProvider.getAuthApi()
                    .authenticate(payload)
                    .enqueue(new retrofit2.Callback<UrlResponse>() {
                        @Override
                        public void onResponse(Call<UrlResponse> call, retrofit2.Response<UrlResponse> response) {
                            // Plays only on a successful response with a body and an entry, and then
                            // only the first entry's URL. Anything else is handled as a source error.
                            if (response.isSuccessful()) {
                                UrlResponse responsePayload = response.body();
                                if (responsePayload != null && !responsePayload.getEntries().isEmpty()) {
                                    HlsMediaSource.Factory hlsMediaSourceFactory =
                                            new HlsMediaSource.Factory(dataSourceFactory);
                                    hlsMediaSourceFactory.setLoadErrorHandlingPolicy(new LoadErrorHandlingPolicy() {
                                        @Override
                                        public int getMinimumLoadableRetryCount(int dataType) {
                                            return 1;
                                        }

                                        @Override
                                        public long getRetryDelayMsFor(LoadErrorHandlingPolicy.LoadErrorInfo loadErrorInfo) {
                                            return LoadErrorHandlingPolicy.super.getRetryDelayMsFor(loadErrorInfo);
                                        }

                                        @Override
                                        public long getRetryDelayMsFor(int dataType, long loadDurationMs, IOException exception, int errorCount) {
                                            Logger.log(Logger.LogLevel.error, "getRetryDelayMsFor => for errorCount : " + errorCount);
                                            return 500L;
                                        }

                                        @Override
                                        public long getBlacklistDurationMsFor(int dataType, long loadDurationMs, IOException exception, int errorCount) {
                                            return C.TIME_UNSET;
                                        }

                                        @Override
                                        public long getBlacklistDurationMsFor(LoadErrorHandlingPolicy.LoadErrorInfo loadErrorInfo) {
                                            return LoadErrorHandlingPolicy.super.getBlacklistDurationMsFor(loadErrorInfo);
                                        }

                                        @Override
                                        public void onLoadTaskConcluded(long chunkLoadDurationMs) {
                                            LoadErrorHandlingPolicy.super.onLoadTaskConcluded(chunkLoadDurationMs);
                                        }

                                    });
                                    HlsMediaSource videoSource =
                                            hlsMediaSourceFactory.createMediaSource(Uri.parse(responsePayload.getEntries().get(0).getUrl()));
                                    MergingMediaSource mediaSource = new MergingMediaSource(videoSource);
                                    playSource(mediaSource);
                                    return;
                                }
                            }
                            // The message carries the HTTP status, so a 200 reply whose entry list
                            // is empty reports Response code: 200.
                            new PlaybackErrorListener(ActivityIptv.this).onPlayerError(ExoPlaybackException.createForSource(new IOException("Response code: " + response.code())));
                        }

                        @Override
                        public void onFailure(Call<UrlResponse> call, Throwable t) {
                            new PlaybackErrorListener(ActivityIptv.this).onPlayerError(ExoPlaybackException.createForSource(new IOException(t.getMessage(), t)));
                        }
                    });
        } else if (url.contains(".m3u8")) {
            // .m3u8 anywhere in the URL, query string included, selects HLS; the policy is the
            // same copy described in the first branch.
            HlsMediaSource.Factory hlsMediaSourceFactory =
                    new HlsMediaSource.Factory(dataSourceFactory);
            hlsMediaSourceFactory.setLoadErrorHandlingPolicy(new LoadErrorHandlingPolicy() {
                @Override
                public int getMinimumLoadableRetryCount(int dataType) {
                    return 1;
                }

                @Override
                public long getRetryDelayMsFor(LoadErrorHandlingPolicy.LoadErrorInfo loadErrorInfo) {
                    return LoadErrorHandlingPolicy.super.getRetryDelayMsFor(loadErrorInfo);
                }

                @Override
                public long getRetryDelayMsFor(int dataType, long loadDurationMs, IOException exception, int errorCount) {
                    Logger.log(Logger.LogLevel.error, "getRetryDelayMsFor => for errorCount : " + errorCount);
                    return 500L;
                }

                @Override
                public long getBlacklistDurationMsFor(int dataType, long loadDurationMs, IOException exception, int errorCount) {
                    return C.TIME_UNSET;
                }

                @Override
                public long getBlacklistDurationMsFor(LoadErrorHandlingPolicy.LoadErrorInfo loadErrorInfo) {
                    return LoadErrorHandlingPolicy.super.getBlacklistDurationMsFor(loadErrorInfo);
                }

                @Override
                public void onLoadTaskConcluded(long chunkLoadDurationMs) {
                    LoadErrorHandlingPolicy.super.onLoadTaskConcluded(chunkLoadDurationMs);
                }

            });
            HlsMediaSource videoSource =
                    hlsMediaSourceFactory.createMediaSource(Uri.parse(url));
            MergingMediaSource mediaSource = new MergingMediaSource(videoSource);
            playSource(mediaSource);
        } else if (url.contains(".mpd")) {
            // .mpd selects DASH only when no .m3u8 appears, since that branch is tested first.
            DashMediaSource.Factory dashMediaSourceFactory =
                    new DashMediaSource.Factory(dataSourceFactory);
            dashMediaSourceFactory.setLoadErrorHandlingPolicy(new LoadErrorHandlingPolicy() {
                @Override
                public int getMinimumLoadableRetryCount(int dataType) {
                    return 1;
                }

                @Override
                public long getRetryDelayMsFor(LoadErrorHandlingPolicy.LoadErrorInfo loadErrorInfo) {
                    return LoadErrorHandlingPolicy.super.getRetryDelayMsFor(loadErrorInfo);
                }

                @Override
                public long getRetryDelayMsFor(int dataType, long loadDurationMs, IOException exception, int errorCount) {
                    Logger.log(Logger.LogLevel.error, "getRetryDelayMsFor => for errorCount : " + errorCount);
                    return 500L;
                }

                @Override
                public long getBlacklistDurationMsFor(int dataType, long loadDurationMs, IOException exception, int errorCount) {
                    return C.TIME_UNSET;
                }

                @Override
                public long getBlacklistDurationMsFor(LoadErrorHandlingPolicy.LoadErrorInfo loadErrorInfo) {
                    return LoadErrorHandlingPolicy.super.getBlacklistDurationMsFor(loadErrorInfo);
                }

                @Override
                public void onLoadTaskConcluded(long chunkLoadDurationMs) {
                    LoadErrorHandlingPolicy.super.onLoadTaskConcluded(chunkLoadDurationMs);
                }

            });
            DashMediaSource videoSource =
                    dashMediaSourceFactory.createMediaSource(Uri.parse(url));
            MergingMediaSource source = new MergingMediaSource(videoSource);
            playSource(source);
        } else {
            // Any other URL is played as a progressive stream with the factory's default load
            // error handling, as no policy is set here.
            ProgressiveMediaSource videoSource =
                    new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url));
            MergingMediaSource mediaSource = new MergingMediaSource(videoSource);
            playSource(mediaSource);
        }
    }

    /**
     * Makes the card VISIBLE and fades it in over 200 ms on a decelerating curve. A
     * hideMessageCard call right after replaces this animation.
     */
    final void showMessageCard() {
        Animation appearAnim = new AlphaAnimation(0.0f, 1.0f);
        appearAnim.setInterpolator(new DecelerateInterpolator());
        appearAnim.setDuration(200);
        messageCard.startAnimation(appearAnim);
        messageCard.setVisibility(View.VISIBLE);
        appearAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Main-looper handler created in onCreate and used for the delayed hideUiRunnable;
     * showSystemUi and onPause remove all its callbacks to cancel a pending hide.
     */
    private Handler handler;
    /**
     * Posted 3000 ms after the system bars reappear in landscape.
     */
    final Runnable hideUiRunnable = this::hideSystemUi;

    /**
     * Cancels any pending hide before showing the bars, so a queued hideUiRunnable does not hide
     * them again straight after; onConfigurationChanged calls this for portrait. On R and later
     * content fits the system windows again; earlier versions reset the flags with
     * SYSTEM_UI_FLAG_VISIBLE.
     */
    @SuppressLint("InlinedApi")
    private void showSystemUi() {
        Logger.logDetailed(Logger.LogLevel.info, "orientation", "showSystemUI");
        handler.removeCallbacksAndMessages(null);
        if (systemUiHidden) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Logger.logDetailed(Logger.LogLevel.info, "orientation", "Build.VERSION.SDK_INT >= Build.VERSION_CODES.R");
                getWindow().setDecorFitsSystemWindows(true);
                WindowInsetsController controller = getWindow().getInsetsController();
                if (controller != null) {
                    controller.show(WindowInsets.Type.systemBars());
                }
            } else {
                Logger.logDetailed(Logger.LogLevel.info, "orientation", "Build.VERSION.SDK_INT < Build.VERSION_CODES.R");
                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
            systemUiHidden = false;
        }
    }

    /**
     * Overlay of custom controls that fadeIn and fadeOut animate; playCover sits inside it and is
     * set GONE once playback may start.
     */
    private ConstraintLayout controllerRoot;
    private FrameLayout playCover;

    /**
     * Flips the overlay with a fade. Both menus are closed before fading in, so the controls come
     * back with no menu open. The flag flips at once, before the animation ends, so a quick second
     * tap reverses the fade.
     */
    private void togglePlaybackControls() {
        if (controlsVisible) {
            fadeOut();
        } else {
            qualitySelector.setVisibility(View.GONE);
            serverSelector.setVisibility(View.GONE);
            fadeIn();
        }
        controlsVisible = !controlsVisible;
    }

    LikeButton favoriteButton;
    AppCompatImageView shareButton;
    private MaterialCardView messageCard;
    AppCompatTextView messageText;
    AppCompatButton messageActionButton;
    AppCompatTextView cancelText;
    private FrameLayout qualityView;
    private RadioGroup qualitySelector;
    FrameLayout serverView;
    RadioGroup serverSelector;
    private LottieAnimationView bufferingView;
    AppCompatImageView artworkView;
    private ImageButton fullscreenButton;
    /**
     * trackSelector and player are created together in initializePlayer and nulled together in
     * releasePlayer; trackGroups and trackOverride are filled by populateQualityMenu for
     * onQualitySelected.
     */
    private DefaultTrackSelector trackSelector;
    DefaultTrackSelector.Parameters trackSelectorParameters;
    private SimpleExoPlayer player;
    private PlayerView playerView;
    private TrackGroupArray trackGroups;
    private DefaultTrackSelector.SelectionOverride trackOverride;
    /**
     * HTTP data source factory built once in onCreate and shared by every source playUrl creates.
     */
    private com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory;

    /**
     * Toggles the overlay on each ACTION_DOWN and returns true for every event, consuming the
     * whole gesture, so PlayerView's own onTouchEvent does not run and its built-in controller is
     * not toggled by touch.
     */
    private boolean onVideoTouch(final View v, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            togglePlaybackControls();
        }
        return true;
    }

    /**
     * Stops current playback, seeks to 0 and prepares the new source with resetPosition true and
     * resetState false, so each URL starts at the source's default position. With no player it
     * only logs and the source is dropped, as when a resolution callback arrives after
     * releasePlayer.
     */
    private void playSource(MergingMediaSource mediaSource) {
        if (player != null) {
            player.stop();
            player.seekTo(0);
            player.prepare(mediaSource, true, false);
        } else {
            Logger.log(Logger.LogLevel.error, "player is null");
        }
    }

    /**
     * Volume 1.0 is full and mutePlayer sets 0.0; both do nothing without a player.
     */
    public void unmutePlayer() {
        if (player != null)
            player.setVolume(1.0F);
    }

    /**
     * Required by the controller visibility listener interface; showing or hiding the built-in
     * controller triggers nothing here.
     */
    @Override
    public void onVisibilityChange(int visibility) {
    }

    /**
     * Requests UNSPECIFIED and then PORTRAIT, so the last request, portrait, holds and the
     * activity stays portrait until the fullscreen button asks for landscape again.
     * onConfigurationChanged wires this to the fullscreen button in landscape.
     */
    private void resetOrientation(View view) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Wired to the fullscreen button while in portrait.
     */
    private void setLandscapeOrientation(View view) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Switches to the tapped server: reads its index from the tag, marks only that bubble, updates
     * serverIndex and the label, and plays its URL. Failover then continues from this index, so
     * after picking the last server an error goes straight to the final message.
     */
    private void onServerSelected(RelativeLayout child, ViewGroup prefServerView, View v) {
        int selectedServerIndex = (int) child.getTag(R.id.selectionBubbleTag1);
        for (int i = 0; i <= prefServerView.getChildCount() - 1; i++) {
            prefServerView.getChildAt(i).findViewById(R.id.selected).setSelected(false);
        }
        child.findViewById(R.id.selected).setSelected(true);
        serverIndex = selectedServerIndex;
        ((AppCompatTextView) serverView.findViewById(R.id.serverText)).setText(String.format("سرور %s", AppUtils.toPersianDigits(selectedServerIndex + 1)));
        playUrl(urls.get(selectedServerIndex));
    }

    /**
     * Locks the video renderer to the tapped track. The tagged (group, track) pair becomes a
     * SelectionOverride against trackGroups as stored by populateQualityMenu; pair (0, 2) plays
     * track 2 of group 0 only. Height and bitrate are set here so the label and marks show the
     * choice before onTracksChanged confirms it, and setParameters applies the new parameters to
     * the playing stream.
     */
    private void onQualitySelected(RelativeLayout child, ViewGroup prefVideoView, View v) {
        Pair<Integer, Integer> overrideGroup = (Pair<Integer, Integer>) child.getTag(R.id.selectionBubbleTag0);
        int overrideGroupIndex = overrideGroup.first;
        int overrideIndex = overrideGroup.second;
        trackOverride = new DefaultTrackSelector.SelectionOverride(overrideGroupIndex, overrideIndex);
        selectedHeight = (int) child.getTag(R.id.selectionBubbleTag1);
        selectedBitrate = (int) child.getTag(R.id.selectionBubbleTag2);
        for (int i = 0; i <= prefVideoView.getChildCount() - 1; i++) {
            prefVideoView.getChildAt(i).findViewById(R.id.selected).setSelected(false);
        }
        child.findViewById(R.id.selected).setSelected(true);
        ((AppCompatTextView) qualityView.findViewById(R.id.qualityText)).setText(String.format(Locale.ENGLISH, "%dp", selectedHeight));
        DefaultTrackSelector.ParametersBuilder builder = trackSelector.buildUponParameters();
        builder.setRendererDisabled(videoRendererIndex, false);
        if (trackOverride != null)
            builder.setSelectionOverride(videoRendererIndex, trackGroups, trackOverride);
        else {
            builder.clearSelectionOverrides(videoRendererIndex);
        }
        trackSelector.setParameters(builder);
    }

    /**
     * position becomes C.TIME_UNSET and windowIndex C.INDEX_UNSET, values savePlayerState never
     * produces since it clamps at 0. onNewIntent sets autoPlay back to true right after.
     */
    public void resetPlaybackState() {
        autoPlay = false;
        windowIndex = C.INDEX_UNSET;
        position = C.TIME_UNSET;
    }

    /**
     * Direct-URL mode: starts loading an interstitial, cancels any channel request still pending,
     * makes url the only server, logs a view event, and builds track parameters preferring Persian
     * ("fa") audio with video capped at 1024x480 before building the player. The parameters must
     * be stored before initializePlayer, which hands them to the new selector.
     */
    void loadFromUrl() {
        IptvAdLoader.loadInterstitial(this);
        if (networkCall != null) {
            networkCall.cancel();
        }
        urls = new ArrayList<>();
        urls.add(url);
        Bundle item = new Bundle();
        item.putString("source", "url");
        item.putString("item_name", url);
        analytics.logEvent("view_item", item);
        DefaultTrackSelector.ParametersBuilder builder = new DefaultTrackSelector.ParametersBuilder(this);
        builder.setPreferredAudioLanguage("fa");
        builder.setMaxVideoSize(1024, 480);
        trackSelectorParameters = builder.build();
        Logger.log(Logger.LogLevel.info, "url => " + url);
        initializePlayer();
    }

    @Override
    public void preparePlayback() {
        initializePlayer();
    }

    /**
     * Channel mode: starts loading an interstitial, cancels a previous request and fetches the
     * channel by itemId. The call is kept in networkCall so a later load or onDestroy can cancel
     * it; the player is built only in NetworkCallback.onSuccess.
     */
    void loadFromNetwork() {
        IptvAdLoader.loadInterstitial(this);
        if (networkCall != null) {
            networkCall.cancel();
        }
        networkCall = RetrofitProvider.getNetworkApi().getNetworkById(AppConfig.authorization, itemId, AppConfig.loEnabled);
        networkCall.enqueue(new NetworkCallback(this));
    }

    /**
     * After leaving picture-in-picture, finishing removes this task and starts ActivityMain in a
     * fresh task through makeRestartActivityTask; otherwise it is a normal finish.
     */
    @Override
    public void finish() {
        Logger.logDetailed(Logger.LogLevel.info, "orientation", "finish");
        if (restartMain) {
            finishAndRemoveTask();
            startActivity(Intent.makeRestartActivityTask(new ComponentName(this, ActivityMain.class)));

        } else
            super.finish();
    }

    /**
     * Lets the view apply the insets first and returns its result unchanged. When the status or
     * navigation bars are visible in landscape, hideSystemUi is scheduled 3000 ms later; in
     * portrait nothing is scheduled.
     */
    private WindowInsets onSystemUiContainerApplyInsets(View view, WindowInsets insets) {
        WindowInsets appliedInsets = view.onApplyWindowInsets(insets);
        if (appliedInsets.isVisible(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars())) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                handler.postDelayed(hideUiRunnable, 3000);
            }
        }
        return appliedInsets;

    }

    /**
     * Counterpart for versions before R: when the fullscreen flag is cleared while in landscape,
     * hideSystemUi is scheduled 3000 ms later.
     */
    private void onSystemUiVisibilityChange(int visibility) {
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                handler.postDelayed(hideUiRunnable, 3000);
            }
        }
    }

    /**
     * Opening the quality menu closes the server menu and rebuilds the bubbles from the current
     * tracks, so the list reflects the stream now playing; closing only hides it.
     */
    private void toggleQualityMenu(View v) {
        if (qualitySelector.getVisibility() == View.VISIBLE) {
            qualitySelector.setVisibility(View.GONE);
        } else {
            qualitySelector.setVisibility(View.VISIBLE);
            if (serverSelector.getVisibility() == View.VISIBLE) {
                serverSelector.setVisibility(View.GONE);
            }
            populateQualityMenu(qualitySelector);
        }
    }

    /**
     * Opening closes the quality menu; the server bubbles are not rebuilt here, since
     * populateServerMenu built them when the channel loaded.
     */
    private void toggleServerMenu(View v) {
        if (serverSelector.getVisibility() == View.VISIBLE) {
            serverSelector.setVisibility(View.GONE);
        } else {
            serverSelector.setVisibility(View.VISIBLE);
            if (qualitySelector.getVisibility() == View.VISIBLE) {
                qualitySelector.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The first fullscreen handler, set in onCreate; onConfigurationChanged replaces it with
     * setLandscapeOrientation or resetOrientation.
     */
    private void onFullscreenClicked(View v) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * In landscape, back leaves fullscreen instead of closing: portrait is requested and then
     * UNSPECIFIED, so the last request lets the orientation follow the device again. In portrait
     * the normal back handling runs.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onBackPressed() {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Gives PlayerView the first chance at each key event and falls back to the activity only when
     * the view does not consume it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return playerView.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    /**
     * Handles only the picture-in-picture button, and only on O and later. If the app op allows
     * it, enterPip runs; otherwise the system's picture-in-picture settings for this package open
     * so the user can allow it.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.picture_in_picture && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (isPipAllowed())
                // here you go to the PiP Mode
                enterPip();
            else
                startActivity(new Intent("android.settings.PICTURE_IN_PICTURE_SETTINGS", Uri.parse("package:" + getPackageName())));
        }
    }

    /**
     * Keeps the UI in step with orientation: portrait shows the bars and makes the fullscreen
     * button request landscape, landscape hides them and makes it return to portrait, with the
     * icon swapped to match. The insets or visibility listener is set again on the decor view,
     * replacing the one from onCreate. Any other orientation value only updates the stored field.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.logDetailed(Logger.LogLevel.info, "orientation", "onConfigurationChanged");
        orientation = newConfig.orientation;
        Logger.logDetailed(Logger.LogLevel.info, "orientation", "orientation : " + orientation);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            showSystemUi();
            fullscreenButton.setImageResource(R.drawable.ic_arrow_expand);
            fullscreenButton.setOnClickListener(view -> setLandscapeOrientation(view));
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideSystemUi();
            fullscreenButton.setOnClickListener(view -> resetOrientation(view));
            fullscreenButton.setImageResource(R.drawable.ic_arrow_shrink);
        }
        View decorView = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            decorView.setOnApplyWindowInsetsListener((view, insets) -> onSystemUiContainerApplyInsets(view, insets));
        } else {
            decorView.setOnSystemUiVisibilityChangeListener(this::onSystemUiVisibilityChange);
        }
    }

    /**
     * Reads the intent, sets window flags and the HTTP data source factory, finds the views, then
     * takes one of three paths: restore from the saved bundle and build the player at once, play a
     * direct URL, or fetch the channel by id. The intent is read before the favorites query
     * because that query matches itemId.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logDetailed(Logger.LogLevel.info, "orientation", "onCreate");
        handler = new Handler(Looper.getMainLooper());
        analytics = FirebaseAnalytics.getInstance(this);
        View decorView = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            decorView.setOnApplyWindowInsetsListener((view, insets) -> onSystemUiContainerApplyInsets(view, insets));
        } else {
            decorView.setOnSystemUiVisibilityChangeListener(this::onSystemUiVisibilityChange);
        }
        final Intent intent = getIntent();
        // A non-empty url extra selects direct-URL mode; otherwise the id and files extras are
        // read, with itemId defaulting to 0 and urls to null when absent.
        String eUrl = intent.getStringExtra("url");
        if (eUrl != null && !eUrl.isEmpty()) {
            url = eUrl;
            hasUrl = true;
        } else {
            itemId = intent.getIntExtra("id", 0);
            urls = intent.getStringArrayListExtra("files");
        }
        // Keeps the screen on during playback and lets the activity show over the lock screen,
        // dismiss the keyguard and turn the screen on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        // HTTP sources use an app user agent from Util.getUserAgent and the library's default
        // connect and read timeouts; the false argument turns off redirects between http and
        // https.
        dataSourceFactory =
                new com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory(Util.getUserAgent(this, "VistaApp"), DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS, DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, false);
        setContentView(R.layout.activity_video);
        // The favorite button starts liked when a favorite with this itemId exists; in direct-URL
        // mode itemId is 0.
        favoriteBox = ObjectBoxHolder.getStore().boxFor(FavoriteModel.class);
        QueryBuilder<FavoriteModel> queryBuilder = favoriteBox.query();
        queryBuilder.equal(FavoriteModelInfo.mainId, itemId);


        FavoriteModel selectedFavorite = queryBuilder.build().findFirst();

        favoriteButton = findViewById(R.id.favorite);
        shareButton = findViewById(R.id.share);
        messageCard = findViewById(R.id.messageCard);
        if (null != messageCard) {
            messageText = messageCard.findViewById(R.id.message);
            messageActionButton = messageCard.findViewById(R.id.button);
            cancelText = messageCard.findViewById(R.id.cancel);
        }
        favoriteButton.setLiked(selectedFavorite != null);
        playerView = findViewById(R.id.video_view);
        bufferingView = findViewById(R.id.buffering);
        artworkView = findViewById(R.id.artwork);
        qualityView = findViewById(R.id.quality);
        qualitySelector = findViewById(R.id.qualitySelector);
        serverView = findViewById(R.id.server);
        serverSelector = findViewById(R.id.serverSelector);
        qualityView.setOnClickListener(this::toggleQualityMenu);
        serverView.setOnClickListener(this::toggleServerMenu);
        orientation = getResources().getConfiguration().orientation;
        fullscreenButton = findViewById(R.id.fullscreen);
        fullscreenButton.setOnClickListener(this::onFullscreenClicked);
        // The picture-in-picture params and app-op check need O, so the button is hidden below O.
        ImageView pipButton = findViewById(R.id.picture_in_picture);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            pipButton.setVisibility(View.GONE);
        else
            pipButton.setOnClickListener(this);
        playerView.setControllerVisibilityListener(this);
        playerView.requestFocus();
        // The subtitle view is hidden, so no captions are drawn over the stream.
        FrameLayout subtitleLayout = playerView.getSubtitleView();
        if (null != subtitleLayout) {
            subtitleLayout.setVisibility(View.GONE);
        }
        controllerRoot = findViewById(R.id.controller_root);
        playCover = controllerRoot.findViewById(R.id.playCover);

        playerView.setOnTouchListener(this::onVideoTouch);
        // A recreation restores the saved fields and calls initializePlayer directly with the
        // saved url, without fetching the channel again; the play cover is removed at once if the
        // start ad was already shown.
        if (savedInstanceState != null) {
            wasPlaying = savedInstanceState.getBoolean("play_pause");
            trackSelectorParameters = savedInstanceState.getParcelable("track_selector_parameters");
            autoPlay = savedInstanceState.getBoolean("auto_play");
            windowIndex = savedInstanceState.getInt("window");
            position = savedInstanceState.getLong("position");
            selectedHeight = savedInstanceState.getInt("selected_quality");
            selectedBitrate = savedInstanceState.getInt("selected_bitrate");
            url = savedInstanceState.getString("url");
            urls = savedInstanceState.getStringArrayList("urls");
            serverIndex = savedInstanceState.getInt("server_index");
            elapsedTime = savedInstanceState.getInt("elapsed_time");
            startAdShown = savedInstanceState.getBoolean("start_ad_showed");
            if (startAdShown) {
                playCover.setVisibility(View.GONE);
            }
            initializePlayer();
        } else if (hasUrl) {
            loadFromUrl();
        } else {
            loadFromNetwork();
        }
        Logger.log(Logger.LogLevel.info, "onCreate finished");
    }

    /**
     * Cancels a pending channel request so its success callback does not run, then releases the
     * player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (networkCall != null) {
            networkCall.cancel();
        }
        Logger.logDetailed(Logger.LogLevel.info, "orientation", "onDestroy");
        releasePlayer();
    }

    /**
     * Switches to a new channel or URL in the same activity. The player is released before
     * resetPlaybackState, since releasing saves position and window into the same fields that the
     * reset then overwrites. startAdShown is cleared so the new stream waits like a fresh start,
     * and hasUrl is set either way because it keeps its value from the last intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        serverIndex = 0;
        Logger.logDetailed(Logger.LogLevel.info, "orientation", "onNewIntent");
        releasePlayer();
        resetPlaybackState();
        autoPlay = true;
        startAdShown = false;
        String eUrl = intent.getStringExtra("url");
        if (eUrl != null && !eUrl.isEmpty()) {
            url = eUrl;
            hasUrl = true;
            loadFromUrl();
        } else {
            hasUrl = false;
            itemId = intent.getIntExtra("id", 0);
            urls = intent.getStringArrayListExtra("files");
            loadFromNetwork();
        }
        // From here on getIntent returns this intent.
        setIntent(intent);
    }

    /**
     * Removes any pending hide so the system UI is not changed while paused;
     * Application.deactivate pairs with the activate call in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.logDetailed(Logger.LogLevel.info, "orientation", "onPause");
        Application.deactivate();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Stores the position when the change comes with a configuration. Entering hides the built-in
     * controller; leaving shows it and sets restartMain, so the next finish restarts ActivityMain.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        Logger.logDetailed(Logger.LogLevel.info, "orientation", "onPictureInPictureModeChanged " + String.valueOf(isInPictureInPictureMode));
        if (newConfig != null) {
            if (player != null)
                position = player.getCurrentPosition();
        }
        if (isInPictureInPictureMode) {
            playerView.hideController();
        } else {
            playerView.showController();
            restartMain = true;
        }
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
    }

    /**
     * Resumes when the player was playing at onStop and the start ad was shown, or when
     * resumeRequested is set. The play cover is removed in both cases even without a player, and
     * resumeRequested is cleared so it applies once.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.logDetailed(Logger.LogLevel.info, "orientation", "onResume");
        Application.activate();
        if ((wasPlaying && startAdShown) || resumeRequested) {
            if (player != null)
                player.setPlayWhenReady(true);
            playCover.setVisibility(View.GONE);
            if (resumeRequested) {
                resumeRequested = false;
            }
        }
    }

    /**
     * Captures the live selector parameters and player state first, so the bundle holds current
     * values. urls is copied into an ArrayList because putStringArrayList takes that type while
     * urls may be another List from the network response; null stays null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.logDetailed(Logger.LogLevel.info, "orientation", "onSaveInstanceState");
        saveTrackParameters();
        savePlayerState();
        outState.putBoolean("play_pause", wasPlaying);
        outState.putParcelable("track_selector_parameters", trackSelectorParameters);
        outState.putBoolean("auto_play", autoPlay);
        outState.putInt("window", windowIndex);
        outState.putString("url", url);
        outState.putStringArrayList("urls", urls == null ? null : new ArrayList<>(urls));
        outState.putInt("server_index", serverIndex);
        outState.putLong("position", position);
        outState.putInt("elapsed_time", elapsedTime);
        outState.putInt("selected_quality", selectedHeight);
        outState.putInt("selected_bitrate", selectedBitrate);
        outState.putBoolean("start_ad_showed", startAdShown);
    }

    /**
     * Sets the fullscreen icon from the stored orientation: expand in portrait, shrink in any
     * other.
     */
    @Override
    public void onStart() {
        super.onStart();
        Logger.logDetailed(Logger.LogLevel.info, "orientation", "onStart");
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            fullscreenButton.setImageResource(R.drawable.ic_arrow_expand);
        } else {
            fullscreenButton.setImageResource(R.drawable.ic_arrow_shrink);
        }
    }

    /**
     * Records whether the player was actually playing, then pauses without releasing; onResume
     * uses wasPlaying to decide. isPlaying is false while buffering, so a stream stopped
     * mid-buffer is not resumed by that rule.
     */
    @Override
    public void onStop() {
        if (player != null) {
            wasPlaying = player.isPlaying();
            player.setPlayWhenReady(false);
        }
        super.onStop();
        Logger.logDetailed(Logger.LogLevel.info, "orientation", "onStop");
    }

    public void mutePlayer() {
        if (player != null)
            player.setVolume(0.0F);
    }

    /**
     * Starts playback and removes the play cover; without a player both are skipped, unlike
     * onResume, which removes the cover either way.
     */
    public void resumePlayback() {
        if (player != null) {
            player.setPlayWhenReady(true);
            playCover.setVisibility(View.GONE);
        }
    }

    /**
     * Saves track parameters and player state before release so a later initializePlayer rebuilds
     * with them, then clears the player and selector; initializePlayer builds a new player only
     * while player is null.
     */
    private void releasePlayer() {
        if (player != null) {
            saveTrackParameters();
            savePlayerState();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    /**
     * Builds the player at most once: it returns while a player exists or url is null or empty. A
     * new DefaultTrackSelector gets the stored parameters so quality and audio preferences carry
     * over, and the error listener is attached before playUrl so even the first load's failure
     * triggers failover. The source loads paused unless autoPlay and startAdShown are both true.
     */
    private void initializePlayer() {
        if (player == null) {
            if (url == null || url.equals("")) {
                return;
            }
            trackSelector = new DefaultTrackSelector(this);
            trackSelector.setParameters(trackSelectorParameters);
            SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(this);
            builder.setTrackSelector(trackSelector);
            player = builder.build();
            player.addListener(new PlaybackErrorListener(this));
            player.setPlayWhenReady(autoPlay && startAdShown);
            player.addAnalyticsListener(new EventLogger(trackSelector));
            // A timeout of 0 stops the built-in controller from hiding on a timer.
            playerView.setControllerShowTimeoutMs(0);
            playerView.setPlayer(player);
            // Registered as preparer, so preparePlayback() may run. It builds a player only when none
            // exists.
            playerView.setPlaybackPreparer(this);
            playUrl(url);
        }
    }

    /**
     * Receives the channel info. A body with at least one file sets up the server list, analytics,
     * favorite and share handlers, artwork and track parameters, then builds the player; an empty
     * or null file list, an error reply or a failure only logs, leaving no player.
     */
    class NetworkCallback extends ApiCallback<ProviderInfoResponse> {
        final ActivityIptv activity;

        NetworkCallback(final ActivityIptv activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(retrofit2.Response<ProviderInfoResponse> response) {
            Logger.logDetailed(Logger.LogLevel.debug, "iptv", "ApiClient.network() onRequestSuccess");
            ProviderInfoResponse providerInfo = response.body();
            if (providerInfo != null && (providerInfo.getFiles() != null) && (providerInfo.getFiles().size() > 0)) {
                itemName = providerInfo.getName();
                urls = providerInfo.getFiles();
                // The server menu is shown only with two or more files; with a single file it
                // stays hidden and failover has no other URL to move to.
                if (urls.size() > 1) {
                    serverView.setVisibility(View.VISIBLE);
                    populateServerMenu(serverSelector);
                }
                // Playback starts from the first file, matching serverIndex, which starts at 0 and
                // is reset to 0 by onNewIntent.
                url = urls.get(0);
                Bundle item = new Bundle();
                item.putInt("item_id", itemId);
                item.putString("source", "network");
                item.putString("item_name", providerInfo.getName());
                analytics.logEvent("view_item", item);
                // The like listener and share handler capture this response, so they use the name,
                // icon and website of the channel loaded last.
                favoriteButton.setOnLikeListener(new LikeListener(this, providerInfo));
                artworkView.setVisibility(View.VISIBLE);
                GlideProvider.withActivity(activity)
                        .load(providerInfo.getIcon())
                        .listener(new ArtworkLoadListener(this))
                        .into(artworkView);
                shareButton.setOnClickListener(view -> shareContent(providerInfo, view));
                DefaultTrackSelector.ParametersBuilder builder = new DefaultTrackSelector.ParametersBuilder(activity);
                builder.setPreferredAudioLanguage("fa");
                builder.setMaxVideoSize(1024, 480);
                trackSelectorParameters = builder.build();
                Logger.log(Logger.LogLevel.info, "url => " + url);
                initializePlayer();
            }
        }

        /**
         * liked stores a FavoriteModel built from itemId and the channel's name, icon and website;
         * unLiked deletes the first one found for itemId.
         */
        class LikeListener implements com.like.OnLikeListener {
            final NetworkCallback callback;
            final ProviderInfoResponse info;

            LikeListener(final NetworkCallback callback, final ProviderInfoResponse info) {
                this.callback = callback;
                this.info = info;
            }

            @Override
            public void liked(LikeButton likeButton) {
                favoriteBox.put(new FavoriteModel(itemId, info.getName(), info.getIcon(), info.getWebsite()));
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                // Looks up the first FavoriteModel for itemId and passes it to favoriteBox.remove only
                // if one is found.
                QueryBuilder<FavoriteModel> queryBuilder = favoriteBox.query();
                queryBuilder.equal(FavoriteModelInfo.mainId, itemId);
                FavoriteModel favorite = queryBuilder.build().findFirst();
                if (null != favorite) {
                    favoriteBox.remove(favorite);
                }
            }
        }

        /**
         * Both callbacks return false, so Glide still delivers the result to artworkView itself;
         * on success the image is also saved for sharing.
         */
        class ArtworkLoadListener implements RequestListener<Drawable> {
            final NetworkCallback callback;

            ArtworkLoadListener(final NetworkCallback callback) {
                this.callback = callback;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                Logger.log(Logger.LogLevel.error, "onLoadFailed");
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                Logger.log(Logger.LogLevel.error, "onResourceReady");
                // The drawable is cast to BitmapDrawable; the saved file's URI, or null if saving
                // fails, becomes the share image.
                shareImageUri = saveBitmapToFile(((BitmapDrawable) resource).getBitmap());
                // For HLS, DASH and service-resolved URLs the artwork is hidden once loaded; for
                // other URLs, such as progressive streams, it stays visible.
                if (url.contains(".m3u8") || url.contains(".mpd") || url.contains("vista.example"))
                    artworkView.setVisibility(View.GONE);
                return false;
            }
        }

        /**
         * Neither an error reply nor a failure shows anything to the user or retries; the activity
         * stays without a player.
         */
        @Override
        public void onErrorMessage(int code, String message) {
            Logger.logDetailed(Logger.LogLevel.debug, "iptv", "ApiClient.network() onRequestNotSuccess");
        }

        @Override
        public void onError(Throwable t) {
            Logger.logDetailed(Logger.LogLevel.debug, "iptv", "ApiClient.network() onRequestFail");
        }

        private void shareContent(final ProviderInfoResponse incomingInfo, View v) {
            Intent share = new Intent(Intent.ACTION_SEND);
            Bundle item = new Bundle();
            item.putInt("item_id", itemId);
            item.putString("source", "network");
            item.putString("item_name", incomingInfo.getName());
            analytics.logEvent("share", item);
            String shareText = "شبکه «" + incomingInfo.getName() + "» را در ویستا رایگان ببینید." + "\n\n" + "دانلود اپلیکیشن ماهواره و تلویزیون ویستا :" + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName();
            Logger.log(Logger.LogLevel.error, "share image uri : " + String.valueOf(shareImageUri) + " for icon : " + incomingInfo.getIcon());
            share.putExtra(Intent.EXTRA_TEXT, shareText);
            if (shareImageUri != null) {
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, shareImageUri);
            } else {
                share.setType("text/*");
            }
            startActivity(Intent.createChooser(share, "Share"));
        }
    }

}
