/*
 * Page and search endpoints, each sending the access token as an authorization header and the
 * location-access flag as lo. Page and limit are passed through as given, with no defaults or
 * bounds applied here. The category page and advanced search share the t and r flags;
 * searchAdvanced also takes a category id as c and returns a NetworksResponse rather than a
 * PageResponse. getMainPage sends the app version instead of paging values.
 */
package com.dalterex.network;

import com.dalterex.b0.response.NetworksResponse;
import com.dalterex.b0.response.PageResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PageApi {

    @GET("page/main")
    Call<PageResponse> getMainPage(
            @Header("authorization") String accessToken,
            @Query("version") String appVersion,
            @Query("lo") boolean locationAccess
    );

    @GET("page/id/{id}")
    Call<PageResponse> getPageById(
            @Header("authorization") String accessToken,
            @Path("id") int id,
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("lo") boolean locationAccess
    );

    @GET("page/network/categoryAdvanced/id/{id}")
    Call<PageResponse> getCategoryPage(
            @Header("authorization") String accessToken,
            @Path("id") int categoryId,
            @Query("t") boolean title,
            @Query("r") boolean rate,
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("lo") boolean locationAccess
    );

    @GET("page/searchAdvanced")
    Call<NetworksResponse> searchAdvanced(
            @Header("authorization") String accessToken,
            @Query("query") String query,
            @Query("t") boolean title,
            @Query("r") boolean rate,
            @Query("c") int category,
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("lo") boolean locationAccess
    );
}
