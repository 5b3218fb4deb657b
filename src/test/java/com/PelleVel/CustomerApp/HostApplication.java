package com.PelleVel.CustomerApp;

import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;

/**
 * The app's Application as the tests and the start run it: Robolectric does not create the
 * manifest's content providers (Picasso's among them), so they are installed here first.
 */
public class HostApplication extends MyApplicaion {
    @Override
    public void onCreate() {
        try {
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            if (providers != null) {
                for (ProviderInfo provider : providers) {
                    Robolectric.setupContentProvider(
                            Class.forName(provider.name).asSubclass(android.content.ContentProvider.class),
                            provider.authority);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
