/*
 * Provider details that Gson reads on top of BaseResponse: name, icon, country, website,
 * description and frequency as strings, plus categories and files as string lists. Each getter
 * returns the parsed value directly, so any key absent from the JSON comes back as null.
 */
package com.dalterex.b0.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class ProviderInfoResponse extends BaseResponse {
    @Expose
    @SerializedName("name")
    private String name;

    /**
     * Unlike the lists in Channel and AuthResponse, these categories are plain strings, so they
     * carry no id or parent id.
     */
    @Expose
    @SerializedName("categories")
    private List<String> categories;

    @Expose
    @SerializedName("icon")
    private String icon;

    @Expose
    @SerializedName("country")
    private String country;

    @Expose
    @SerializedName("website")
    private String website;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("frequency")
    private String frequency;

    @Expose
    @SerializedName("files")
    private List<String> files;

    public List<String> getCategories() {
        return categories;
    }

    public String getCountry() {
        return country;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getFiles() {
        return files;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getWebsite() {
        return website;
    }
}
