package com.PelleVel.CustomerApp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.PelleVel.CustomerApp.fragments.OKCancelDialogFragment;
import com.PelleVel.CustomerApp.manager.PreferenceManager;
import com.PelleVel.CustomerApp.models.User;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;
import localserver.Store;

/** Shared steps of the tests: wait for the main looper and the network, forget the preference singleton, tap and read screens. */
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
        // Lets the app's own background threads post their last steps into this test, not the next.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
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

    /** The one service that the manifest registers for Firebase's events, created as Firebase resolves and starts it. */
    public static FirebaseMessagingService messagingService() throws ClassNotFoundException {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> services = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(event, 0);
        Assert.assertEquals(1, services.size());
        Class<? extends FirebaseMessagingService> type = Class.forName(services.get(0).serviceInfo.name).asSubclass(FirebaseMessagingService.class);
        return Robolectric.buildService(type).create().get();
    }

    /** Lets the clock pass the screens' 300 ms guard against double taps, then taps. */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in on the login screen as a user would: e-mail, password, Sign in. */
    public static void logIn(Activity login, String email, String password) {
        ((TextView) login.findViewById(R.id.edt_email)).setText(email);
        ((TextView) login.findViewById(R.id.edt_password)).setText(password);
        tap(login.findViewById(R.id.btn_sign_in));
    }

    /** A touch (down and up) past the double-tap guard, for the views that act on touch instead of clicks. */
    public static void touch(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a group row of the drawer as a user would, then lets the screen it opens load. */
    public static void tapDrawerRow(Activity activity, int group) {
        ExpandableListView list = activity.findViewById(R.id.expandable_list_nav);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, group);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The alert (OKCancelDialogFragment) showing on top of the screen, or null. */
    public static OKCancelDialogFragment alert(FragmentActivity activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(OKCancelDialogFragment.FRAGMENT_NAME);
        return f instanceof OKCancelDialogFragment && ((DialogFragment) f).getDialog() != null
                && ((DialogFragment) f).getDialog().isShowing() ? (OKCancelDialogFragment) f : null;
    }

    /** The alert on top of the screen, once it shows. */
    public static OKCancelDialogFragment waitForAlert(FragmentActivity activity) {
        waitFor(() -> alert(activity) != null);
        return alert(activity);
    }

    public static String alertText(DialogFragment alert, int viewId) {
        return text(alert.getDialog(), viewId);
    }

    public static void pressOk(DialogFragment alert) {
        tap(alert.getDialog().findViewById(R.id.btn_ok));
    }

    public static String text(Dialog dialog, int viewId) {
        return ((TextView) dialog.findViewById(viewId)).getText().toString();
    }

    public static String text(View root, int viewId) {
        return ((TextView) root.findViewById(viewId)).getText().toString();
    }

    /** The list of the drop-down (a popup window of the app) showing on top, or null. */
    public static ListView shownDropDown() {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            ListView list = findList(windows.get(i));
            if (list != null && list.getAdapter() != null && list.isShown()) {
                return list;
            }
        }
        return null;
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
