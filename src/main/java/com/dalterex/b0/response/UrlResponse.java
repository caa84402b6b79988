/*
 * Parses a resp array of objects that each hold one url string. Callers read getEntries(), pick an
 * element and call getUrl(), after checking for a null or empty list.
 */
package com.dalterex.b0.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class UrlResponse {
    @Expose
    @SerializedName("resp")
    private List<UrlEntry> entries;

    public List<UrlEntry> getEntries() {
        return entries;
    }

    public static class UrlEntry {
        @Expose
        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
