/*
 * Parses a resp array in which each element wraps a keys object holding a pw and a token. Reading
 * one pair therefore takes getEntries(), an index, getKeys() and then the getter. Any level may be
 * null if its key is missing, and the list may be empty.
 */
package com.dalterex.b0.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class KeysResponse {
    @Expose
    @SerializedName("resp")
    private List<KeysEntry> entries;

    public List<KeysEntry> getEntries() {
        return entries;
    }

    public static class KeysEntry {
        @Expose
        @SerializedName("keys")
        private KeyPair keys;

        public KeyPair getKeys() {
            return keys;
        }

        public static class KeyPair {

            /**
             * Filled from the pw key.
             */
            @Expose
            @SerializedName("pw")
            private String password;

            @Expose
            @SerializedName("token")
            private String token;

            public String getPassword() {
                return password;
            }

            public String getToken() {
                return token;
            }
        }
    }
}
