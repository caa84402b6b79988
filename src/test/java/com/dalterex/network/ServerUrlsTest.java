/*
 * Checks how server base URLs come from a numeric server id: the id's hash becomes the host label
 * between "v" and ".xyz". storedServerUrl starts from the id saved in AppPreferences, and each
 * nextServerUrl call moves one id further, also across separate ServerUrls objects. The last test
 * checks that RetrofitProvider.changeServer replaces the cached API objects with ones whose
 * requests resolve against the next id's URL.
 */
package com.dalterex.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.dalterex.b0.request.UserLoginRequest;
import com.dalterex.utils.AppPreferences;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import okhttp3.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Server host names come from the stored server id and move on to the next id on a switch. */
@RunWith(RobolectricTestRunner.class)
public class ServerUrlsTest {

    private static String urlOf(int id) {
        return "https://v" + ServerUrls.hashServerId(id) + ".xyz/api/v2/";
    }

    private static HttpUrl loginUrl(UserApi api) {
        // request() builds the OkHttp request without executing the call, so the resolved URL can
        // be compared without any network traffic.
        return api.login("key", new UserLoginRequest()).request().url();
    }

    @Test
    public void hashIsTheSha256DigestFoldedToEightHexDigits() throws Exception {
        // The same fold told another way: XOR of the digest's eight 4-byte words.
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest("37".getBytes(StandardCharsets.UTF_8));
        StringBuilder expected = new StringBuilder();
        // Byte k of the result is the XOR of digest bytes k, 4+k, 8+k up to 28+k, so the 32-byte
        // digest folds to 4 bytes, which print as 8 hex digits.
        for (int k = 0; k < 4; k++) {
            int b = 0;
            for (int word = 0; word < 8; word++) {
                b ^= digest[4 * word + k];
            }
            // The byte was sign-extended when promoted to int, so without the mask a XOR of -1
            // would print as ffffffff instead of ff.
            expected.append(String.format("%02x", b & 0xff));
        }
        assertEquals(expected.toString(), ServerUrls.hashServerId(37));
        // Calling it twice must give the same string, so no salt or state may enter the hash.
        assertEquals(ServerUrls.hashServerId(37), ServerUrls.hashServerId(37));
    }

    @Test
    public void storedStartsAtTheStoredIdAndNextMovesOn() {
        ServerUrls serverUrls = new ServerUrls();
        AppPreferences.setOurServerId(41);

        // storedServerUrl goes back to the stored id 41. The next call gives 42, and a new
        // instance then gives 43, so the current id is not kept per object.
        assertEquals(urlOf(41), serverUrls.storedServerUrl());
        assertEquals(urlOf(42), serverUrls.nextServerUrl());
        assertEquals(urlOf(43), new ServerUrls().nextServerUrl());
        // Starting again goes back to the stored id.
        assertEquals(urlOf(41), serverUrls.storedServerUrl());
    }

    @Test
    public void changeServerRebuildsTheApisAgainstTheNextServer() {
        AppPreferences.setOurServerId(5);
        // initClient must run after the id is stored, since the APIs read below are expected to
        // point at server 5.
        RetrofitProvider.initClient();
        UserApi before = RetrofitProvider.getUserApi();
        // A relative path resolved against a base ending in "/api/v2/" is appended to it, giving
        // .../api/v2/user/login.
        assertEquals(HttpUrl.get(urlOf(5)).resolve("user/login"), loginUrl(before));

        RetrofitProvider.changeServer();

        // changeServer must create new API objects; merely changing state inside the old ones
        // would fail this check.
        assertNotSame(before, RetrofitProvider.getUserApi());
        assertEquals(HttpUrl.get(urlOf(6)).resolve("user/login"), loginUrl(RetrofitProvider.getUserApi()));
        // The page API is rebuilt too; only its host is compared, since its path is not the point
        // here.
        assertEquals("v" + ServerUrls.hashServerId(6) + ".xyz", RetrofitProvider.getPageApi()
                .getMainPage("Bearer t", "1", false).request().url().host());
    }
}
