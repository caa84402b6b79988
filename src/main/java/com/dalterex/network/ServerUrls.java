package com.dalterex.network;

import com.dalterex.utils.AppPreferences;
import com.dalterex.utils.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ServerUrls {

    private static int serverIndex;

    public static String hashServerId(int id) {
        return sha256Fold(String.valueOf(id));
    }

    private static String toHex(byte[] bytes) {
        StringBuilder result = new StringBuilder(bytes.length * 2); //String will grow as needed

        for(byte item: bytes) {
            // Masking with 0xff turns the signed byte into 0 to 255, so a byte of -1 prints as ff
            // with exactly two digits.
            result.append(String.format("%02x", item & 0xff));
        }
        return result.toString();
    }

    public static String sha256Fold(String text) {
        try {

            MessageDigest digest = null;
            try {
                digest = MessageDigest.getInstance("SHA-256");
            } catch (NoSuchAlgorithmException e1) {
                e1.printStackTrace();
            }

            if (digest != null) {
                digest.reset();
            }

            if (digest != null) {
                byte[] hash;
                // getBytes uses the default charset; through hashServerId the input is only
                // decimal digits and a possible minus sign, which encode the same in
                // ASCII-compatible charsets.
                hash = digest.digest(text.getBytes());

                // XOR-fold the 32-byte digest in half three times, leaving 4 bytes
                for (int i = 1; i < 4; i++) {
                    // size is 16, 8 and then 4 for i of 1, 2 and 3, so the first pass sets out[0]
                    // to hash[0] ^ hash[16].
                    int size = 32/((int) Math.pow(2, i));
                    byte[] out = new byte[size];
                    for (int j = 0; j < size; j++) {
                        out[j] = (byte) (hash[j] ^ hash[j + size]);
                    }
                    hash = out;
                }

                return toHex(hash);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Null is returned when no SHA-256 digest could be obtained or hashing threw.
        return null;
    }

    public String nextServerUrl() {
        // Incremented before use, so the first call after storedServerUrl yields the following id.
        // There is no upper bound; the int wraps past MAX_VALUE.
        ++serverIndex;
        Logger.log(Logger.LogLevel.debug, "serverId" + serverIndex);
        return getScheme() + "://v" + ServerUrls.hashServerId(serverIndex) + ".xyz/api/v2/";
    }

    public String storedServerUrl() {
        serverIndex = AppPreferences.getOurServerId();

        Logger.log(Logger.LogLevel.debug, "serverId" + serverIndex);

        return getScheme() + "://v" + ServerUrls.hashServerId(serverIndex) + ".xyz/api/v2/";
    }

    private String getScheme() {
        return "https";
    }
}
