// Stand-in for Google Maps' MapsInitializer: there is one renderer here, and it is the one asked for.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MapsInitializer {

    public enum Renderer {
        LEGACY, LATEST
    }

    private MapsInitializer() {
    }

    /** Reports the requested renderer on the main looper. */
    public static void initialize(Context context, final Renderer preferredRenderer, final OnMapsSdkInitializedCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapsSdkInitialized(preferredRenderer);
            }
        });
    }
}
