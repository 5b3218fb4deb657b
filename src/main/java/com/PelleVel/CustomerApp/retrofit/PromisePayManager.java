/*
 * Builds a fresh APIService aimed at the payment host on each call to getInstance, with nothing
 * cached between calls. An OkHttp client gets a header-adding interceptor, then a logging
 * interceptor, and two-minute read and write timeouts; Retrofit wraps that client with a Jackson
 * converter and a base URL taken from a system property.
 */
package com.PelleVel.CustomerApp.retrofit;

import android.content.Context;

import com.PelleVel.CustomerApp.manager.PreferenceManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class PromisePayManager {


    private static String TOKEN_KEY = "Authorization";
    private static String TOKEN_PREFIX = "JWT ";
    public static APIService getInstance(Context context) {
        PreferenceManager.getInstance(context).getToken();
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

        // NONE logs nothing; at a higher level the log would show the added header, since
        // interceptors run in the order they are added.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        Interceptor httpInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder r2 = request.newBuilder()
                        .addHeader("Content-Type", "Application/json");
                final Request requestAuthorised = r2.build();
                return chain.proceed(requestAuthorised);
            }
        };

        // No connect timeout is set, so OkHttp's default applies to connecting.
        OkHttpClient.Builder interceptor = new OkHttpClient.Builder().addInterceptor(httpInterceptor)
                .addInterceptor(logging)
                .readTimeout(2, TimeUnit.MINUTES)
                .writeTimeout(2, TimeUnit.MINUTES);
        OkHttpClient client;
        client = interceptor.build();

        APIService service;
        Retrofit retrofit = new Retrofit.Builder()

                .baseUrl(System.getProperty("promisepay.base.url", "https://secure.api.promisepay.com/"))
                .client(client)
                .addConverterFactory(JacksonConverterFactory.create())
                .build();
        service = retrofit.create(APIService.class);
        return service;
    }
}
