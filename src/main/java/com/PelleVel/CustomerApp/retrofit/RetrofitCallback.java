/*
 * Same status routing as PromisePayCallback, but success bodies are cast to BaseResponseModel and
 * unlisted statuses pass the server's HTTP reason phrase instead of a fixed text.
 */
package com.PelleVel.CustomerApp.retrofit;

import com.PelleVel.CustomerApp.models.BaseResponseModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class RetrofitCallback implements Callback {
    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
            BaseResponseModel baseResponseModel = (BaseResponseModel) response.body();

            onSuccessResponse(call, baseResponseModel);
        } else if (response.code() == 401) {
            onFailureResponse(call, "unauthorised");
        } else if (response.code() == 500) {
            onFailureResponse(call, "Service unavailable now, please try again later");
        } else {
            // Covers 3xx and every 4xx or 5xx other than 401 and 500; a 404 usually yields "Not
            // Found", and the phrase may be empty.
            onFailureResponse(call, response.message());
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        onFailureResponse(call, "Service unavailable now, please try again later");
    }

    public abstract void onSuccessResponse(Call<?> call, BaseResponseModel response);

    public abstract void onFailureResponse(Call<?> call, String message);
}
