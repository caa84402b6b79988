/*
 * Holds the shared Retrofit client and the UserApi, PageApi and NetworkApi proxies built from it,
 * in static fields that each init method replaces together. initClient and initDefaultClient
 * rebuild against the server id stored in preferences and differ only in that initClient logs the
 * URL; changeServer steps to the next server id and rebuilds. The getters return null until one of
 * these has run, and proxies fetched earlier keep their old base URL after a rebuild.
 */
package com.dalterex.network;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.dalterex.utils.Logger;

public class RetrofitProvider {
    private static Retrofit retrofit;

    /**
     * ServerUrls keeps its current id in a static field, so this instance and any other share one
     * position.
     */
    private static final ServerUrls serverUrls = new ServerUrls();

    private static UserApi userApi;
    private static PageApi pageApi;
    private static NetworkApi networkApi;

    public static void changeServer(){
        // Advances the shared id before building, so repeated calls walk through ids counting up
        // from the last stored or stepped value.
        String serverUrl = serverUrls.nextServerUrl();
        Logger.logDetailed(Logger.LogLevel.debug, "api", "change server => url : " + serverUrl);
        retrofit = null;

        // ConnectionPool(0, 1 ns) keeps no idle connections, so each request opens a fresh one to
        // the current host; connect and read each time out after 10 seconds.
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .followSslRedirects(true)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .connectionPool(new ConnectionPool(0, 1, TimeUnit.NANOSECONDS));

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();

        retrofitBuilder.baseUrl(serverUrl);
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        retrofitBuilder.client(okHttpBuilder.build());

        retrofit = retrofitBuilder.build();

        userApi = retrofit.create(UserApi.class);
        pageApi = retrofit.create(PageApi.class);
        networkApi = retrofit.create(NetworkApi.class);
    }

    public static void initClient(){
        // Resets the shared id to the stored one, so a later changeServer counts up from the
        // stored value again.
        String serverUrl = serverUrls.storedServerUrl();
        Logger.logDetailed(Logger.LogLevel.debug, "api", "init client with url : " + serverUrl);
        retrofit = null;

        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .followSslRedirects(true)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .connectionPool(new ConnectionPool(0, 1, TimeUnit.NANOSECONDS));

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();

        retrofitBuilder.baseUrl(serverUrl);
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        retrofitBuilder.client(okHttpBuilder.build());

        retrofit = retrofitBuilder.build();

        userApi = retrofit.create(UserApi.class);
        pageApi = retrofit.create(PageApi.class);
        networkApi = retrofit.create(NetworkApi.class);
    }

    /**
     * Same build as initClient but without the log line.
     */
    public static void initDefaultClient(){
        String serverUrl = serverUrls.storedServerUrl();
        retrofit = null;

        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .followSslRedirects(true)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .connectionPool(new ConnectionPool(0, 1, TimeUnit.NANOSECONDS));

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();

        retrofitBuilder.baseUrl(serverUrl);
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        retrofitBuilder.client(okHttpBuilder.build());

        retrofit = retrofitBuilder.build();

        userApi = retrofit.create(UserApi.class);
        pageApi = retrofit.create(PageApi.class);
        networkApi = retrofit.create(NetworkApi.class);
    }

    public static NetworkApi getNetworkApi() {
        return networkApi;
    }

    public static PageApi getPageApi() {
        return pageApi;
    }

    public static UserApi getUserApi() {
        return userApi;
    }
}
