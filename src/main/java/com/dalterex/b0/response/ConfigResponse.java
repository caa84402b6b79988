/*
 * Configuration result that Gson parses on top of BaseResponse: a token, server id, the exit and
 * banner flags, and the same five integer settings and categories list as AuthResponse, but with
 * no username. Primitive fields default to 0 or false when their keys are missing, so a zero from
 * the server looks the same as an absent key. Callers reach the values only through the getters.
 */
package com.dalterex.b0.response;

import com.dalterex.b0.page.Category;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class ConfigResponse extends BaseResponse {

    @Expose
    @SerializedName("token")
    private String token;

    @Expose
    @SerializedName("serverId")
    private int serverId;

    @Expose
    @SerializedName("gap")
    private int gap;

    @Expose
    @SerializedName("exit")
    private boolean exit;

    @Expose
    @SerializedName("ic_is")
    private int iconIs;

    @Expose
    @SerializedName("ic_ioa")
    private int iconIoa;

    @Expose
    @SerializedName("ic_imp")
    private int iconImagePreset;

    @Expose
    @SerializedName("ic_im")
    private int iconImageMode;

    @Expose
    @SerializedName("ii_ip")
    private int iconIp;

    @Expose
    @SerializedName("banner")
    private boolean banner;

    @Expose
    @SerializedName("categories")
    private List<Category> categories;

    /**
     * Null if the JSON has no categories array.
     */
    public List<Category> getCategories() {
        return categories;
    }

    public int getIconImageMode() {
        return iconImageMode;
    }

    public int getIconImagePreset() {
        return iconImagePreset;
    }

    public int getIconIoa() {
        return iconIoa;
    }

    public int getIconIs() {
        return iconIs;
    }

    public int getIconIp() {
        return iconIp;
    }

    public int getServerId() {
        return serverId;
    }

    public String getToken() {
        return token;
    }

    public boolean isExit() {
        return exit;
    }

    public boolean isBanner() {
        return banner;
    }
}
