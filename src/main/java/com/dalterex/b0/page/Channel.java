/*
 * Channel model that Gson builds from JSON, holding an id, name, website, icon, three banner
 * strings and the categories the channel belongs to. Because it is Serializable, its Category list
 * must be Serializable too, which Category is. PageBlock, NetworksResponse and PageResponse all
 * carry lists of Channel.
 */
package com.dalterex.b0.page;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

public class Channel implements Serializable {
    @Expose
    @SerializedName("id")
    private int channelId;

    @Expose
    @SerializedName("website")
    private String website;

    @Expose
    @SerializedName("icon")
    private String icon;

    @Expose
    @SerializedName("name")
    private String channelName;

    @Expose
    @SerializedName("large_banner")
    private String largeBanner;

    @Expose
    @SerializedName("medium_banner")
    private String mediumBanner;

    @Expose
    @SerializedName("small_banner")
    private String smallBanner;

    @Expose
    @SerializedName("categories")
    private List<Category> categories;

    /**
     * This constructor sets only the id, name, website and icon, so the banners and categories
     * stay null. Gson does not call this constructor, since the class has no no-argument one.
     */
    public Channel(int channelId, String channelName, String website, String icon) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.website = website;
        this.icon = icon;
    }

    /**
     * Null when the JSON lacks a categories key, so check for null before iterating.
     */
    public List<Category> getCategories() {
        return categories;
    }

    public String getIcon() {
        return icon;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getLargeBanner() {
        return largeBanner;
    }

    public String getMediumBanner() {
        return mediumBanner;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getSmallBanner() {
        return smallBanner;
    }

    public String getWebsite() {
        return website;
    }
}
