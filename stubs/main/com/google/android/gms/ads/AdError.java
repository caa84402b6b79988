/*
 * Stand-in for the Google Mobile Ads SDK's AdError (SDK not served by the registry): code, message
 * and domain of an ad error. The app reads the message; the code and domain getters let the
 * error be told apart.
 */
package com.google.android.gms.ads;

public class AdError {

    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDomain() {
        return domain;
    }
}
