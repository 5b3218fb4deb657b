package com.PelleVel.CustomerApp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.PelleVel.CustomerApp.manager.PreferenceManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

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
}
