/*
 * Drives the app's Retrofit layer against a JDK HttpServer on a free loopback port. It checks how
 * answers reach RetrofitCallback and which Authorization header goes out. Each test sets code and
 * body before a call. The server handler answers with those values and records the incoming header
 * in authorization. call() sends the user-details request through RetrofitManager and waits until
 * the callback has fired.
 */
package com.PelleVel.CustomerApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.PelleVel.CustomerApp.manager.PreferenceManager;
import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.PelleVel.CustomerApp.retrofit.RetrofitCallback;
import com.PelleVel.CustomerApp.retrofit.RetrofitManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import retrofit2.Call;

@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {
    private HttpServer server;
    /**
     * code, body and authorization are shared with the server's handler thread. Set code and body
     * before each call, and read authorization after call() returns.
     */
    private int code;
    private String body;
    private String authorization;
    private Context context;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetPreferenceManager();
        context = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, which is read back from getAddress() to build
        // the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // getFirst yields null when the header is absent, so a call sent without a token
            // overwrites authorization with null.
            authorization = exchange.getRequestHeaders().getFirst("Authorization");
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        pointAt(server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Clears the base URL so later tests in the same JVM do not point at this stopped server.
        System.clearProperty("api.base.url");
    }

    private void pointAt(int port) {
        System.setProperty("api.base.url", "http://127.0.0.1:" + port + "/api/mob/v1/");
    }

    /** Sends GET user/ through the app's own manager and callback; returns what reached the callback. */
    private Object[] call() {
        // A one-element array lets the anonymous callback hand out its result: either the response
        // model or the failure message string. waitFor is needed because enqueue returns before
        // the answer arrives.
        final Object[] result = new Object[1];
        RetrofitManager.getInstance(context).getUserDetails().enqueue(new RetrofitCallback() {
            @Override
            public void onSuccessResponse(Call call, BaseResponseModel response) {
                result[0] = response;
            }

            @Override
            public void onFailureResponse(Call call, String message) {
                result[0] = message;
            }
        });
        AppTestSupport.waitFor(() -> result[0] != null);
        return result;
    }

    @Test
    public void callbackSortsEveryKindOfAnswer() {
        code = 200;
        body = "{\"status\":\"ok\",\"message\":\"fine\"}";
        Object ok = call()[0];
        assertTrue(ok instanceof BaseResponseModel);
        assertEquals("ok", ((BaseResponseModel) ok).getStatus());
        assertEquals("fine", ((BaseResponseModel) ok).getMessage());

        // body stays {} for the following error codes, since only code changes between these
        // calls.
        code = 401;
        body = "{}";
        // A 401 becomes the message unauthorised, a 500 becomes the service-unavailable text, and
        // a 404 becomes Not Found.
        assertEquals("unauthorised", call()[0]);

        code = 500;
        assertEquals("Service unavailable now, please try again later", call()[0]);

        code = 404;
        assertEquals("Not Found", call()[0]);

        // With the server stopped, the request cannot connect and reaches onFailureResponse with
        // the same text as a 500.
        server.stop(0);
        assertEquals("Service unavailable now, please try again later", call()[0]);
    }

    @Test
    public void authorizationHeaderCarriesSavedToken() {
        code = 200;
        body = "{\"status\":\"ok\"}";
        call();
        // No token has been saved yet, so no Authorization header is sent.
        assertNull(authorization);

        PreferenceManager.getInstance(context).saveToken("abc.def");
        call();
        assertEquals("JWT abc.def", authorization);

        // An empty saved token is treated like no token: the header is left off rather than sent
        // as a bare JWT prefix.
        PreferenceManager.getInstance(context).saveToken("");
        call();
        assertFalse(authorization != null);
    }
}
