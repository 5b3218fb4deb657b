/*
 * Keeps the server's copy of this device's push token current: each new FCM token is saved to
 * preferences and then posted to the server with the device id read from preferences.
 * sendRegistrationToServer must set the deviceId field before getRequestModel runs, because the
 * request model reads that field rather than a parameter.
 */
package com.PelleVel.CustomerApp.fcm;

import com.PelleVel.CustomerApp.manager.PreferenceManager;
import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.PelleVel.CustomerApp.models.SendFcmidRequestModel;
import com.PelleVel.CustomerApp.retrofit.RetrofitCallback;
import com.PelleVel.CustomerApp.retrofit.RetrofitManager;
import com.google.firebase.messaging.FirebaseMessagingService;

import retrofit2.Call;

public class MyFirebaseInstanceIDService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseIIDService";
    private String deviceId;

    @Override
    public void onNewToken(String s) {
        // Firebase calls this with each new registration token; the token is stored, for the
        // log-in and log-out requests, and sent to the server together with the stored device id.
        PreferenceManager.getInstance(this).saveFcmToken(s);
        sendRegistrationToServer(s);
    }

    private void sendRegistrationToServer(String refreshedToken) {
        deviceId = PreferenceManager.getInstance(this).getDeviceId();
        Call<BaseResponseModel> call = RetrofitManager.getInstance(this).sendFcmToken(getRequestModel(refreshedToken));
        // The request runs asynchronously and both outcomes are ignored, so a failed upload is
        // neither retried nor reported.
        call.enqueue(new RetrofitCallback() {
            @Override
            public void onSuccessResponse(Call call, BaseResponseModel baseResponseModel) {

            }

            @Override
            public void onFailureResponse(Call call, String errorMessage) {

            }
        });
    }

    /**
     * Builds the upload body from the deviceId field and the given token; the field is null if
     * this is called before sendRegistrationToServer has set it.
     */
    private SendFcmidRequestModel getRequestModel(String refreshedToken) {
        SendFcmidRequestModel sendFcmidRequestModel = new SendFcmidRequestModel();
        sendFcmidRequestModel.setDevice_id(deviceId);
        sendFcmidRequestModel.setFcmToken(refreshedToken);
        return sendFcmidRequestModel;
    }
}
