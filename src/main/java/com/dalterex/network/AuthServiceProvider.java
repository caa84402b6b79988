/*
 * Builds one Retrofit client against UrlBuilder.getApiUrl() during class initialisation and
 * exposes the AuthApi proxy made from it. The base URL is read only once, so later changes to the
 * config value never reach this client.
 */
package com.dalterex.network;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AuthServiceProvider {
    private static final OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();

    private static final Retrofit retrofit;
    private static final AuthApi authApi;

    static {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();

        retrofitBuilder.baseUrl(UrlBuilder.getApiUrl());
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        retrofitBuilder.client(okHttpBuilder.build());

        retrofit = retrofitBuilder.build();

        authApi = retrofit.create(AuthApi.class);
    }

    public static AuthApi getAuthApi() {
        return authApi;
    }
}
