/*
 * Builds a new APIService on every call, reading the saved token once and capturing it in an
 * OkHttp interceptor. Each request then carries the JSON, client and version headers, plus
 * "Authorization: JWT <token>" when a token is stored. Because the token is captured when the
 * service is built, a service created before login or logout keeps sending the old value, so
 * callers need a new instance after the token changes.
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

public class RetrofitManager {
    private static String TOKEN_KEY = "Authorization";
    private static String TOKEN_PREFIX = "JWT ";

    public static APIService getInstance(Context context) {
        final String token = PreferenceManager.getInstance(context).getToken();
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {

                Request.Builder builder = chain.request().newBuilder()
                        .addHeader("Content-Type", "Application/json")
                        .addHeader("Client", "CustomerApp-Android")
                        .addHeader("Version", "1.2.6");

                // A null or empty token adds no Authorization header, so the request goes out
                // without credentials.
                if (token != null && !token.equals(""))
                    builder.addHeader(TOKEN_KEY, TOKEN_PREFIX + token);
                Request newRequest = builder.build();
                return chain.proceed(newRequest);
            }
        };

        // Interceptors run in the order they are added. Reads and writes may each wait two
        // minutes, and the connect timeout keeps OkHttp's default.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .addInterceptor(httpLoggingInterceptor)
                .readTimeout(2, TimeUnit.MINUTES)
                .writeTimeout(2, TimeUnit.MINUTES)
                .build();

        // The base URL comes from the api.base.url system property when it is set, otherwise from
        // the built-in default. Retrofit requires the URL to end with "/".
        Retrofit retrofit = new Retrofit.Builder().baseUrl(System.getProperty("api.base.url", "https://api.bidding-service.example/api/mob/v1/")).client(client)
                .addConverterFactory(JacksonConverterFactory.create()).build();

        return retrofit.create(APIService.class);
    }
}
