/*
 * Request body for the checkNewDevice action. Fixed fields take their defaults at construction:
 * the app version and name, the device type and the gmt string. The caller supplies the API key
 * and password and the five device descriptors through setters before Gson serializes the object.
 * Any descriptor left unset stays null, and under Gson's default settings it is omitted from the
 * JSON.
 */
package com.dalterex.b0.request;

import com.dalterex.utils.ApiConfig;
import com.dalterex.utils.AppConfig;
import com.google.gson.annotations.SerializedName;

public class DeviceRegistrationRequest {

    /**
     * Starts as an empty string, so a request sent without setApiKey still carries the APIKey key
     * with an empty value instead of omitting it.
     */
    @SerializedName("APIKey")
    private String apiKey = "";

    @SerializedName("APIPassword")
    private String apiPassword = "";

    @SerializedName("action")
    private String action = ApiConfig.Endpoint.checkNewDevice.toString();

    @SerializedName("appVersion")
    private String appVersion = AppConfig.glAppVersion;

    /**
     * Sent as the quoted string "5", unlike the int used in DeviceInfoRequest.
     */
    @SerializedName("deviceType")
    private String deviceType = "5";

    @SerializedName("appName")
    private String appName = AppConfig.glAppName;

    @SerializedName("gmt")
    private String gmt = "16200";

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

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setApiPassword(String apiPassword) {
        this.apiPassword = apiPassword;
    }

    public void setDeviceFirmware(String deviceFirmware) {
        this.deviceFirmware = deviceFirmware;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
