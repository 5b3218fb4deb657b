package com.PelleVel.CustomerApp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.PelleVel.CustomerApp.manager.PreferenceManager;
import com.PelleVel.CustomerApp.models.User;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;
import localserver.Store;

/** Shared steps of the tests: wait for the main looper and the network, forget the preference singleton. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Runs the main looper (and its clock) until the condition holds, or fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** PreferenceManager keeps the first context's preferences in a static: drop it so each test opens its own. */
    public static void resetPreferenceManager() {
        try {
            Field field = PreferenceManager.class.getDeclaredField("ourInstance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the local server and points the app's settings at it; fresh preferences too. */
    public static LocalServer startServer() {
        resetPreferenceManager();
        LocalServer server = LocalServer.start();
        System.setProperty("api.base.url", server.apiBaseUrl());
        System.setProperty("promisepay.base.url", server.promisePayBaseUrl());
        System.setProperty("pubnub.origin", server.origin());
        return server;
    }

    /** Stops the local server and drops the settings that pointed at it. */
    public static void stopServer(LocalServer server) {
        server.stop();
        System.clearProperty("api.base.url");
        System.clearProperty("promisepay.base.url");
        System.clearProperty("pubnub.origin");
    }

    /** Leaves the app signed in as that server user, as LoginActivity would (preferences answered). */
    public static void signIn(LocalServer server, String email) {
        Store.User serverUser = server.store().userByEmail(email);
        PreferenceManager preferences = PreferenceManager.getInstance(RuntimeEnvironment.getApplication());
        preferences.saveToken(server.store().newSession(serverUser));
        User user = new User();
        user.setFirstName(serverUser.firstName);
        user.setLastName(serverUser.lastName);
        user.setEmail(serverUser.email);
        preferences.saveCurrentUser(user);
        preferences.updatePreference("true");
    }
}
