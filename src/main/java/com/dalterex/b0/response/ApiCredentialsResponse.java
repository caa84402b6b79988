/*
 * Parses a JSON object whose resp array holds pairs of API key and password, turning each element
 * into an ApiCredentialsEntry. The class does not extend BaseResponse, so it reads no successful
 * or message fields.
 */
package com.dalterex.b0.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class ApiCredentialsResponse {

    @Expose
    @SerializedName("resp")
    private List<ApiCredentialsEntry> entries;

    /**
     * Null when resp is absent, and possibly an empty list, so check both before taking the first
     * entry.
     */
    public List<ApiCredentialsEntry> getEntries() {
        return entries;
    }

    public static class ApiCredentialsEntry {
        @Expose
        @SerializedName("APIPassword")
        private String apiPassword;

        @Expose
        @SerializedName("APIKey")
        private String apiKey;

        public String getApiKey() {
            return apiKey;
        }

        public String getApiPassword() {
            return apiPassword;
        }
    }
}
