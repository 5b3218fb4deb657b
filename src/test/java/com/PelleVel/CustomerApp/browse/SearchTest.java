/*
 * Exercises search on the home list: picking suburbs from suggestions, the refine popup's price,
 * bed and type filters, removing a suburb with the close icon, and a signed-in user's saved
 * preferences. Each test waits for the search reference data through BrowseSteps and drives the
 * same widgets a user touches. It then asks the local server for the ids of the query the app
 * should have sent and waits until the screen shows that list. Because the list shows only six
 * rows before scrolling, firstPage trims an expected list whenever the test does not scroll. A
 * fresh server per test keeps the store the same from one test to the next.
 */
package com.PelleVel.CustomerApp.browse;

import static com.PelleVel.CustomerApp.browse.BrowseSteps.serverIds;
import static com.PelleVel.CustomerApp.browse.BrowseSteps.shownIds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.PelleVel.CustomerApp.AppTestSupport;
import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.manager.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import localserver.LocalServer;
import localserver.Store;

/** Search reference data, suburb search with suggestions, refine filters, preference search. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Starts with an ampersand so it can be appended to a filter query; ORDER.substring(1) drops
     * the ampersand when the ordering is the only parameter.
     */
    private static final String ORDER = "&ordering=auction__auction_date,id";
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
    public void suburbSearchWithSuggestionNarrowsTheList() {
        HomeActivity activity = BrowseSteps.startWithList();
        BrowseSteps.waitForSearchData(activity);
        // The saved search data holds one entry for each suburb in the store, which shows the
        // reference data has been loaded and kept.
        assertEquals(server.store().suburbs.size(), PreferenceManager.getInstance(activity).getPropertySearchQuery().length);

        EditText search = activity.findViewById(R.id.search_view_property);
        ListView suggestions = activity.findViewById(R.id.lv_search_result);
        search.setText("Ryd");
        AppTestSupport.waitFor(() -> suggestions.getVisibility() == View.VISIBLE && suggestions.getAdapter() != null
                && suggestions.getAdapter().getCount() > 0);
        // A chosen suggestion is written into the field as the suburb followed by a semicolon and
        // a space.
        suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);
        assertEquals("Ryde, NSW 2112; ", search.getText().toString());
        // Picked again it is not added twice; once the text is cleared by hand it can be picked again.
        pickSuburb(activity, "Ryd");
        // Picking the same suburb again leaves the field with a single entry, and so does picking
        // it after the field has been cleared.
        assertEquals("Ryde, NSW 2112; ", search.getText().toString());
        search.setText("");
        pickSuburb(activity, "Ryd");
        assertEquals("Ryde, NSW 2112; ", search.getText().toString());

        // The keyboard's search action sends the suburbs to the server with surrounding suburbs
        // included, and the list must match the server's answer in the same order.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        List<Integer> expected = serverIds(server, "search=" + encode("Ryde, NSW 2112") + "&include_surrounding_suburbs=true" + ORDER);
        AppTestSupport.waitFor(() -> shownIds(activity).equals(expected));
        // Checks that the search really narrowed the list: the result holds property 104 but has
        // fewer ids than the unfiltered list.
        assertTrue(expected.contains(104) && expected.size() < serverIds(server, ORDER.substring(1)).size());
    }

    @Test
    public void refineByPriceBedsAndTypeNarrowsTheList() {
        HomeActivity activity = BrowseSteps.startWithList();
        BrowseSteps.waitForSearchData(activity);
        AppTestSupport.tap(activity.findViewById(R.id.tv_refine));
        Dialog refine = BrowseSteps.dialogWith(R.id.btn_apply_filter);
        AppTestSupport.touch(refine.findViewById(R.id.txt_min_price));
        BrowseSteps.pickInPopup(5);
        AppTestSupport.touch(refine.findViewById(R.id.txt_max_price));
        BrowseSteps.pickInPopup(11);
        AppTestSupport.tap(refine.findViewById(R.id.txt_beds));
        BrowseSteps.pickInPopup(3);
        AppTestSupport.touch(refine.findViewById(R.id.tv_all_properties));
        BrowseSteps.tapPopupRow(1);
        assertEquals("Min. $500K", AppTestSupport.text(refine, R.id.txt_min_price));
        assertEquals("Max. $1.5M", AppTestSupport.text(refine, R.id.txt_max_price));
        assertEquals("House", AppTestSupport.text(refine, R.id.tv_all_properties));
        AppTestSupport.tap(refine.findViewById(R.id.btn_apply_filter));

        // The query the filters should map to: both price bounds, at least three beds and type id
        // 1, with an empty search and surrounding suburbs on.
        List<Integer> expected = serverIds(server, "listing_price__gte=500000&listing_price__lte=1500000&bed_rooms__gte=3"
                + "&property_type__id__in=1&search=&include_surrounding_suburbs=true" + ORDER);
        AppTestSupport.waitFor(() -> shownIds(activity).equals(expected));
        assertNotEquals(serverIds(server, ORDER.substring(1)), expected);
        // Checks every returned property against the filters in the store itself, not only against
        // the server's answer.
        for (int id : expected) {
            Store.Property p = server.store().property(id);
            assertTrue(p.bedRooms >= 3 && p.propertyTypeId == 1 && p.listingPrice >= 500000 && p.listingPrice <= 1500000);
        }

        // No top price ("$2.5M+"): from the minimum up.
        AppTestSupport.tap(activity.findViewById(R.id.tv_refine));
        Dialog again = BrowseSteps.dialogWith(R.id.btn_apply_filter);
        AppTestSupport.touch(again.findViewById(R.id.txt_max_price));
        // Index 14 is the open-ended top price, so the second query carries no upper listing_price
        // bound.
        BrowseSteps.pickInPopup(14);
        AppTestSupport.tap(again.findViewById(R.id.btn_apply_filter));
        List<Integer> open = firstPage(serverIds(server, "listing_price__gte=500000&bed_rooms__gte=3&property_type__id__in=1&search=&include_surrounding_suburbs=true" + ORDER));
        AppTestSupport.waitFor(() -> shownIds(activity).equals(open));
        // Property 101 appears only once the upper bound is lifted, which proves the maximum was
        // dropped and not kept from the first apply.
        assertTrue(open.contains(101) && !expected.contains(101));
    }

    /** The close icon drops the last suburb and searches the rest again, before and after Refine was opened. */
    @Test
    public void closeIconSearchesTheRemainingSuburbs() {
        HomeActivity activity = BrowseSteps.startWithList();
        BrowseSteps.waitForSearchData(activity);
        EditText search = activity.findViewById(R.id.search_view_property);
        pickSuburb(activity, "Ryd");
        pickSuburb(activity, "Drum");
        pickSuburb(activity, "Kew");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The three picked suburbs are sent joined by bare semicolons, while the field shows them
        // separated by a semicolon and a space.
        List<Integer> three = firstPage(serverIds(server, "search=" + encode("Ryde, NSW 2112;Drummoyne, NSW 2047;Kew, VIC 3101") + "&include_surrounding_suburbs=true" + ORDER));
        AppTestSupport.waitFor(() -> shownIds(activity).equals(three));

        // The close icon removes only the last suburb in the field and searches again with the
        // rest.
        AppTestSupport.tap(activity.findViewById(R.id.img_close));
        assertEquals("Ryde, NSW 2112; Drummoyne, NSW 2047; ", search.getText().toString());
        List<Integer> two = firstPage(serverIds(server, "search=" + encode("Ryde, NSW 2112;Drummoyne, NSW 2047") + "&include_surrounding_suburbs=true" + ORDER));
        AppTestSupport.waitFor(() -> shownIds(activity).equals(two));

        AppTestSupport.tap(activity.findViewById(R.id.tv_refine));
        // Applying Refine without changes must not lose the suburb list that the next close-icon
        // tap works on.
        AppTestSupport.tap(BrowseSteps.dialogWith(R.id.btn_apply_filter).findViewById(R.id.btn_apply_filter));
        AppTestSupport.waitFor(() -> true);
        AppTestSupport.tap(activity.findViewById(R.id.img_close));
        List<Integer> one = serverIds(server, "search=" + encode("Ryde, NSW 2112") + "&include_surrounding_suburbs=true" + ORDER);
        AppTestSupport.waitFor(() -> shownIds(activity).equals(one));
        // With only one suburb left, the full result list is compared, and it must differ from the
        // two-suburb result.
        assertTrue(one.contains(104) && !one.equals(two));
    }

    /** The ids of the first page of a list, as the screen shows it before scrolling. */
    private static List<Integer> firstPage(List<Integer> ids) {
        // Trims to at most six ids; a list shorter than six is returned whole.
        return ids.subList(0, Math.min(6, ids.size()));
    }

    /** Types the start of a suburb's name after what the field holds and picks the first suggestion. */
    private static void pickSuburb(HomeActivity activity, String start) {
        EditText search = activity.findViewById(R.id.search_view_property);
        ListView suggestions = activity.findViewById(R.id.lv_search_result);
        search.append(start);
        // The suggestions list counts as ready only when it is visible, has an adapter and holds
        // at least one row; clicking any sooner would find no row 0.
        AppTestSupport.waitFor(() -> suggestions.getVisibility() == View.VISIBLE && suggestions.getAdapter() != null
                && suggestions.getAdapter().getCount() > 0);
        suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);
    }

    @Test
    public void signedInUserSeesTheListSearchedWithTheSavedPreferences() {
        AppTestSupport.signIn(server, "ann.lee@example.com");
        HomeActivity activity = BrowseSteps.startWithList();
        List<Integer> expected = serverIds(server, "search=" + encode("Abbotsford, NSW 2046;Drummoyne, NSW 2047")
                + "&property_type__id__in=1,3&listing_price__gte=500000&listing_price__lte=2000000&include_surrounding_suburbs=true" + ORDER);
        AppTestSupport.waitFor(() -> shownIds(activity).equals(expected));
        // The field shows the saved suburbs joined by semicolons with no space, unlike the format
        // a picked suggestion produces.
        assertEquals("Abbotsford, NSW 2046;Drummoyne, NSW 2047;", ((TextView) activity.findViewById(R.id.search_view_property)).getText().toString());
    }

    /** Rules of the refine popup's prices: a minimum at or above the maximum, or the reverse, is refused. */
    @Test
    public void priceFilterRefusesMinimumAboveMaximum() {
        HomeActivity activity = BrowseSteps.startWithList();
        BrowseSteps.waitForSearchData(activity);
        AppTestSupport.tap(activity.findViewById(R.id.tv_refine));
        Dialog refine = BrowseSteps.dialogWith(R.id.btn_apply_filter);

        AppTestSupport.touch(refine.findViewById(R.id.txt_max_price));
        // Sets the maximum to the entry at index 5 first, so the minimum from index 10 lies above
        // it.
        BrowseSteps.pickInPopup(5);
        AppTestSupport.touch(refine.findViewById(R.id.txt_min_price));
        BrowseSteps.pickInPopup(10);
        assertEquals(activity.getString(R.string.min_price_msg), BrowseSteps.alertMessage());
        assertEquals("Min price", AppTestSupport.text(refine, R.id.txt_min_price));

        AppTestSupport.touch(refine.findViewById(R.id.txt_min_price));
        BrowseSteps.pickInPopup(5);
        // Index 5 equals the current maximum, so this minimum is refused as well and the field
        // keeps its placeholder.
        assertEquals("Min price", AppTestSupport.text(refine, R.id.txt_min_price));

        AppTestSupport.touch(refine.findViewById(R.id.txt_min_price));
        BrowseSteps.pickInPopup(3);
        assertEquals("Min. $300K", AppTestSupport.text(refine, R.id.txt_min_price));
        AppTestSupport.touch(refine.findViewById(R.id.txt_max_price));
        // With the minimum at $300K, a maximum from the lower index 2 is refused in the same way.
        BrowseSteps.pickInPopup(2);
        assertEquals(activity.getString(R.string.max_price_msg), BrowseSteps.alertMessage());
        assertEquals("Max price", AppTestSupport.text(refine, R.id.txt_max_price));
    }

    private static String encode(String text) {
        // Encodes text for a query string the way URLEncoder does, so "a, b c" becomes "a%2C+b+c";
        // serverIds receives the same bytes the app sends.
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }
}
