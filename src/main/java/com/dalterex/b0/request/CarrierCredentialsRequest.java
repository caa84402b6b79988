/*
 * Request body that Gson serializes with the carrier and password keys. Both fields are filled
 * only through setters, and the class has no getters.
 */
package com.dalterex.b0.request;

import com.google.gson.annotations.SerializedName;

public class CarrierCredentialsRequest {

    @SerializedName("carrier")
    private String carrier;

    @SerializedName("password")
    private String password;

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
