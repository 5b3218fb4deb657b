/*
 * Drives the home screen's upcoming-auction list under Robolectric against a local server that is
 * started fresh before each test and stopped after it. Each test starts HomeActivity through
 * BrowseSteps and acts on the screen as a user would: it refreshes, scrolls and taps rows and
 * dialog buttons. It then compares the list and the dialogs with what the server's store holds,
 * reading ids through serverIds and shownIds. Some tests change the store part way through, so
 * they can check that the app picks up a server-side change. The helpers lastRow and auctionIn
 * read the adapter's final row and build an auction a set number of minutes away.
 */
package com.PelleVel.CustomerApp.browse;

import static com.PelleVel.CustomerApp.browse.BrowseSteps.adapter;
import static com.PelleVel.CustomerApp.browse.BrowseSteps.list;
import static com.PelleVel.CustomerApp.browse.BrowseSteps.serverIds;
import static com.PelleVel.CustomerApp.browse.BrowseSteps.shownIds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.PelleVel.CustomerApp.AppTestSupport;
import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.activities.LoginActivity;
import com.PelleVel.CustomerApp.fragments.PropertyDetailsFragment;
import com.PelleVel.CustomerApp.manager.PreferenceManager;
import com.PelleVel.CustomerApp.models.property.AuctionModel;
import com.PelleVel.CustomerApp.models.property.Property;
import com.PelleVel.CustomerApp.utils.AppUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import localserver.LocalServer;

/** The upcoming-auction list: version check, paging, pull-to-refresh, banner ad, view auction, guest prompt. */
@RunWith(RobolectricTestRunner.class)
public class PropertyListTest {
    /**
     * Query passed to serverIds so the server returns its ids in the same order the list shows
     * them: by auction date, with ties broken by id.
     */
    private static final String ORDER = "ordering=auction__auction_date,id";
    /**
     * Replaced in setUp for every test, so store changes made by one test never reach the next.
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

    /**
     * Removing the first shown property from the store and then refreshing must make the list
     * start again from the server's current first page.
     */
    @Test
    public void pullToRefreshShowsWhatTheServerNowLists() {
        HomeActivity activity = BrowseSteps.startWithList();
        int first = shownIds(activity).get(0);
        // The property goes from the server's store only; the screen still shows it until the
        // refresh reloads the list.
        server.store().properties.remove(server.store().property(first));

        // The pull gesture ends in the layout's refresh listener: call it as the gesture would.
        SwipeRefreshLayout refresh = activity.findViewById(R.id.pullToRefresh);
        // Set first so the final assertion proves the reload switched the spinner off, rather than
        // it never having been on.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        // Waits until the head of the list changes, which shows the reload has landed, and then
        // compares the whole first page of six ids.
        AppTestSupport.waitFor(() -> shownIds(activity).get(0) != first);
        assertEquals(serverIds(server, ORDER).subList(0, 6), shownIds(activity));
        assertFalse(refresh.isRefreshing());
    }

    /**
     * A latest_version newer than the app's must leave the update popup as the only way forward:
     * it has no cancel button, and the list never loads.
     */
    @Test
    public void versionAboveTheAppsOffersOnlyTheUpdate() {
        server.store().appVersion.put("latest_version", "3.2");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppTestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("UpdatePopup") != null);
        // The popup is found by its OK button, because this dialog is shown as the fragment tagged
        // UpdatePopup.
        Dialog dialog = BrowseSteps.dialogWith(R.id.btn_ok);
        assertEquals(activity.getString(R.string.home_update_message), AppTestSupport.text(dialog, R.id.txt_message));
        assertEquals(activity.getString(R.string.home_update), AppTestSupport.text(dialog, R.id.btn_ok));
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());
        // Tapping update opens the store page for this package, but the dialog stays open, so the
        // user cannot dismiss it and go on.
        AppTestSupport.tap(dialog.findViewById(R.id.btn_ok));
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(dialog.isShowing());
        // The list may have no adapter at all yet, so a null adapter counts as zero rows, the same
        // as an empty one.
        assertEquals(0, adapter(activity) == null ? 0 : shownIds(activity).size());
    }

    /**
     * The lead sent from a banner ad's contact form must arrive on the server with the typed
     * fields and the ad's id.
     */
    @Test
    public void bannerAdContactFormIsSentAndTheServerHoldsIt() {
        HomeActivity activity = BrowseSteps.startWithList();
        // Stays -1 if no advertisement row is present; the loop keeps the last match, because each
        // later hit overwrites the earlier one.
        int adPosition = -1;
        for (int i = 0; i < adapter(activity).getItemCount(); i++) {
            if ("advertisement".equals(adapter(activity).getItem(i).getListingType())) {
                adPosition = i;
            }
        }
        AppTestSupport.tap(BrowseSteps.row(activity, adPosition));
        Dialog form = BrowseSteps.dialogWith(R.id.btn_submit);
        ((EditText) form.findViewById(R.id.edt_user_first_name)).setText("Dan Moss");
        ((EditText) form.findViewById(R.id.edt_user_email)).setText("dan.moss@example.com");
        ((EditText) form.findViewById(R.id.edt_contact_number)).setText("0412000111");
        AppTestSupport.tap(form.findViewById(R.id.btn_submit));

        // The thanks dialog is looked up before the wait, and its title is checked once the server
        // has stored exactly one lead.
        Dialog thanks = BrowseSteps.dialogWith(R.id.btn_ok);
        AppTestSupport.waitFor(() -> server.store().adLeads.size() == 1);
        assertEquals("Request submitted", AppTestSupport.text(thanks, R.id.txt_title));
        Map<String, Object> lead = server.store().adLeads.get(0);
        assertEquals("Dan Moss", lead.get("full_name"));
        assertEquals("dan.moss@example.com", lead.get("email"));
        assertEquals("0412000111", lead.get("phone_number"));
        // The server's parsed body may hold the id as any Number subtype, so it is read through
        // intValue before the comparison.
        assertEquals(adapter(activity).getItem(adPosition).getId(), ((Number) lead.get("ad_id")).intValue());
    }

    /**
     * For a signed-in user, tapping view auction on property 122 shows an alert instead of opening
     * the auction.
     */
    @Test
    public void viewAuctionOnACancelledAuctionShowsTheMessage() {
        AppTestSupport.signIn(server, "bob.stone@example.com");
        HomeActivity activity = BrowseSteps.startWithList();
        int position = BrowseSteps.positionOf(activity, 122);
        View row = BrowseSteps.row(activity, position);
        AppTestSupport.tap(row.findViewById(R.id.rlv_view_auction));
        assertEquals("Auction has been cancelled", BrowseSteps.alertMessage());
    }

    /**
     * A guest who taps view auction is asked to sign in, and the login carries enough extras to
     * return to the same property afterwards.
     */
    @Test
    public void guestViewAuctionPromptLeadsThroughSignInToTheProperty() {
        HomeActivity activity = BrowseSteps.startWithList();
        View row = BrowseSteps.row(activity, BrowseSteps.positionOf(activity, 101));
        AppTestSupport.tap(row.findViewById(R.id.rlv_view_auction));
        AppTestSupport.tap(BrowseSteps.dialogWith(R.id.btn_signin).findViewById(R.id.btn_signin));
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The redirection and viewAuction flags, together with favourite_id, are what the login
        // flow needs in order to reopen this property.
        assertTrue(login.getBooleanExtra("redirection", false));
        assertTrue(login.getBooleanExtra("viewAuction", false));
        assertEquals(101, login.getIntExtra("favourite_id", 0));

        PreferenceManager.getInstance(activity).updatePreference("true");
        // The login screen is built from the exact intent Home started, so it receives the extras
        // checked above.
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        AppTestSupport.logIn(loginActivity, "bob.stone@example.com", "Secret123");
        AppTestSupport.waitFor(loginActivity::isFinishing);
        // The intent the finishing login screen starts is used to build the next Home, so the
        // redirect travels through the real extras.
        Intent home = shadowOf(loginActivity).getNextStartedActivity();

        HomeActivity signedIn = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        // Success means the details fragment is current, its view exists and its address text
        // starts with the expected street; all three are rechecked on each poll.
        AppTestSupport.waitFor(() -> signedIn.getCurrentFragment() instanceof PropertyDetailsFragment
                && signedIn.getCurrentFragment().getView() != null
                && ((TextView) signedIn.getCurrentFragment().getView().findViewById(R.id.txt_address)).getText().toString()
                .startsWith("12 Harbour Street"));
    }

    /** Paging: the first page, the next on scroll, a footer row while the server has a next page, none after the last, and no load past it. */
    @Test
    public void pagingKeepsAFooterUntilTheLastPage() {
        // The server pages six rows at a time, so the first load shows the first six ids in server
        // order.
        HomeActivity activity = BrowseSteps.startWithList();
        List<Integer> all = serverIds(server, ORDER);
        assertEquals(all.subList(0, 6), shownIds(activity));
        // While the server has a next page, the final adapter row is a footer whose Property id is
        // 0.
        assertEquals(0, lastRow(activity).getId());

        RecyclerView list = list(activity);
        for (int page = 2; page <= 3; page++) {
            // Pages 2 and 3 expect min(total, 12) and then min(total, 18) rows; with 14 ids, for
            // example, that is 12 and then 14.
            int expected = Math.min(all.size(), page * 6);
            // Scrolling to the last row, which is the footer, is what triggers loading the next
            // page.
            list.scrollToPosition(adapter(activity).getItemCount() - 1);
            AppTestSupport.waitFor(() -> shownIds(activity).size() == expected);
        }
        assertEquals(all, shownIds(activity));
        // After the last page the footer has gone, so the final row is a real property with a
        // non-zero id.
        assertNotEquals(0, lastRow(activity).getId());

        // Scrolling to the top and back to the bottom must not request a page beyond the last one,
        // so the row count and the ids stay the same.
        int rows = adapter(activity).getItemCount();
        list.scrollToPosition(0);
        AppTestSupport.waitFor(() -> true);
        list.scrollToPosition(rows - 1);
        AppTestSupport.waitFor(() -> true);
        assertEquals(rows, adapter(activity).getItemCount());
        assertEquals(all, shownIds(activity));
    }

    /** Registration closes one hour before the auction: the rule, and the list's labels built on it. */
    @Test
    public void registrationClosesWithinTheHour() {
        assertTrue(AppUtilities.checkTimeForRegistration(auctionIn(90)));
        assertFalse(AppUtilities.checkTimeForRegistration(auctionIn(30)));
        assertFalse(AppUtilities.checkTimeForRegistration(auctionIn(-5)));

        HomeActivity activity = BrowseSteps.startWithList();
        TextView open = BrowseSteps.row(activity, BrowseSteps.positionOf(activity, 101)).findViewById(R.id.txt_register_to_bid);
        assertEquals(activity.getString(R.string.register_to_bid), open.getText().toString());
        TextView closed = BrowseSteps.row(activity, BrowseSteps.positionOf(activity, 121)).findViewById(R.id.txt_register_to_bid);
        assertEquals(activity.getString(R.string.registration_closed), closed.getText().toString());
    }

    /**
     * Reads the adapter's final row, which is either the paging footer or the last property.
     */
    private static Property lastRow(HomeActivity activity) {
        return adapter(activity).getItem(adapter(activity).getItemCount() - 1);
    }

    /**
     * Builds a bare property whose auction starts the given number of minutes from now, written as
     * a UTC timestamp in the form the app parses.
     */
    private static Property auctionIn(int minutes) {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        AuctionModel auction = new AuctionModel();
        // The long literal makes the product a long: 90 minutes gives 5,400,000 ms ahead, and -5
        // gives a time already past.
        auction.setAuctionDate(utc.format(new Date(System.currentTimeMillis() + minutes * 60000L)));
        Property property = new Property();
        property.setAuction(auction);
        return property;
    }
}
