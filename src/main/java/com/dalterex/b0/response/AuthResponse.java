/*
 * Login result that Gson parses on top of BaseResponse's success flag and message. It holds a
 * token, server id, username, the exit and banner flags, five integer settings under ic_ and ii_
 * keys, and a categories list. Apart from the username, it has the same fields as ConfigResponse.
 * A missing int or boolean key leaves 0 or false, which callers cannot tell apart from a zero or
 * false the server actually sent.
 */
package com.dalterex.b0.response;

import com.dalterex.b0.page.Category;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class AuthResponse extends BaseResponse {

    @Expose
    @SerializedName("token")
    private String token;

    @Expose
    @SerializedName("serverId")
    private int serverId;

    @Expose
    @SerializedName("username")
    private String username;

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

    /**
     * Read from the ii_ip key rather than an ic_ key, so the key text must match the server
     * exactly.
     */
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

    public String getUsername() {
        return username;
    }

    public boolean isExit() {
        return exit;
    }

    public boolean isBanner() {
        return banner;
    }
}
