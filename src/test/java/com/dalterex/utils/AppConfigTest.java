/*
 * Checks AppConfig.applyJwt, which decodes a JWT payload into AppConfig's static fields. It sets
 * the Bearer authorization header, the loEnabled and soaEnabled flags, the stLimit and twLimit
 * limits, six ad-unit suffixes read back through prefixed getters, two URLs and three AdType
 * values. The fields are static and shared by every test, so each test starts from fixed defaults
 * and ends by applying an empty-payload token and resetting again. The cases show that odd flag
 * values leave the flags off, and that a missing integer claim stops the integer reads partway
 * while the string claims are still read.
 */
package com.dalterex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalterex.utils.AppConfig.AdType;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** applyJwt reads the server's token claims into the static AppConfig settings. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    /**
     * Six ad-unit suffix claims plus the gl and spr URLs, shared by every token below.
     */
    private static final String STRINGS = "\"bm\":\"b1\",\"im\":\"i1\",\"ioa\":\"r1\",\"ip\":\"n1\","
            + "\"is\":\"o1\",\"noa\":\"s1\",\"gl\":\"https://gl.test/\",\"spr\":\"https://spr.test/\"";

    /** An HS256-shaped token: base64url header, payload and a signature nobody checks. */
    private static String token(String payloadJson) {
        // JWT segments are base64url without '=' padding, so the payload is encoded the same way.
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        return b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + b64.encodeToString(payloadJson.getBytes(StandardCharsets.UTF_8))
                + "." + b64.encodeToString("signature".getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void restoreSettings() {
        AppConfig.applyJwt(token("{}")); // puts the private ad-unit suffixes back to null
        // Resetting after each test as well keeps the changed statics from leaking into other test
        // classes.
        resetTouchedSettings();
    }

    @Before
    public void resetTouchedSettings() {
        AppConfig.authorization = null;
        AppConfig.loEnabled = false;
        AppConfig.soaEnabled = false;
        // The defaults 3 and 5 are what the missing-claim test expects to survive.
        AppConfig.stLimit = 3;
        AppConfig.twLimit = 5;
        AppConfig.glUrl = "";
        AppConfig.glAppVersion = "";
        AppConfig.glAppName = "";
        AppConfig.sprUrl = "";
        AppConfig.tmAdType = null;
        AppConfig.toaAdType = null;
        AppConfig.tsAdType = null;
    }

    @Test
    public void fullTokenSetsHeaderFlagsLimitsAdUnitsUrlsAndAdTypes() {
        String jwt = token("{\"lo\":4,\"stov\":1,\"nfgd\":1,\"soa\":2,\"st\":7,\"tw\":9,\"to\":12,"
                + STRINGS + ",\"tm\":1,\"tmp\":1,\"toa\":2,\"tp\":2,\"ts\":3}");
        AppConfig.applyJwt(jwt);

        // The header is "Bearer " followed by the whole token, unchanged.
        assertEquals("Bearer " + jwt, AppConfig.authorization);
        assertTrue(AppConfig.loEnabled);
        assertTrue(AppConfig.soaEnabled);
        assertEquals(7, AppConfig.stLimit);
        assertEquals(9, AppConfig.twLimit);
        // Each getter returns the fixed adUnitPrefix followed by the suffix claim, such as "b1"
        // for the banner.
        String prefix = AppConfig.adUnitPrefix;
        assertEquals(prefix + "b1", AppConfig.getBannerAdUnitId());
        assertEquals(prefix + "i1", AppConfig.getInterstitialAdUnitId());
        assertEquals(prefix + "r1", AppConfig.getRewardedAdUnitId());
        assertEquals(prefix + "n1", AppConfig.getNativeAdUnitId());
        assertEquals(prefix + "o1", AppConfig.getAppOpenAdUnitId());
        assertEquals(prefix + "s1", AppConfig.getSplashAdUnitId());
        assertEquals("https://gl.test/", AppConfig.glUrl);
        assertEquals("https://spr.test/", AppConfig.sprUrl);
        // With these values tm 1 gives interstitialAd, toa 2 gives nativeAd, and ts 3 gives
        // undefined.
        assertEquals(AdType.interstitialAd, AppConfig.tmAdType);
        assertEquals(AdType.nativeAd, AppConfig.toaAdType);
        assertEquals(AdType.undefined, AppConfig.tsAdType);
    }

    @Test
    public void oddFlagClaimsLeaveFlagsOff() {
        AppConfig.applyJwt(token("{\"lo\":3,\"stov\":0,\"nfgd\":0,\"soa\":5,\"st\":4,\"tw\":6,\"to\":1,"
                + STRINGS + ",\"tm\":2,\"tmp\":0,\"toa\":1,\"tp\":0,\"ts\":2}"));

        // lo 3 and soa 5 leave both flags off, while lo 4 and soa 2 above turned them on.
        assertFalse(AppConfig.loEnabled);
        assertFalse(AppConfig.soaEnabled);
        // Odd flag values do not stop the integer reads, so st 4 is still taken.
        assertEquals(4, AppConfig.stLimit);
    }

    @Test
    public void missingIntClaimKeepsLimitsButStillReadsStringClaims() {
        // "stov" is missing, so reading it throws before st and tw are taken; "tm" is missing too.
        AppConfig.applyJwt(token("{\"lo\":2,\"nfgd\":0,\"soa\":2,\"st\":11,\"tw\":12,\"to\":1,"
                + STRINGS + "}"));

        // lo is read before the missing stov, so lo 2 still turns the flag on.
        assertTrue(AppConfig.loEnabled);
        // soa 2 would turn the flag on, but it is read after stov, so it stays off.
        assertFalse(AppConfig.soaEnabled);
        // The reads stop at the missing stov, so both limits keep their defaults.
        assertEquals(3, AppConfig.stLimit);
        assertEquals(5, AppConfig.twLimit);
        // The string claims are read even after the integer reads failed.
        assertEquals(AppConfig.adUnitPrefix + "b1", AppConfig.getBannerAdUnitId());
        assertEquals(AppConfig.adUnitPrefix + "s1", AppConfig.getSplashAdUnitId());
        assertEquals("https://spr.test/", AppConfig.sprUrl);
        // With "tm" missing, tmAdType stays null instead of becoming undefined.
        assertNull(AppConfig.tmAdType);
    }
}
