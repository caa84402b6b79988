/*
 * Login request body serialized by Gson: username, password, carrier and a key string, plus the
 * int vld and the integer lists kss and rts. Every field is set only through setters. Unset
 * strings and lists stay null, and an unset vld is sent as 0.
 */
package com.dalterex.b0.request;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class UserLoginRequest {

    @SerializedName("username")
    private String username;

    @SerializedName("password")
    private String password;

    @SerializedName("carrier")
    private String carrier;

    @SerializedName("key")
    private String loginKey;

    @SerializedName("vld")
    private int vld;

    @SerializedName("kss")
    private List<Integer> kss;

    @SerializedName("rts")
    private List<Integer> rts;

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setLoginKey(String loginKey) {
        this.loginKey = loginKey;
    }

    /**
     * Stores the caller's list reference, so changing that list after this call but before
     * serialization changes what is sent.
     */
    public void setKss(List<Integer> kss) {
        this.kss = kss;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Stores the reference in the same way as setKss.
     */
    public void setRts(List<Integer> rts) {
        this.rts = rts;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVld(int vld) {
        this.vld = vld;
    }
}
