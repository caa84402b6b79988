/*
 * Stand-in for the Google Mobile Ads SDK's LoadAdError (SDK not served by the registry): the error
 * an ad load fails with; this stand-in's loads fail with code 3, "No fill.".
 */
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
