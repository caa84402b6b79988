/*
 * Unit tests of how ApiCallback sorts call outcomes: a Recorder subclass logs which of onSuccess,
 * onError and onErrorMessage runs, and with what. Responses are built with Retrofit's
 * Response.success and Response.error and passed to onResponse or onFailure together with a real
 * login Call. That Call is built but never executed, so no request is sent, and the only thing
 * ever done to it is cancel(). Each check compares the full log, so an extra or missing callback
 * fails the check.
 */
package com.dalterex.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalterex.b0.request.UserLoginRequest;
import com.dalterex.b0.response.ConfigResponse;
import com.dalterex.exception.NullException;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** ApiCallback maps every outcome of a call onto exactly one of its three callbacks, or none. */
@RunWith(RobolectricTestRunner.class)
public class ApiCallbackTest {

    /** Writes down each callback it gets, with what it got. */
    private static class Recorder extends ApiCallback<ConfigResponse> {
        /**
         * calls keeps every callback in order; received holds the last response or throwable, and
         * onErrorMessage leaves it alone.
         */
        final List<String> calls = new ArrayList<>();
        Object received;

        @Override public void onSuccess(Response<ConfigResponse> response) {
            calls.add("success");
            received = response;
        }

        @Override public void onError(Throwable e) {
            calls.add("error");
            received = e;
        }

        @Override public void onErrorMessage(int code, String msg) {
            calls.add("message " + code + " [" + msg + "]");
        }
    }

    private static ConfigResponse body(String json) {
        return new Gson().fromJson(json, ConfigResponse.class);
    }

    /**
     * A fresh Recorder per response keeps the logs of separate cases apart.
     */
    private static List<String> respond(Response<ConfigResponse> response) {
        Recorder recorder = new Recorder();
        recorder.onResponse(loginCall(), response);
        return recorder.calls;
    }

    private static Response<ConfigResponse> error(int code, String content) {
        // Retrofit's Response.error accepts only codes of 400 and above; the body is served as
        // JSON whatever its content is.
        return Response.error(code, ResponseBody.create(MediaType.get("application/json"), content));
    }

    /** A real, never sent call of the app's login API. */
    private static Call<ConfigResponse> loginCall() {
        // Retrofit's builder requires a base URL ending in a slash; the call is only created,
        // never executed.
        return new Retrofit.Builder().baseUrl("https://v0.xyz/api/v2/")
                .addConverterFactory(GsonConverterFactory.create()).build()
                .create(UserApi.class).login("key", new UserLoginRequest());
    }

    @Test
    public void successfulResponseMapsByItsSuccessfulFlag() {
        // A body with successful true goes to onSuccess, which gets the very same Response object.
        Response<ConfigResponse> ok = Response.success(body("{\"successful\":true,\"token\":\"t\"}"));
        Recorder recorder = new Recorder();
        recorder.onResponse(loginCall(), ok);
        assertEquals(List.of("success"), recorder.calls);
        assertSame(ok, recorder.received);

        Response<ConfigResponse> refused =
                Response.success(body("{\"successful\":false,\"message\":\"banned\"}"));
        // successful false goes to onErrorMessage with the HTTP code 200 and the body's message.
        assertEquals(List.of("message 200 [banned]"), respond(refused));

        recorder = new Recorder();
        // A successful response with no body goes to onError with a NullException.
        recorder.onResponse(loginCall(), Response.success((ConfigResponse) null));
        assertEquals(List.of("error"), recorder.calls);
        assertTrue(recorder.received instanceof NullException);
    }

    @Test
    public void errorStatusReportsCodeAndServerMessage() {
        // On an error status, the message is read from the JSON error body and passed along with
        // the code.
        assertEquals(List.of("message 404 [no such user]"),
                respond(error(404, "{\"message\":\"no such user\",\"successful\":false}")));
        // A missing message and a body that is not JSON both give an empty message, not an
        // exception.
        assertEquals(List.of("message 500 []"), respond(error(500, "{\"successful\":false}")));
        assertEquals(List.of("message 502 []"), respond(error(502, "<html>Bad Gateway</html>")));
    }

    @Test
    public void failureReportsItsThrowableUnlessCancelled() {
        Call<ConfigResponse> cancelled = loginCall();
        // The call is cancelled before onFailure, and the result is that no callback runs at all.
        cancelled.cancel();
        Recorder recorder = new Recorder();
        recorder.onFailure(cancelled, new IOException("Canceled"));
        assertEquals(List.of(), recorder.calls);

        IOException timeout = new IOException("timeout");
        // The same recorder is reused, so a log of one entry shows that the cancelled failure
        // added nothing and this failure added one onError with the same IOException.
        recorder.onFailure(loginCall(), timeout);
        assertEquals(List.of("error"), recorder.calls);
        assertSame(timeout, recorder.received);
    }
}
