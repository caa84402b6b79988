/*
 * Request body for the getPlayURL action. The constructor fills the fixed parameters. The caller
 * must then set the API key and password, the pw value, the stream URL and the token before Gson
 * serializes the object; until then those fields are null. Fields with no setter, such as
 * packageId, adTypeId and deviceId, keep their constructor values for the object's whole life.
 */
package com.dalterex.b0.request;

import com.dalterex.utils.ApiConfig;
import com.dalterex.utils.AppConfig;
import com.google.gson.annotations.SerializedName;

/**
 * this class is made for api request to get live stream
 */
public class StreamRequest {
    @SerializedName("APIKey")
    private String apiKey;

    @SerializedName("APIPassword")
    private String apiPassword;

    @SerializedName("action")
    private String action;

    @SerializedName("streamURL")
    private String streamUrl;

    @SerializedName("clusterName")
    private String clusterName;

    @SerializedName("packageID")
    private int packageId;

    @SerializedName("deviceID")
    private int deviceId;

    @SerializedName("deviceTypeID")
    private int deviceTypeId;

    @SerializedName("token")
    private String token;

    @SerializedName("country")
    private String country;

    @SerializedName("pw")
    private String pw;

    @SerializedName("province")
    private String province;

    @SerializedName("state")
    private String state;

    @SerializedName("f")
    private String formatCode;

    @SerializedName("adTypeId")
    private int adTypeId;

    @SerializedName("gmt")
    private String gmt;

    @SerializedName("appVersion")
    private String appVersion;

    @SerializedName("appName")
    private String appName;

    @SerializedName("streamProtocol")
    private String streamProtocol;

    @SerializedName("playMode")
    private String playMode;

    public StreamRequest() {
        // action and formatCode both take the endpoint's toString value, so the JSON carries the
        // same text under the action key and the f key.
        action = ApiConfig.Endpoint.getPlayURL.toString();
        formatCode = ApiConfig.Endpoint.getPlayURL.toString();
        appVersion = AppConfig.glAppVersion;
        // The fixed numbers set here are sent exactly as written, because nothing else in the
        // class changes them.
        deviceId = -1;
        deviceTypeId = 5;
        country = "IRAN, ISLAMIC REPUBLIC OF";
        province = "";
        state = "";
        adTypeId = 3;
        gmt = "16200";
        appName = AppConfig.glAppName;
        playMode = " LiveTV";
        streamProtocol = "hls";
        clusterName = "zixi-glwiz-mobile";
        packageId = 83;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setApiPassword(String apiPassword) {
        this.apiPassword = apiPassword;
    }

    public void setPw(String pw) {
        this.pw = pw;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
