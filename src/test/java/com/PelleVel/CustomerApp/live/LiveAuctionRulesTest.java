/*
 * Checks the rules on the live auction screen: how the keypad builds and groups the amount,
 * converting that amount and the bid ladder into a chosen secondary currency, and the popup shown
 * when another bidder wins a sale. LiveScreen opens SubscriberActivity for a signed-in user
 * through a given button and reads the screen, while the local server changes the auction's state.
 * tearDown closes the screen before it stops the server. The qualifiers fix the screen size and
 * density for every test.
 */
package com.PelleVel.CustomerApp.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.PelleVel.CustomerApp.AppTestSupport;
import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.activities.SubscriberActivity;
import com.PelleVel.CustomerApp.manager.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import localserver.LocalServer;

/** The rules the live auction rests on: the keypad's amount entry, the secondary currency, the result popups. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class LiveAuctionRulesTest {
    /**
     * Email of the signed-in user who places the bids in these tests.
     */
    private static final String ANN = "ann.lee@example.com";

    private LocalServer server;
    private LiveScreen screen;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        screen = new LiveScreen(server);
    }

    @After
    public void tearDown() {
        screen.close();
        AppTestSupport.stopServer(server);
    }

    @Test
    public void theKeypadAppendsDigitsAndGroupsThem() {
        SubscriberActivity live = screen.open(ANN, R.id.btn_bid_now);

        screen.type("1");
        assertEquals("1", screen.amountField());
        screen.type("234");
        assertEquals("1,234", screen.amountField());
        screen.type("000");
        assertEquals("1,234,000", screen.amountField());
        screen.type("5");
        // Appending 5 to 1,234,000 gives 12340005, which is then regrouped as 12,340,005.
        assertEquals("12,340,005", screen.amountField());
        live.findViewById(R.id.btn_clear).performClick();
        assertEquals("", screen.amountField());
        // After a clear, a lone zero is accepted as the first digit.
        screen.type("0");
        assertEquals("0", screen.amountField());
    }

    @Test
    public void theSecondaryCurrencyConvertsTheEntryAndTheLadder() {
        SubscriberActivity live = screen.open(ANN, R.id.btn_bid_now);
        TextView converted = live.findViewById(R.id.txt_type_secondary_price);
        screen.type("1000000");
        // The converted line stays hidden until a secondary currency other than AUD is chosen.
        assertEquals(View.INVISIBLE, converted.getVisibility());

        live.findViewById(R.id.ll_secondry_price).performClick();
        LiveScreen.pickFromPopupList("USD");
        assertEquals("USD", ((TextView) live.findViewById(R.id.txt_secondary_price)).getText().toString());
        assertEquals(View.VISIBLE, converted.getVisibility());
        // The rate applied here turns 1,000,000 into USD 650,000, and it turns the ladder's top
        // bid of 1,500,000 into USD 975,000.
        assertEquals("USD 650,000", converted.getText().toString());
        assertEquals(1, LiveScreen.texts(live.findViewById(R.id.recyclerviewbid_ladder), "USD 975,000").size());
        // The choice is stored in preferences, so it outlasts the screen.
        assertEquals("USD", PreferenceManager.getInstance(live).getSecondaryCurrency());

        screen.type("000");
        // The conversion follows further typing: the entry becomes 1,000,000,000 and shows as USD
        // 650,000,000.
        assertEquals("USD 650,000,000", converted.getText().toString());

        live.findViewById(R.id.ll_secondry_price).performClick();
        LiveScreen.pickFromPopupList("AUD");
        // Choosing AUD hides the converted line again and stores AUD as the choice.
        assertEquals(View.INVISIBLE, converted.getVisibility());
        assertEquals("AUD", PreferenceManager.getInstance(live).getSecondaryCurrency());
    }

    @Test
    public void aSaleToAnotherBidderShowsNotTheWinnerAndEndsBidding() {
        SubscriberActivity live = screen.open(ANN, R.id.btn_bid_now);
        screen.type("1600000");
        // The confirm dialog is opened before the sale but confirmed only afterwards, to check
        // that a late confirm is never sent.
        Dialog confirm = screen.submit();
        server.auctionControl(LiveScreen.AUCTION, "sold");

        // Others than the top bidder see their popup three seconds after the result.
        AppTestSupport.waitFor(() -> LiveScreen.latestDialog().findViewById(R.id.img_sold) != null);
        Dialog popup = LiveScreen.latestDialog();
        assertEquals(live.getString(R.string.other_winning_bidder), AppTestSupport.text(popup, R.id.txt_title));
        assertEquals("Browse Listings", AppTestSupport.text(popup, R.id.btn_ok));

        // A bid confirmed after the result is not sent: the auction is over.
        confirm.findViewById(R.id.btn_ok).performClick();
        AppTestSupport.waitFor(() -> LiveScreen.latestDialog().findViewById(R.id.img_sold) == null);
        // The late confirm shows the auction-completed message instead of a sold popup.
        assertEquals(1, LiveScreen.texts(LiveScreen.latestDialog().getWindow().getDecorView(),
                live.getString(R.string.auction_completed_message)).size());
        // The ladder still holds the three bids it started with, so nothing was posted.
        assertEquals(3, server.store().ladder(LiveScreen.AUCTION).bids.size());

        popup.findViewById(R.id.btn_ok).performClick();
        Intent home = shadowOf(live).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Browse Listings opens Home and clears the task, so Back cannot return to the finished
        // auction.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
