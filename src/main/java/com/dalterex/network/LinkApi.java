/*
 * One POST endpoint whose path is id then type, although the Java parameters list type before
 * code, with the token sent as an X-CSRF-TOKEN header.
 */
package com.dalterex.network;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface LinkApi {

    @POST("getLink/{id}/{type}")
    Call<String> getLink(
            @Header("X-CSRF-TOKEN") String token,
            @Path("type") String type,
            @Path("id") String code
    );
}
