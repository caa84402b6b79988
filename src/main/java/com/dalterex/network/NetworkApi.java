/*
 * Network endpoints that send the access token in an authorization header and the location-access
 * flag as the lo query value. getNetworkById fetches one network's info; reportNetwork posts a
 * form-encoded report with the network's name, an error code, error text and carrier, and gets a
 * PageResponse back.
 */
package com.dalterex.network;

import com.dalterex.b0.response.PageResponse;
import com.dalterex.b0.response.ProviderInfoResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface NetworkApi {

    @GET("network/id/{id}")
    Call<ProviderInfoResponse> getNetworkById(
            @Header("authorization") String accessToken,
            @Path("id") int id,
            @Query("lo") boolean locationAccess
    );

    @FormUrlEncoded
    @POST("network/report/id/{id}")
    Call<PageResponse> reportNetwork(
            @Header("authorization") String accessToken,
            @Path("id") int networkId,
            @Field("name") String networkName,
            @Field("errorCode") int errorCode,
            @Field("error") String error,
            @Field("carrier") String carrier,
            @Query("lo") boolean locationAccess
    );
}
