/*
 * Turns Retrofit's two Callback methods into three abstract outcomes for subclasses. onResponse
 * picks one deferred handler per reply: a 2xx body whose successful flag is set goes to onSuccess,
 * a 2xx body reporting failure or any non-2xx reply goes to onErrorMessage with the HTTP code, and
 * a 2xx reply without a body goes to onError. onFailure logs transport errors and records them to
 * Crashlytics before passing them to onError.
 */
package com.dalterex.network;

import com.dalterex.exception.NullException;
import com.dalterex.b0.response.BaseResponse;
import com.dalterex.utils.Logger;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ApiCallback<T> implements Callback<T> {

    public abstract void onSuccess(Response<T> response);

    public abstract void onError(Throwable e);

    public abstract void onErrorMessage(int code, String msg);

    private void handleFailure(Throwable t) {
        this.onError(t);
    }

    private void handleSuccess(Response<T> response) {
        this.onSuccess(response);
    }

    private void handleApiError(Response<T> response, BaseResponse baseResponse) {
        this.onErrorMessage(response.code(), baseResponse.getMessage());
    }

    private void handleNullBody() {
        this.onError(new NullException());
    }

    private void handleJsonError(Response<T> response, JSONObject jsonObject) {
        try {
            // A missing message key raises JSONException, which falls back to the same code with
            // an empty message.
            this.onErrorMessage(response.code(), jsonObject.getString("message"));
        } catch (JSONException e) {
            this.onErrorMessage(response.code(), "");
        }
    }

    private void handleEmptyError(Response<T> response) {
        this.onErrorMessage(response.code(), "");
    }

    private void handleParseError(Response<T> response) {
        this.onErrorMessage(response.code(), "");
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // A cancelled call only logs, so subclasses receive none of the abstract callbacks for it.
        if(call.isCanceled()) {
            Logger.logDetailed(Logger.LogLevel.error, "core", "request was cancelled");
        } else {
            Logger.logDetailed(Logger.LogLevel.error, "response", "onFailure");
            t.printStackTrace();

            FirebaseCrashlytics.getInstance().recordException(t);

            handleFailure(t);
        }
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        Runnable responseHandler;
        if (response.isSuccessful()) {
            // The cast needs the body type T to be BaseResponse or a subclass; any other body type
            // throws ClassCastException here.
            BaseResponse baseResponse = (BaseResponse) response.body();
            if(baseResponse != null) {
                if (baseResponse.getSuccessful()) {
                    responseHandler = () -> handleSuccess(response);
                } else {
                    responseHandler = () -> handleApiError(response, baseResponse);
                }
            } else {
                responseHandler = () -> handleNullBody();
            }
        } else {
            try {
                if(response.errorBody() != null) {
                    // Reading errorBody consumes it, and a body that is not a JSON object, or a
                    // read failure, lands in the catch below and reports the code with an empty
                    // message.
                    JSONObject jsonObject = new JSONObject(response.errorBody().string());
                    responseHandler = () -> handleJsonError(response, jsonObject);
                } else {
                    responseHandler = () -> handleEmptyError(response);
                }
            } catch (Exception e) {
                responseHandler = () -> handleParseError(response);
            }
        }

        // Running the chosen handler here, outside the try, keeps exceptions thrown by subclass
        // callbacks from being caught and reported as a parse error.
        responseHandler.run();
    }
}
