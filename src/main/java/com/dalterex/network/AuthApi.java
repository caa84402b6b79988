/*
 * Auth endpoints, all POST with JSON bodies written by the Gson converter that AuthServiceProvider
 * installs. Two methods share authMobile.aspx but differ in types: a stream request returns a URL
 * response, while a device registration request returns keys.
 */
package com.dalterex.network;

import com.dalterex.b0.request.DeviceInfoRequest;
import com.dalterex.b0.request.DeviceRegistrationRequest;
import com.dalterex.b0.request.StreamRequest;
import com.dalterex.b0.response.ApiCredentialsResponse;
import com.dalterex.b0.response.KeysResponse;
import com.dalterex.b0.response.UrlResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AuthApi {

    @POST("authMobile.aspx")
    Call<UrlResponse> authenticate(@Body StreamRequest streamRequest);

    @POST("authMobile.aspx")
    Call<KeysResponse> authenticateWithCode(@Body DeviceRegistrationRequest registrationRequest);

    @POST("getparams.aspx")
    Call<ApiCredentialsResponse> getParams(@Body DeviceInfoRequest deviceInfoRequest);
}
