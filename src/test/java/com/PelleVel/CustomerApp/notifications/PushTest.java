package com.PelleVel.CustomerApp.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;
import android.provider.Settings;

import androidx.fragment.app.DialogFragment;

import com.PelleVel.CustomerApp.AppTestSupport;
import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.activities.LoginActivity;
import com.PelleVel.CustomerApp.fcm.MyFirebaseInstanceIDService;
import com.PelleVel.CustomerApp.fcm.MyFirebaseMessagingService;
import com.PelleVel.CustomerApp.manager.PreferenceManager;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import localserver.LocalServer;
import localserver.Store;

/** Jobs 8 and 9: the push token reaches the server; a push message raises the badge and shows its text. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private LocalServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    @Test
    public void newTokenReachesServerWithTheDeviceIdSavedAtLogin() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppTestSupport.logIn(login, "ann.lee@example.com", "Secret123");
        AppTestSupport.waitFor(() -> !PreferenceManager.getInstance(login).getToken().isEmpty());

        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onNewToken("fcm-token-1");

        AppTestSupport.waitFor(() -> !server.store().pushDevices.isEmpty());
        Store.PushDevice device = server.store().pushDevices.get(0);
        assertEquals("fcm-token-1", device.fcmToken);
        assertEquals("device-7", device.deviceId);
        assertEquals(Integer.valueOf(1), device.userId);
    }

    @Test
    public void pushMessageRaisesBadgeAndShowsItsText() {
        AppTestSupport.signIn(server, "ann.lee@example.com");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppTestSupport.waitFor(() -> "3".equals(NotificationScreens.badge(home)));

        Store.User ann = server.store().userByEmail("ann.lee@example.com");
        server.store().notify(ann, "Auction starting", "14 Marlborough Street goes live in 10 minutes.", "NORMAL", new HashMap<>());
        Bundle push = new Bundle();
        push.putString("from", "123456");
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.title", "Auction starting");
        push.putString("gcm.n.body", "14 Marlborough Street goes live in 10 minutes.");
        push.putString("type", "1");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        AppTestSupport.waitForAlert(home);

        assertEquals(String.valueOf(server.store().unreadCount(ann)), NotificationScreens.badge(home));
        DialogFragment alert = AppTestSupport.alert(home);
        assertNotNull(alert);
        assertEquals("Auction starting", AppTestSupport.alertText(alert, R.id.txt_title));
        assertEquals("14 Marlborough Street goes live in 10 minutes.", AppTestSupport.alertText(alert, R.id.txt_message));
    }
}
