/*
 * Stand-in for the Google Mobile Ads SDK's AdSize (SDK not served by the registry): width and
 * height of a banner in dp. Only the members the app uses.
 */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    /**
     * Nothing reads these in this stub, unlike the SDK's AdSize, which returns them from getWidth
     * and getHeight.
     */
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
