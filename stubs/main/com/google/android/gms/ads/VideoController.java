/*
 * Stand-in for the Google Mobile Ads SDK's VideoController (SDK not served by the registry): the
 * video state of an ad's media; no video is played by this stand-in, so there is never video content.
 * Only the members the app calls.
 */
package com.google.android.gms.ads;

public final class VideoController {

    private VideoLifecycleCallbacks videoLifecycleCallbacks;

    public VideoController() {
    }

    // No video player is rebuilt, so no media of this stand-in holds video.
    public boolean hasVideoContent() {
        return false;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        // The callbacks are stored but never called in this stub, while the SDK calls onVideoEnd
        // when an ad's video finishes.
        this.videoLifecycleCallbacks = callbacks;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
