/*
 * Checks the path from a raw push intent to the home screen. A signed-in user's home screen first
 * settles on a badge of three. The server store then records a new notification, and a matching
 * Firebase-style bundle is handed to the app's messaging service. Once the app raises an alert,
 * the badge is compared with the store's unread count, and the alert's title and message are
 * compared with the pushed strings. Each test gets its own local server, started in setUp and
 * stopped in tearDown.
 */
package com.PelleVel.CustomerApp.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.PelleVel.CustomerApp.AppTestSupport;
import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import localserver.LocalServer;
import localserver.Store;

/** A push message, handed to the service the manifest registers, raises the badge and shows its text. */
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
    public void pushMessageThroughTheManifestsServiceRaisesBadgeAndShowsItsText() throws Exception {
        AppTestSupport.signIn(server, "ann.lee@example.com");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The badge must first settle at three, so that a later change comes from the push and not
        // from the first load.
        AppTestSupport.waitFor(() -> "3".equals(NotificationScreens.badge(home)));

        Store.User ann = server.store().userByEmail("ann.lee@example.com");
        // The notification is stored before the push arrives, so the store's unread count already
        // includes it when the badge is compared with it.
        server.store().notify(ann, "Auction starting", "14 Marlborough Street goes live in 10 minutes.", "NORMAL", new HashMap<>());
        Bundle push = new Bundle();
        push.putString("from", "123456");
        // The gcm.n.* keys form a Firebase notification payload, and gcm.n.e set to "1" marks the
        // bundle as a notification message.
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.title", "Auction starting");
        push.putString("gcm.n.body", "14 Marlborough Street goes live in 10 minutes.");
        push.putString("type", "1");
        // The intent goes straight to the service's handleIntent with the RECEIVE action, the
        // entry point the messaging library uses for delivered messages.
        AppTestSupport.messagingService().handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(push));
        AppTestSupport.waitForAlert(home);

        // The badge is compared with the store's count rather than a literal, so it must match
        // whatever the server now reports.
        assertEquals(String.valueOf(server.store().unreadCount(ann)), NotificationScreens.badge(home));
        DialogFragment alert = AppTestSupport.alert(home);
        assertNotNull(alert);
        assertEquals("Auction starting", AppTestSupport.alertText(alert, R.id.txt_title));
        assertEquals("14 Marlborough Street goes live in 10 minutes.", AppTestSupport.alertText(alert, R.id.txt_message));
    }
}
