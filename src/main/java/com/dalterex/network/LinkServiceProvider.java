package com.dalterex.network;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The base URL comes from getFallbackUrl and is fixed at class load.
 */
public class LinkServiceProvider {
    private static final OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();

    private static final Retrofit retrofit;
    private static final LinkApi linkApi;

    static {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();

        retrofitBuilder.baseUrl(UrlBuilder.getFallbackUrl());
        // Order matters: Retrofit asks converter factories in the order they were added, so
        // ScalarsConverterFactory is consulted before GsonConverterFactory for every type.
        retrofitBuilder.addConverterFactory(ScalarsConverterFactory.create());
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        retrofitBuilder.client(okHttpBuilder.build());

        retrofit = retrofitBuilder.build();

        linkApi = retrofit.create(LinkApi.class);
    }

    public static LinkApi getLinkApi() {
        return linkApi;
    }
}
