/*
 * Drives two drawer screens for a signed-in user against the local server. The registration status
 * list has a subtitle that counts its rows and a withdraw action that must delete the registration
 * on the server. The approved-for-bidding list has a row that opens property details. setUp signs
 * in before any activity is built, so each test's HomeActivity starts signed in. The list and rows
 * helpers read the recycler view of whatever fragment is current, and rows lets a test wait for
 * the list to fill or shrink.
 */
package com.PelleVel.CustomerApp.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.PelleVel.CustomerApp.AppTestSupport;
import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.fragments.ApprovedForBiddingFragment;
import com.PelleVel.CustomerApp.fragments.PropertyDetailsFragment;
import com.PelleVel.CustomerApp.fragments.RegistrationStatusFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import localserver.LocalServer;
import localserver.Store;

/** The registration status list with withdraw, and the approved-for-bidding list. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationStatusTest {
    private LocalServer server;
    private Store.User ann;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        AppTestSupport.signIn(server, "ann.lee@example.com");
        // Kept so tests can query this user's registrations in the store directly.
        ann = server.store().userByEmail("ann.lee@example.com");
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    @Test
    public void statusListCountsActiveApplicationsAndWithdrawRemovesOneOnServer() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppTestSupport.waitFor(() -> home.getCurrentFragment() != null);
        AppTestSupport.tapDrawerRow(home, NotificationScreens.ROW_REGISTRATION_STATUS);
        // Waiting on both the fragment type and the row count keeps the test from reading the
        // previous fragment or a list still loading.
        AppTestSupport.waitFor(() -> home.getCurrentFragment() instanceof RegistrationStatusFragment && rows(home) == 5);
        TextView subtitle = home.findViewById(R.id.txt_secondary_title);
        assertEquals(View.VISIBLE, subtitle.getVisibility());
        assertEquals("5 Active Applications", subtitle.getText().toString());

        // The row is picked by its address text, not its position, so the order the server returns
        // does not matter.
        View row = NotificationScreens.rowShowing(list(home), R.id.txt_address, "3 Victoria Road, Gladesville");
        AppTestSupport.tap(row.findViewById(R.id.rlv_withdraw_application));
        DialogFragment confirm = AppTestSupport.waitForAlert(home);
        assertEquals(home.getString(R.string.warning_for_withdraw), AppTestSupport.alertText(confirm, R.id.txt_message));
        // The withdraw is only checked after the warning dialog is confirmed.
        AppTestSupport.pressOk(confirm);

        AppTestSupport.waitFor(() -> rows(home) == 4);
        // Registration 205 is gone while 207 remains, so only the tapped registration was removed.
        assertNull(server.store().registration(ann, 205));
        assertNotNull(server.store().registration(ann, 207));
        // The subtitle view captured before the withdraw is read again, so its count text must
        // have been updated in place, from five to four.
        assertEquals("4 Active Applications", subtitle.getText().toString());
    }

    @Test
    public void approvedListOpensPropertyDetails() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppTestSupport.waitFor(() -> home.getCurrentFragment() != null);
        AppTestSupport.tapDrawerRow(home, NotificationScreens.ROW_APPROVED);
        AppTestSupport.waitFor(() -> home.getCurrentFragment() instanceof ApprovedForBiddingFragment && rows(home) > 0);
        // Exactly one approved property is expected, shown with its full address.
        assertEquals(Arrays.asList("14 Marlborough Street, Drummoyne NSW 2047"), NotificationScreens.rowTexts(list(home), R.id.txt_address));

        AppTestSupport.tap(NotificationScreens.rowShowing(list(home), R.id.txt_address, "14 Marlborough Street"));
        // Passes only once the details for the tapped property have loaded into the new fragment's
        // address field.
        AppTestSupport.waitFor(() -> home.getCurrentFragment() instanceof PropertyDetailsFragment
                && ((TextView) home.getCurrentFragment().getView().findViewById(R.id.txt_address)).getText().toString().contains("14 Marlborough Street"));
    }

    private static RecyclerView list(HomeActivity home) {
        // Callers must make sure the current fragment has a view, since getView() is not checked
        // here.
        return home.getCurrentFragment().getView().findViewById(R.id.recycler_view_property_list);
    }

    private static int rows(HomeActivity home) {
        // Returns 0 while the current fragment has no view yet, so waitFor can poll it during
        // fragment changes without a NullPointerException.
        return home.getCurrentFragment().getView() == null ? 0 : NotificationScreens.rowTexts(list(home), R.id.txt_address).size();
    }
}
