/*
 * Success flag and message that AuthResponse, ConfigResponse, NetworksResponse, PageResponse and
 * ProviderInfoResponse inherit from the JSON.
 */
package com.dalterex.b0.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseResponse {
    /**
     * A boxed Boolean, so it is null when the key is missing. Unboxing getSuccessful() directly in
     * a condition would then throw a NullPointerException.
     */
    @Expose
    @SerializedName("successful")
    private Boolean successful;

    @Expose
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }

    public Boolean getSuccessful() {
        return successful;
    }
}
