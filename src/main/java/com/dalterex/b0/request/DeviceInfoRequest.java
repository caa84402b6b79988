/*
 * Request body for the getKeys action, serialized by Gson with mostly preset values: empty API
 * credentials, the app version and name from AppConfig, a fixed device type, a country, empty
 * province and state, and a gmt string. The five device fields at the end have no initializer, so
 * they are null when serialized, and Gson's default settings leave null fields out of the JSON.
 */
package com.dalterex.b0.request;

import com.dalterex.utils.ApiConfig;
import com.dalterex.utils.AppConfig;
import com.google.gson.annotations.SerializedName;

public class DeviceInfoRequest {

    @SerializedName("APIKey")
    private String apiKey = "";

    @SerializedName("APIPassword")
    private String apiPassword = "";

    @SerializedName("action")
    private String action = ApiConfig.Endpoint.getKeys.toString();

    @SerializedName("appVersion")
    private String appVersion = AppConfig.glAppVersion;

    /**
     * An int here, so it is sent as a JSON number, while DeviceRegistrationRequest sends its
     * device type as a quoted string.
     */
    @SerializedName("deviceType")
    private int deviceType = 5;

    @SerializedName("country")
    private String country = "IRAN, ISLAMIC REPUBLIC OF";

    @SerializedName("province")
    private String province = "";

    @SerializedName("state")
    private String state = "";

    @SerializedName("gmt")
    private String gmt = "16200";

    @SerializedName("appName")
    private String appName = AppConfig.glAppName;

    @SerializedName("macAddress")
    private String macAddress;
    @SerializedName("serialNumber")
    private String serialNumber;
    @SerializedName("deviceInfo")
    private String deviceInfo;
    @SerializedName("deviceModel")
    private String deviceModel;
    @SerializedName("deviceFirmware")
    private String deviceFirmware;

}
