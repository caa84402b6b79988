/*
 * User endpoints served by the switchable client from RetrofitProvider. Guest registration and
 * login identify the app with an ApiKey header, while the report and FCM token calls carry the
 * user's access token.
 */
package com.dalterex.network;

import com.dalterex.b0.request.CarrierCredentialsRequest;
import com.dalterex.b0.request.ProblemReportRequest;
import com.dalterex.b0.request.UserLoginRequest;
import com.dalterex.b0.response.AuthResponse;
import com.dalterex.b0.response.BaseResponse;
import com.dalterex.b0.response.ConfigResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface UserApi {

    @POST("user/register/guest")
    Call<AuthResponse> registerGuest(@Header("ApiKey") String apiKey, @Body CarrierCredentialsRequest carrierCredentials);

    @POST("user/login")
    Call<ConfigResponse> login(@Header("ApiKey") String apiKey, @Body UserLoginRequest userLoginRequest);

    @POST("user/report")
    Call<BaseResponse> reportUser(@Header("authorization") String accessToken, @Body ProblemReportRequest problemReport);

    /**
     * Posts a form field rather than JSON and takes the raw ResponseBody, so Gson never parses the
     * reply; the header name differs only in case from authorization, which HTTP treats as the
     * same header.
     */
    @FormUrlEncoded
    @POST("user/fcmToken")
    Call<ResponseBody> updateFcmToken(@Header("Authorization") String accessToken, @Field("fcmToken") String fcmToken);
}
