/*
 * Drives HomeActivity against a local server to check the notification list: opening it from a
 * tray intent, the unread and read tabs and search that the server filters, opening one
 * notification's detail, and the drawer's unread badge. Each test gets a fresh server with ann.lee
 * signed in before it builds any activity, and the server is stopped afterwards. The tests poll
 * with waitFor rather than asserting at once, because the list changes only after the app's
 * requests return. Titles are read from laid-out rows through NotificationScreens, and the
 * server's Store is checked directly where read state matters.
 */
package com.PelleVel.CustomerApp.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.PelleVel.CustomerApp.AppTestSupport;
import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.fragments.ApprovedForBiddingFragment;
import com.PelleVel.CustomerApp.fragments.NotificationDetailFragment;
import com.PelleVel.CustomerApp.fragments.NotificationFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import localserver.LocalServer;
import localserver.Store;

/** The notifications list, a notification's detail and the unread badge. */
@RunWith(RobolectricTestRunner.class)
public class NotificationListTest {
    private LocalServer server;

    @Before
    public void setUp() {
        // The server starts fresh for each test and the sign-in happens before the test builds any
        // activity.
        server = AppTestSupport.startServer();
        AppTestSupport.signIn(server, "ann.lee@example.com");
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    @Test
    public void trayNotificationOpensListWhoseTabsAndSearchShowWhatServerFilters() {
        // The "Notification_received" extra makes HomeActivity open on NotificationFragment; the
        // wait below checks for that fragment and for rows before it reads anything.
        Intent tray = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("Notification_received", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tray).setup().get();
        AppTestSupport.waitFor(() -> home.getCurrentFragment() instanceof NotificationFragment && !titles(home).isEmpty());
        // All five seeded notifications, in the order the list shows them.
        assertEquals(Arrays.asList("Application declined", "Approved for bidding", "New listings for you",
                "Sign your sale documents", "Welcome"), titles(home));

        home.findViewById(R.id.txt_unread).performClick();
        // The wait is on the row count because the tab's result arrives after the click: three
        // unread here, two read at the next tab.
        AppTestSupport.waitFor(() -> titles(home).size() == 3);
        assertEquals(Arrays.asList("Application declined", "Approved for bidding", "Sign your sale documents"), titles(home));

        home.findViewById(R.id.txt_read).performClick();
        AppTestSupport.waitFor(() -> titles(home).size() == 2);
        assertEquals(Arrays.asList("New listings for you", "Welcome"), titles(home));

        EditText search = home.findViewById(R.id.search_view_notifications);
        search.setText("browse");
        // Calling onEditorAction with IME_ACTION_SEARCH acts like pressing the keyboard's search
        // key.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppTestSupport.waitFor(() -> titles(home).size() == 1);
        assertEquals(Arrays.asList("Welcome"), titles(home));

        search.setText("swimming pool");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search with no match shows ll_noresult with the no-search message in txt_message.
        AppTestSupport.waitFor(() -> home.findViewById(R.id.ll_noresult).getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.no_search_notifications), ((TextView) home.findViewById(R.id.txt_message)).getText().toString());
    }

    @Test
    public void openingUnreadNotificationMarksItReadLowersBadgeAndItsButtonOpensItsScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The badge starts at 3, ann's unread count; opening one unread notification is expected
        // to bring it to 2.
        AppTestSupport.waitFor(() -> "3".equals(NotificationScreens.badge(home)));
        AppTestSupport.tapDrawerRow(home, NotificationScreens.ROW_NOTIFICATIONS);
        AppTestSupport.waitFor(() -> titles(home).size() == 5);

        // rowShowing lays the list out and matches by contains, so the title must not be part of
        // another row's title.
        AppTestSupport.tap(NotificationScreens.rowShowing(list(home), R.id.txt_title, "Approved for bidding"));
        // The wait covers both the detail screen and the store's read flag for 602, since marking
        // it read happens on the server after the tap.
        AppTestSupport.waitFor(() -> home.getCurrentFragment() instanceof NotificationDetailFragment && notification(602).read);
        View detail = home.getCurrentFragment().getView();
        assertEquals("Approved for bidding", ((TextView) detail.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(notification(602).description, ((TextView) detail.findViewById(R.id.txt_description)).getText().toString());
        AppTestSupport.waitFor(() -> "2".equals(NotificationScreens.badge(home)));
        // The count is also checked in the server store, so a badge that changes only on screen
        // does not pass.
        assertEquals(2, server.store().unreadCount(server.store().userByEmail("ann.lee@example.com")));

        TextView action = detail.findViewById(R.id.txt_confirm);
        assertEquals(home.getString(R.string.view_approved_bidding), action.getText().toString());
        AppTestSupport.tap(action);
        AppTestSupport.waitFor(() -> home.getCurrentFragment() instanceof ApprovedForBiddingFragment);
    }

    @Test
    public void searchThatCannotBeSentLeavesNoRowOfTheEarlierListToTap() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppTestSupport.tapDrawerRow(home, NotificationScreens.ROW_NOTIFICATIONS);
        AppTestSupport.waitFor(() -> titles(home).size() == 5);

        // With no active network the search cannot be sent.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        EditText search = home.findViewById(R.id.search_view_notifications);
        search.setText("browse");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The check comes straight after the editor action with no wait, so the earlier rows must
        // already be gone from the adapter when onEditorAction returns.
        assertEquals(0, list(home).getAdapter().getItemCount());
    }

    private static RecyclerView list(HomeActivity home) {
        return home.findViewById(R.id.recycler_view_notification_list);
    }

    private static List<String> titles(HomeActivity home) {
        RecyclerView list = list(home);
        // While the list is missing or not visible this returns an empty list, so waits on its
        // size keep polling instead of throwing.
        return list == null || list.getVisibility() != View.VISIBLE ? Arrays.asList() : NotificationScreens.rowTexts(list, R.id.txt_title);
    }

    private Store.Notification notification(int id) {
        // Reads the server's own objects, so fields such as read show what the app's requests
        // changed; an unknown id fails the test.
        for (Store.Notification n : server.store().notifications) {
            if (n.id == id) {
                return n;
            }
        }
        throw new AssertionError("no notification " + id);
    }
}
