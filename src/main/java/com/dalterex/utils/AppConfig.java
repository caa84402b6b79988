/*
 * Holds app-wide configuration as mutable static fields, most of them filled by applyJwt from the
 * claims of a JWT string: feature flags, limits, ad unit suffixes, URLs and per-screen ad types.
 * The ad unit getters join a fixed prefix with those suffixes, so they give complete ids only
 * after applyJwt has run. It also converts dp to pixels and picks a secret key through buildKey.
 */
package com.dalterex.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.auth0.android.jwt.JWT;
import com.dalterex.b0.page.Category;

import java.util.ArrayList;
import java.util.List;

public class AppConfig {
    /**
     * Set by applyJwt to "Bearer " followed by the raw token, the form of an HTTP Authorization
     * header value.
     */
    public static String authorization;
    public static boolean adsEnabled = true;
    public static boolean soaEnabled;
    public static int openAppAdInterval;
    private static String bannerSuffix;
    private static String interstitialSuffix;
    private static String rewardedSuffix;
    private static String nativeSuffix;
    private static String appOpenSuffix;
    private static String splashSuffix;
    public static int redirectAdInterval;
    public static int sessionCount;
    /**
     * These defaults stay in place until applyJwt reads the st and tw claims.
     */
    public static int stLimit = 3;
    public static int twLimit = 5;
    public static int uiMode;
    public static int searchAdInterval;
    public static boolean bannerEnabled = true;
    public static boolean loEnabled;
    /**
     * applyJwt maps claim value 1 to interstitialAd, 2 to nativeAd and anything else to undefined.
     */
    public enum AdType {
        interstitialAd,
        nativeAd,
        undefined
    }
    /**
     * Each stays null until applyJwt reaches its claim.
     */
    public static AdType tmAdType;
    public static AdType toaAdType;
    public static AdType tsAdType;
    public static List<Category> categories = new ArrayList<>();

    /**
     * Every ad unit getter prepends this to a suffix taken from the JWT.
     */
    public static String adUnitPrefix = "ca-app-pub-0000000000000000/";

    /**
     * Scales by densityDpi over DENSITY_DEFAULT (160) in float, then truncates. Example: 10 dp at
     * 420 dpi is 10 * 2.625 = 26.25, returned as 26.
     */
    public static int dpToPx(float dp, Context context) {
        float densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        float pixels = dp * (densityDpi / DisplayMetrics.DENSITY_DEFAULT);

        return (int)pixels;
    }

    public static String glUrl = "";
    public static String glAppVersion = "";
    public static String glAppName = "";
    public static String sprUrl = "";
    /**
     * AppUtils.getDeviceCode uses these as positions into the signature hash and as offsets to a
     * second position. The 16 is only the initial capacity, so both lists start empty.
     */
    public static List<Integer> shuffleIndices = new ArrayList<>(16);
    public static List<Integer> shuffleOffsets = new ArrayList<>(16);

    /**
     * Before applyJwt runs the suffix is null, and string concatenation then appends the text
     * "null" to the prefix.
     */
    public static String getBannerAdUnitId() {
        return adUnitPrefix + bannerSuffix;
    }
    public static String getInterstitialAdUnitId() {
        return adUnitPrefix + interstitialSuffix;
    }
    public static String getRewardedAdUnitId() {
        return adUnitPrefix + rewardedSuffix;
    }
    public static String getNativeAdUnitId() {
        return adUnitPrefix + nativeSuffix;
    }
    public static String getAppOpenAdUnitId() {
        return adUnitPrefix + appOpenSuffix;
    }
    public static String getSplashAdUnitId() {
        return adUnitPrefix + splashSuffix;
    }

    /**
     * Returns ultimate + mega + ultimate only when both keys are equal; otherwise the result comes
     * from DisplayUtils.computeKey(context).
     */
    private static String buildKey(String ultimateKey, String megaKey, Context context) {
        ultimateKey.substring(1, 5);
        String secretKey = ultimateKey + megaKey + ultimateKey;

        if (ultimateKey.equals(megaKey)) {
            return secretKey;
        }
        else {
            return DisplayUtils.computeKey(context);
        }
    }

    public static String getSecretKey(Context context) {
        String defaultKey = "SECRET_PLACEHOLDER_A";
        String newKey = "SECRET_PLACEHOLDER_B";

        return buildKey(defaultKey, newKey, context);
    }

    /**
     * The token is stored in authorization before decoding, so a token that fails to decode still
     * replaces the header value.
     */
    public static void applyJwt(String jwtEncoded) {
        authorization = "Bearer " + jwtEncoded;

        //decode JWT
        JWT jwtDecoded = new JWT(jwtEncoded);
        // asInt() returns an Integer. If it is null, unboxing throws NullPointerException, which
        // is caught below and skips every later step of this block. So a missing lo claim also
        // leaves soaEnabled, stLimit and twLimit unchanged.
        try {
            int parity;

            // Only an even value turns a flag on; an odd value leaves it as it was, so a flag set
            // by an earlier call is never cleared here. Example: lo = 4 gives 0 and sets
            // loEnabled, while lo = 3 or -3 gives 1 or -1 and changes nothing.
            parity = jwtDecoded.getClaim("lo").asInt() % 2;
            if (parity == 0) {
                loEnabled = true;
            }

            int stov = jwtDecoded.getClaim("stov").asInt() % 2;
            int nfgd = jwtDecoded.getClaim("nfgd").asInt() % 2;

            parity = jwtDecoded.getClaim("soa").asInt() % 2;
            if (parity == 0) {
                soaEnabled = true;
            }

            stLimit = jwtDecoded.getClaim("st").asInt();
            twLimit = jwtDecoded.getClaim("tw").asInt();

            int version = jwtDecoded.getClaim("to").asInt();

            int versionDate = jwtDecoded.getClaim("to").asInt();
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }

        // The suffixes and URLs are read after the first try block, so they are assigned even when
        // an integer claim above stopped that block.
        bannerSuffix = jwtDecoded.getClaim("bm").asString();
        String bannerPwSuffix = jwtDecoded.getClaim("bp").asString();
        interstitialSuffix = jwtDecoded.getClaim("im").asString();
        String interstitialPwSuffix = jwtDecoded.getClaim("imp").asString();
        rewardedSuffix = jwtDecoded.getClaim("ioa").asString();
        nativeSuffix = jwtDecoded.getClaim("ip").asString();
        appOpenSuffix = jwtDecoded.getClaim("is").asString();

        glUrl = jwtDecoded.getClaim("gl").asString();
        glAppVersion = jwtDecoded.getClaim("glv").asString();
        glAppName = jwtDecoded.getClaim("glan").asString();
        sprUrl = jwtDecoded.getClaim("spr").asString();

        String nativeMSuffix = jwtDecoded.getClaim("nm").asString();
        String nativeMPwSuffix = jwtDecoded.getClaim("nmp").asString();
        splashSuffix = jwtDecoded.getClaim("noa").asString();
        String nativePSuffix = jwtDecoded.getClaim("np").asString();
        String nativeSSuffix = jwtDecoded.getClaim("ns").asString();

        // The claims are read in the order tm, tmp, toa, tp, ts. A null from asInt() stops the
        // block at that claim, and the fields of later claims keep their earlier values.
        try {
            int status = jwtDecoded.getClaim("tm").asInt();
            if (status == 1) {
                tmAdType = AdType.interstitialAd;
            }
            else if (status == 2) {
                tmAdType = AdType.nativeAd;
            }
            else {
                tmAdType = AdType.undefined;
            }

            status = jwtDecoded.getClaim("tmp").asInt();
            if (status == 1) {
                AdType tmpAdType = AdType.interstitialAd;
            }
            else if (status == 2) {
                AdType tmpAdType = AdType.nativeAd;
            }
            else {
                AdType tmpAdType = AdType.undefined;
            }

            status = jwtDecoded.getClaim("toa").asInt();
            if (status == 1) {
                toaAdType = AdType.interstitialAd;
            }
            else if (status == 2) {
                toaAdType = AdType.nativeAd;
            }
            else {
                toaAdType = AdType.undefined;
            }

            status = jwtDecoded.getClaim("tp").asInt();
            if (status == 1) {
                AdType tpAdType = AdType.interstitialAd;
            }
            else if (status == 2) {
                AdType tpAdType = AdType.nativeAd;
            }
            else {
                AdType tpAdType = AdType.undefined;
            }

            status = jwtDecoded.getClaim("ts").asInt();
            if (status == 1) {
                tsAdType = AdType.interstitialAd;
            }
            else if (status == 2) {
                tsAdType = AdType.nativeAd;
            }
            else {
                tsAdType = AdType.undefined;
            }
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static String getEmptyString() {
        return "";
    }
}
