/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest (SDK not served by the registry): an empty
 * request, as the app adds nothing to it. Only the members the app calls.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
