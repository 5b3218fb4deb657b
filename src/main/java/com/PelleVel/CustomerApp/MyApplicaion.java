package com.PelleVel.CustomerApp;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The application. It notes when the whole app goes to the background, so that the property
 * list can be refreshed once when it comes back (HomeFragment reads and clears
 * appWasBackgrounded).
 */
public class MyApplicaion extends Application {

    /**
     * Set when the last started activity stops; HomeFragment resets it after refreshing.
     */
    public boolean appWasBackgrounded;

    private int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
                // A rotation stops and starts the activity again without leaving the app.
                if (startedActivities == 0 && !activity.isChangingConfigurations()) {
                    appWasBackgrounded = true;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
