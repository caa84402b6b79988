package com.dalterex.network;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.y.a.a;
import retrofit2.y.b.k;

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
        // Order matters: Retrofit asks converter factories in the order they were added, so k is
        // consulted before a for every type.
        retrofitBuilder.addConverterFactory(k.f());
        retrofitBuilder.addConverterFactory(a.f());
        retrofitBuilder.client(okHttpBuilder.build());

        retrofit = retrofitBuilder.build();

        linkApi = retrofit.create(LinkApi.class);
    }

    public static LinkApi getLinkApi() {
        return linkApi;
    }
}
