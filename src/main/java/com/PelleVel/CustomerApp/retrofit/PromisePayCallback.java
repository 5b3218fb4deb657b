/*
 * Routes a Retrofit outcome to one of two abstract methods, passing the body on success and
 * otherwise a fixed user-facing message chosen by status code.
 */
package com.PelleVel.CustomerApp.retrofit;

import com.PelleVel.CustomerApp.models.promise_pay.PostCardDetailsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class PromisePayCallback implements Callback {
    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
            // Any 2xx status lands here; the body is cast without a check, so a Call of another
            // response type throws ClassCastException, and a null body is passed on as null.
            PostCardDetailsResponse baseResponseModel = (PostCardDetailsResponse) response.body();

            onSuccessResponse(call, baseResponseModel);

        } else if (response.code() == 401) {
            onFailureResponse(call, "unauthorised");
        } else if (response.code() == 500) {
            onFailureResponse(call, "Service unavailable now, please try again later");
        } else if (response.code()==516){

            onFailureResponse(call,"Card Processing Error");
        }
        else {
            // Every other status, for example 400 or 422, gets this card-details message.
            onFailureResponse(call, "Please check your card details and try again");

        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        onFailureResponse(call, "Service unavailable now, please try again later");
    }

    public abstract void onSuccessResponse(Call<?> call, PostCardDetailsResponse response);

    public abstract void onFailureResponse(Call<?> call, String message);
}
