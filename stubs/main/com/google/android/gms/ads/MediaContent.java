/*
 * Stand-in for the Google Mobile Ads SDK's MediaContent (SDK not served by the registry): the
 * media of a native ad. Only the members the app calls.
 */
package com.google.android.gms.ads;

public interface MediaContent {

    VideoController getVideoController();
}
