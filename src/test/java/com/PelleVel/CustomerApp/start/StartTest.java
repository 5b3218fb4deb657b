/*
 * End-to-end checks of the app's start against a local server that is started before each test and
 * stopped after it. HomeActivity is launched, and each test waits until the home fragment is added
 * and its property list has rows. The drawer is then opened with its menu icon and read row by
 * row, once as a guest and once signed in. Group rows are also tapped to read the children they
 * add. Every read forces a measure and layout pass first, so the list reflects the latest tap
 * before it is walked.
 */
package com.PelleVel.CustomerApp.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.PelleVel.CustomerApp.AppTestSupport;
import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.fragments.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalServer;

/** The start: the launcher opens HomeActivity, its white toolbar and the drawer of a guest or of a user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class StartTest {
    /**
     * Local backend the activity talks to; the signed-in test also signs its user in on it.
     */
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
    public void guestSeesTheAuctionsWithTheWhiteToolbarAndTheGuestRows() {
        HomeActivity activity = start();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar_white).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar_red).getVisibility());
        assertEquals("Upcoming Auctions", text(activity, R.id.txt_toolbar_title));
        assertEquals("Guest", text(activity, R.id.txt_nav_header_name));
        // A guest sees only three groups; the hidden groups are left out by rows.
        assertEquals(Arrays.asList("Auctions", "Learning", "Help"), openDrawer(activity));

        // Tapping group index 8, Help, appends its five children after it. Hidden groups keep
        // their positions, so the index counts them although only three groups show.
        assertEquals(Arrays.asList("Auctions", "Learning", "Help", "Contact Us", "FAQ",
                "Terms and Conditions", "Privacy Statement", "Log In"), expand(activity, 8));
    }

    @Test
    public void savedTokenShowsTheUsersRowsNameAndUnreadCount() {
        // Signs in on the server before launch, so the activity starts already signed in.
        AppTestSupport.signIn(server, "ann.lee@example.com");
        HomeActivity activity = start();

        assertEquals("Ann Lee", text(activity, R.id.txt_nav_header_name));
        assertEquals(Arrays.asList("Notifications", "Auctions", "Favourites", "Approved for Bidding",
                "Registration Status", "Past Auction Results", "Profile", "Learning", "Help"), openDrawer(activity));
        ExpandableListView list = activity.findViewById(R.id.expandable_list_nav);
        // The unread badge on the first row is filled later than the rows themselves, so it is
        // waited for rather than read at once.
        AppTestSupport.waitFor(() -> "3".equals(((TextView) list.getChildAt(0).findViewById(R.id.txt_notification_count)).getText().toString()));

        List<String> rows = expand(activity, 8);
        // For a signed-in user the last child under Help is Log Out instead of the guest's Log In.
        assertEquals("Log Out", rows.get(rows.size() - 1));
        // Expanding group 6, Profile, adds its three children; containsAll is used because the
        // list still holds the other expanded rows.
        assertTrue(expand(activity, 6).containsAll(Arrays.asList("My Profile", "Saved Registration Info", "My Preferences")));
    }

    private HomeActivity start() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The screen counts as started only once the home fragment is added and its property list
        // has bound at least one row.
        AppTestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(HomeFragment.FRAGMENT_NAME) != null
                && ((android.view.ViewGroup) activity.findViewById(R.id.recycler_view_property_list)).getChildCount() > 0);
        return activity;
    }

    /**
     * Taps the menu icon and reads the drawer's rows as shown (hidden rows left out). The drawer
     * slides in as frames are drawn, so frames are drawn here while the clock moves.
     */
    private List<String> openDrawer(HomeActivity activity) {
        activity.findViewById(R.id.img_nav).performClick();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        View screen = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        AppTestSupport.waitFor(() -> {
            screen.draw(canvas);
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        return rows(activity);
    }

    /** Taps a group row of the drawer and reads the rows again. */
    private List<String> expand(HomeActivity activity, int group) {
        AppTestSupport.tapDrawerRow(activity, group);
        return rows(activity);
    }

    /**
     * A row with rlv_group_main is a group and counts only while that view is VISIBLE, so hidden
     * groups drop out; a row without it is read as a child.
     */
    private static List<String> rows(HomeActivity activity) {
        ExpandableListView list = activity.findViewById(R.id.expandable_list_nav);
        // Measure and layout use the list's current size, so rows added by the last tap are
        // attached; only rows that fit in that height are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View group = row.findViewById(R.id.rlv_group_main);
            if (group != null && group.getVisibility() == View.VISIBLE) {
                rows.add(((TextView) row.findViewById(R.id.txt_nav_group_text)).getText().toString());
            } else if (group == null) {
                rows.add(((TextView) row.findViewById(R.id.txt_nav_child)).getText().toString());
            }
        }
        return rows;
    }

    private static String text(HomeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
