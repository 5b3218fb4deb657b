/*
 * Covers two drawer destinations, each test with its own local server. The past auction results
 * list is checked for status and price labels and for loading a second page. The in-app web pages
 * under Help are checked for the loaded URL and the toolbar title. addOlderResults adds sold
 * properties to the store before the activity starts, so the results fill more than one page. row
 * scrolls a position into view and pauses before returning its item view.
 */
package com.PelleVel.CustomerApp.profile;

import static com.PelleVel.CustomerApp.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.PelleVel.CustomerApp.AppTestSupport;
import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.fragments.PastAuctionResultsFragment;
import com.PelleVel.CustomerApp.fragments.WebViewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;
import localserver.Store;

/** Past auction results and the in-app web pages, from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class PastResultsAndWebPagesTest {
    private LocalServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    /** Four more sold properties, older than the seeded results, so that the results fill two pages. */
    private void addOlderResults() {
        Store store = server.store();
        // Property 132 is the template, so the new properties share its type, suburb, agency,
        // position, price and auction staff.
        Store.Property model = store.property(132);
        // The gap between the auctions of properties 130 and 131 is used as one step. Each new
        // auction is placed i steps before the template's, so for i from 1 to 4 they fall one to
        // four steps earlier.
        long week = store.property(130).auction.at - store.property(131).auction.at;
        for (int i = 1; i <= 4; i++) {
            Store.Property p = new Store.Property();
            // Ids run from 141 to 144, and auction ids, at id + 100, from 241 to 244.
            p.id = 140 + i;
            p.propertyId = "P-" + p.id;
            p.bedRooms = 2;
            p.bathRooms = 1;
            p.propertyTypeId = model.propertyTypeId;
            p.suburbId = model.suburbId;
            p.agencyId = model.agencyId;
            p.streetNumber = String.valueOf(i);
            p.streetName = "Old Street";
            p.latitude = model.latitude;
            p.longitude = model.longitude;
            p.displayPrice = model.displayPrice;
            p.descriptionTitle = "Sold earlier";
            p.description = "Sold earlier.";
            p.auction = new Store.Auction();
            p.auction.id = p.id + 100;
            p.auction.status = "Sold";
            p.auction.highestBid = "700000";
            p.auction.agentId = model.auction.agentId;
            p.auction.auctioneerId = model.auction.auctioneerId;
            // i = 4 gives the oldest auction, 4 Old Street, which is expected as the last row
            // after paging.
            p.auction.at = model.auction.at - i * week;
            store.properties.add(p);
        }
    }

    private static View row(RecyclerView list, int position) {
        // The scroll comes first because findViewHolderForAdapterPosition returns null for
        // positions not laid out. The pause lets layout run and keeps taps spaced apart.
        list.scrollToPosition(position);
        ProfileUi.pause();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void pastResultsPageIn() {
        addOlderResults();
        HomeActivity activity = ProfileUi.startHome();
        ProfileUi.drawerRow(activity, ProfileUi.NAV_PAST_RESULTS);
        AppTestSupport.waitFor(() -> activity.getCurrentFragment() instanceof PastAuctionResultsFragment);
        RecyclerView list = activity.getCurrentFragment().getView().findViewById(R.id.results_container);
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        // The first three rows are a sold result, a passed-in result labelled with its highest
        // bid, and one whose price is not disclosed.
        assertEquals("SOLD", text(row(list, 0), R.id.item_status));
        assertEquals("PASSED IN", text(row(list, 1), R.id.item_status));
        assertEquals("HIGHEST BID", text(row(list, 1), R.id.item_price_label));
        assertEquals("PRICE NOT DISCLOSED", text(row(list, 2), R.id.item_price_label));

        // The first page is six results and the loading row; scrolling to its end loads the seventh.
        assertEquals(7, list.getAdapter().getItemCount());
        list.scrollToPosition(6);
        // The count stays seven, and position 6 now has view type 1. So the loading row was
        // replaced by one more result and no new loading row was added.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 7 && list.getAdapter().getItemViewType(6) == 1);
        // That seventh result is the oldest added property, with the template's suburb in its
        // address.
        assertEquals("4 Old Street, Manly NSW 2095", text(row(list, 6), R.id.txt_address));
    }

    @Test
    public void aWebPageRowOpensWebViewFragmentWithItsUrlAndTitle() {
        HomeActivity activity = ProfileUi.startHome();
        ProfileUi.drawerChild(activity, ProfileUi.NAV_HELP, 1);
        AppTestSupport.waitFor(() -> activity.getCurrentFragment() instanceof WebViewFragment);
        WebView webView = activity.getCurrentFragment().getView().findViewById(R.id.webview_content);
        // Help child 1 loads the FAQ address, which the shadow records as the last URL passed to
        // the WebView.
        assertEquals("https://bidding-site.example/faq/", shadowOf(webView).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.home_nav_faq), text(activity.getWindow().getDecorView(), R.id.txt_toolbar_title));

        // Another page from the drawer loads in the open one.
        ProfileUi.drawerChild(activity, ProfileUi.NAV_HELP, 3);
        // webView is the view captured from the first page, so this shows that the open fragment's
        // WebView received the new URL and the toolbar title changed with it.
        assertEquals("https://bidding-site.example/privacy-policy/", shadowOf(webView).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.privacy_statement), text(activity.getWindow().getDecorView(), R.id.txt_toolbar_title));
    }
}
