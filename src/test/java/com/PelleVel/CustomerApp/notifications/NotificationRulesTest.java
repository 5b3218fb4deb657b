/*
 * Checks the display rules behind the notification and registration-status screens against a local
 * server seeded for ann. These rules are how a sent time becomes relative text or a date, how the
 * list loads in pages of twenty, which action each message type offers and which fragment that
 * action opens, and which steps, progress and Withdraw option each registration card shows. Tests
 * change the server's Store objects directly before building HomeActivity, so each change is in
 * place for the screen's first load. Rows are read only after NotificationScreens has laid the
 * list out, and each screen's result is collected into an ordered map that is compared with one
 * assertEquals.
 */
package com.PelleVel.CustomerApp.notifications;

import static org.junit.Assert.assertEquals;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.PelleVel.CustomerApp.AppTestSupport;
import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.fragments.NotificationDetailFragment;
import com.PelleVel.CustomerApp.fragments.NotificationFragment;
import com.PelleVel.CustomerApp.fragments.RegistrationStatusFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;
import localserver.Store;

/** The rules under the notification and status screens: relative times, the action of each message type, the status steps of each state. */
@RunWith(RobolectricTestRunner.class)
public class NotificationRulesTest {
    private LocalServer server;
    /**
     * The Store's record for the signed-in user: the recipient of the notifications tests add and
     * the owner of the registration the status test edits.
     */
    private Store.User ann;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        AppTestSupport.signIn(server, "ann.lee@example.com");
        ann = server.store().userByEmail("ann.lee@example.com");
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    @Test
    public void notificationTimesReadRelativeUpToADayThenAsADate() {
        // Sent times are epoch seconds counted back from the real clock.
        long now = Instant.now().getEpochSecond();
        long threeDaysAgo = now - 3 * 86400;
        // 30 minutes back is expected to read "Just Now", 90 minutes "1 hour ago" (whole hours, so
        // 90 gives 1), 5 hours 1 minute "5 hours ago", and three days a dd MMM yyyy date.
        sentAt(601, now - 30 * 60);
        sentAt(602, now - 90 * 60);
        // The extra 60 seconds keeps this age past the 5-hour mark while the test runs.
        sentAt(603, now - 5 * 3600 - 60);
        sentAt(604, threeDaysAgo);
        HomeActivity home = openList();

        Map<String, String> times = new LinkedHashMap<>();
        RecyclerView list = home.findViewById(R.id.recycler_view_notification_list);
        for (String title : new String[]{"Application declined", "Approved for bidding", "New listings for you", "Sign your sale documents"}) {
            View row = NotificationScreens.rowShowing(list, R.id.txt_title, title);
            times.put(title, ((TextView) row.findViewById(R.id.txt_time)).getText().toString());
        }
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("Application declined", "Just Now");
        expected.put("Approved for bidding", "1 hour ago");
        expected.put("New listings for you", "5 hours ago");
        // The expected date uses SimpleDateFormat with the default time zone and locale, so the
        // row must show the same form.
        expected.put("Sign your sale documents", new SimpleDateFormat("dd MMM yyyy").format(new Date(threeDaysAgo * 1000)));
        assertEquals(expected, times);
    }

    @Test
    public void listLoadsTwentyAtATimeAndTheNextPageAtTheEnd() {
        // The 21 notifications added here plus the 5 seeded ones make 26, more than one page of
        // 20.
        for (int i = 1; i <= 21; i++) {
            server.store().notify(ann, "Price update " + i, "A guide price has changed.", "NORMAL", new HashMap<>());
        }
        Intent tray = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("Notification_received", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tray).setup().get();
        // Wait for the first page without laying the whole list out, which would ask for the next page.
        AppTestSupport.waitFor(() -> home.getCurrentFragment() instanceof NotificationFragment
                && home.findViewById(R.id.recycler_view_notification_list) != null
                && ((RecyclerView) home.findViewById(R.id.recycler_view_notification_list)).getAdapter() != null
                && ((RecyclerView) home.findViewById(R.id.recycler_view_notification_list)).getAdapter().getItemCount() > 0);
        RecyclerView list = home.findViewById(R.id.recycler_view_notification_list);
        // Straight after the first page arrives the list holds exactly twenty rows.
        assertEquals(20, NotificationScreens.rowTexts(list, R.id.txt_title).size());

        // Scrolling to the last item makes the list ask for the next page; the wait then expects
        // all 26 rows, with the seeded "Welcome" at index 25.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppTestSupport.waitFor(() -> NotificationScreens.rowTexts(list, R.id.txt_title).size() == 26);
        assertEquals("Welcome", NotificationScreens.rowTexts(list, R.id.txt_title).get(25));
    }

    @Test
    public void eachMessageTypeShowsItsActionAndOpensItsScreen() {
        // Payload of a SIGN_VIEW message with proceed_to_sign false; the expected map says it
        // offers Search for Property and opens HomeFragment.
        Map<String, Object> extra = new HashMap<>();
        extra.put("winner_id", 501);
        extra.put("property_id", 130);
        extra.put("proceed_to_sign", false);
        server.store().notify(ann, "Contract signed", "Your contract is signed.", "SIGN_VIEW", extra);
        // openList lands on the list from the tray intent and waits for at least one title.
        HomeActivity home = openList();

        Map<String, String> actions = new LinkedHashMap<>();
        for (String title : new String[]{"Application declined", "Approved for bidding", "New listings for you",
                "Sign your sale documents", "Contract signed", "Welcome"}) {
            // Each pass reopens the list from the drawer, because the pass before left another
            // screen current.
            AppTestSupport.tapDrawerRow(home, NotificationScreens.ROW_NOTIFICATIONS);
            AppTestSupport.waitFor(() -> home.getCurrentFragment() instanceof NotificationFragment
                    && home.findViewById(R.id.recycler_view_notification_list) != null
                    && NotificationScreens.rowTexts(home.findViewById(R.id.recycler_view_notification_list), R.id.txt_title).size() == 6);
            AppTestSupport.tap(NotificationScreens.rowShowing(home.findViewById(R.id.recycler_view_notification_list), R.id.txt_title, title));
            AppTestSupport.waitFor(() -> home.getCurrentFragment() instanceof NotificationDetailFragment);
            TextView action = home.getCurrentFragment().getView().findViewById(R.id.txt_confirm);
            // A hidden confirm button means the message type has no action, recorded as "none".
            if (action.getVisibility() != View.VISIBLE) {
                actions.put(title, "none");
                continue;
            }
            // The action is tapped, and the wait below lets the opened screen finish loading
            // before the next pass.
            AppTestSupport.tap(action);
            // The opened screen finishes its first load (its progress dialog closes) before the next row.
            AppTestSupport.waitFor(() -> !(home.getCurrentFragment() instanceof NotificationDetailFragment)
                    && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
            // The action's text is still readable after the tap because the TextView object
            // outlives its replaced fragment.
            actions.put(title, action.getText() + " -> " + home.getCurrentFragment().getClass().getSimpleName());
        }
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("Application declined", "View Application Status -> RegistrationStatusFragment");
        expected.put("Approved for bidding", "View Approved for Bidding -> ApprovedForBiddingFragment");
        expected.put("New listings for you", "Search for Property -> HomeFragment");
        expected.put("Sign your sale documents", "none");
        expected.put("Contract signed", "Search for Property -> HomeFragment");
        expected.put("Welcome", "none");
        assertEquals(expected, actions);
    }

    @Test
    public void statusCardShowsTheStepsOfEachRegistrationState() {
        // Gives registration 207 a co-bidder email before HomeActivity is built, so the first load
        // of the status screen already has it.
        server.store().registration(ann, 207).coBidderEmail = "sam.lee@example.com";
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The drawer is used only once a first fragment exists.
        AppTestSupport.waitFor(() -> home.getCurrentFragment() != null);
        AppTestSupport.tapDrawerRow(home, NotificationScreens.ROW_REGISTRATION_STATUS);
        // The wait needs all five cards bound, found by their txt_address views.
        AppTestSupport.waitFor(() -> home.getCurrentFragment() instanceof RegistrationStatusFragment
                && home.getCurrentFragment().getView() != null
                && NotificationScreens.rowTexts(home.getCurrentFragment().getView().findViewById(R.id.recycler_view_property_list), R.id.txt_address).size() == 5);
        RecyclerView list = home.getCurrentFragment().getView().findViewById(R.id.recycler_view_property_list);

        Map<String, String> cards = new LinkedHashMap<>();
        for (String address : new String[]{"27 Lyons Road", "14 Marlborough Street", "8 Blaxland Road", "3 Victoria Road", "45 Glenferrie Road"}) {
            cards.put(address, card(NotificationScreens.rowShowing(list, R.id.txt_address, address)));
        }
        Map<String, String> expected = new LinkedHashMap<>();
        // Each value is "count | statement | steps | withdraw" as card() builds it; "-" stands
        // where the progress count is hidden, as on both rejected cards.
        expected.put("27 Lyons Road", "0/5 | Your application is pending submission"
                + " | Application Submission: Pending, ID Verification | withdraw");
        expected.put("14 Marlborough Street", "5/5 | Application Approved\nYou are ready to bid at auction"
                + " | Pre-Authorisation: Complete " + day(3) + ", Approved for Bidding: Complete " + day(3));
        expected.put("8 Blaxland Road", "- | Your application has been rejected.\nID Verification"
                + " | Application Submission: Complete " + day(3) + ", ID Verification: Rejected " + day(1) + " | withdraw");
        expected.put("3 Victoria Road", "- | Your application has been rejected.\nPre-Authorisation"
                + " | Credit Card Verification: Complete " + day(1) + ", Pre-Authorisation: Unsuccessful " + day(1) + " | withdraw");
        expected.put("45 Glenferrie Road", "2/6 | 2 out of 6 steps completed"
                + " | Secondary Buyer Application: Complete, ID Verification: Pending | withdraw");
        assertEquals(expected, cards);
    }

    /**
     * Built with the tray extra so that HomeActivity opens on NotificationFragment.
     */
    private HomeActivity openList() {
        Intent tray = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("Notification_received", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tray).setup().get();
        AppTestSupport.waitFor(() -> home.getCurrentFragment() instanceof NotificationFragment
                && !NotificationScreens.rowTexts(home.findViewById(R.id.recycler_view_notification_list), R.id.txt_title).isEmpty());
        return home;
    }

    /**
     * Changes sentAt on the server's stored object, so the app reads the new time when it loads
     * the list; an unknown id changes nothing.
     */
    private void sentAt(int id, long epochSeconds) {
        for (Store.Notification n : server.store().notifications) {
            if (n.id == id) {
                n.sentAt = epochSeconds;
            }
        }
    }

    /** A date some days back as the status card shows it. */
    private static String day(int daysAgo) {
        // Status dates are expected as dd/MM/yyyy, counted back from today's date in UTC; day(3)
        // is three days before that date.
        return LocalDate.now(ZoneOffset.UTC).minusDays(daysAgo).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    /** Progress count, statement, the steps shown (label: status date) and whether Withdraw shows. */
    private static String card(View row) {
        // A hidden progress count becomes "-".
        TextView count = row.findViewById(R.id.txtprogress);
        String text = (count.getVisibility() == View.VISIBLE ? count.getText() : "-") + " | "
                + ((TextView) row.findViewById(R.id.txt_status_statment)).getText();
        List<String> steps = new ArrayList<>();
        ViewGroup stepList = row.findViewById(R.id.applications_steps_container);
        for (int i = 0; i < stepList.getChildCount(); i++) {
            TextView label = stepList.getChildAt(i).findViewById(R.id.tv_step_text);
            // Children with no tv_step_text are not steps and are skipped.
            if (label == null) {
                continue;
            }
            String step = label.getText().toString();
            TextView status = stepList.getChildAt(i).findViewById(R.id.tv_step_status_text);
            // The status and the date are added only when visible, so a pending step reads "Label:
            // Pending" with no date.
            if (status.getVisibility() == View.VISIBLE) {
                step += ": " + status.getText();
            }
            TextView date = stepList.getChildAt(i).findViewById(R.id.txt_step_completion_date);
            if (date.getVisibility() == View.VISIBLE) {
                step += " " + date.getText();
            }
            steps.add(step);
        }
        text += " | " + String.join(", ", steps);
        // " | withdraw" is added only while the Withdraw row shows; the approved card has none.
        return row.findViewById(R.id.rlv_withdraw_application).getVisibility() == View.VISIBLE ? text + " | withdraw" : text;
    }
}
