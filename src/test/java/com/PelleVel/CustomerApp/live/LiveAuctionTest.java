/*
 * Runs the live auction screen end to end against the local server: opening it from Home's list,
 * placing bids, a competing bid, pause and resume, the sold and passed-in outcomes, the callback
 * request, issue reports and the popup a watch-only user sees. LiveScreen opens SubscriberActivity
 * for a signed-in user, types into the keypad, submits, and reads the ladder, toasts and dialogs.
 * The server changes the auction's state through auctionControl and adds other bidders' bids. Each
 * test checks both the screen and what the server's store records. The bid helper places a
 * confirmed bid and waits until it is the ladder's top entry.
 */
package com.PelleVel.CustomerApp.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.PelleVel.CustomerApp.AppTestSupport;
import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.SubscriberActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import localserver.LocalServer;
import localserver.Store;

/** The live auction screen, reached from Home's list, against the local server and the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class LiveAuctionTest {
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
    public void bidNowOpensTheAuctionWithPropertyLadderAndVideo() {
        // Opening through bid now loads the property address, a ladder of the three existing bids
        // and the bidding panel.
        SubscriberActivity live = screen.open(ANN, R.id.btn_bid_now);

        assertTrue(((TextView) live.findViewById(R.id.txt_address)).getText().toString().contains(LiveScreen.ROW_TEXT));
        assertEquals(Arrays.asList("1,500,000", "1,450,000", "1,400,000"), screen.ladderAmounts());
        assertEquals(View.VISIBLE, live.findViewById(R.id.ll_bid_view).getVisibility());
        ViewGroup video = live.findViewById(R.id.subscriberview);
        // The OpenTok stand-in's subscriber view goes into the video area (no video bytes flow here, so it stays hidden).
        AppTestSupport.waitFor(() -> video.getChildCount() == 1);
    }

    @Test
    public void aBidAboveTheTopIsAcceptedAndShownOnTheLadder() {
        SubscriberActivity live = screen.open(ANN, R.id.btn_bid_now);
        // 1,510,000 is above the 1,500,000 top bid, so it passes the local check and reaches the
        // confirm dialog.
        screen.type("1510000");
        Dialog confirm = screen.submit();
        assertNotNull(confirm);
        assertEquals("Place Bid for $1,510,000", ((TextView) confirm.findViewById(R.id.txt_message)).getText().toString());
        confirm.findViewById(R.id.btn_ok).performClick();

        // The ladder updates only once the server accepts the bid, so the acceptance toast is read
        // after the ladder has changed.
        AppTestSupport.waitFor(() -> screen.ladderAmounts().get(0).equals("1,510,000"));
        assertEquals("Your bid of $1,510,000 has been accepted", screen.bidToast());
        assertEquals(View.VISIBLE, live.findViewById(R.id.txt_current_highest_bidder).getVisibility());
        // The store's top bid must carry the same amount, as a number rather than formatted text.
        Store.Bid top = server.store().ladder(LiveScreen.AUCTION).top();
        assertEquals("B-1001", top.bidderId);
        assertEquals(1510000, top.bidAmount);
    }
    @Test
    public void aBidNotAboveTheTopIsRefusedOnTheScreen() {
        screen.open(ANN, R.id.btn_bid_now);
        // An amount equal to the top bid is refused on the device: no confirm dialog opens and no
        // bid reaches the server.
        screen.type("1500000");

        assertNull(screen.submit());
        assertEquals("Entered amount is not higher than current highest bid", LiveScreen.lastToast());
        assertEquals(3, server.store().ladder(LiveScreen.AUCTION).bids.size());
        // The refused amount is kept in the field so the user can edit it.
        assertEquals("1,500,000", screen.amountField());
    }

    @Test
    public void aBidAnotherBidderBeatFirstIsDeclinedWithItsMessage() throws Exception {
        screen.open(ANN, R.id.btn_bid_now);
        // The confirm dialog is left open while a higher bid from another bidder arrives, so this
        // bid is already beaten when it is confirmed.
        screen.type("1520000");
        Dialog confirm = screen.submit();
        screen.otherBidderBids("B-1002", "Bob Stone", 1550000);
        AppTestSupport.waitFor(() -> screen.ladderAmounts().get(0).equals("1,550,000"));
        confirm.findViewById(R.id.btn_ok).performClick();

        AppTestSupport.waitFor(() -> screen.bidToast() != null);
        assertEquals("Your bid of $1,520,000 has not been accepted as it is not the highest bid placed", screen.bidToast());
        assertEquals("B-1002", server.store().ladder(LiveScreen.AUCTION).top().bidderId);
        // The competing 1,550,000 now leads, and 1,400,000 is no longer among the amounts read
        // back from the ladder.
        assertEquals(Arrays.asList("1,550,000", "1,500,000", "1,450,000"), screen.ladderAmounts());
    }

    @Test
    public void pauseShowsThePausedStateAndBlocksBidding() {
        SubscriberActivity live = screen.open(ANN, R.id.btn_bid_now);
        server.auctionControl(LiveScreen.AUCTION, "pause");
        // The pause overlay is awaited before typing, so the refusal comes from the paused state
        // and not from timing.
        AppTestSupport.waitFor(() -> live.findViewById(R.id.fr_pause).getVisibility() == View.VISIBLE);
        screen.type("1600000");

        assertNull(screen.submit());
        assertEquals("The auction has been paused", LiveScreen.lastToast());
        assertEquals(3, server.store().ladder(LiveScreen.AUCTION).bids.size());

        server.auctionControl(LiveScreen.AUCTION, "resume");
        AppTestSupport.waitFor(() -> live.findViewById(R.id.fr_pause).getVisibility() == View.GONE);
        // After resume the same amount opens the confirm dialog again.
        assertNotNull(screen.submit());
    }

    @Test
    public void soldWithTheUserOnTopShowsTheWinnerPopup() {
        SubscriberActivity live = screen.open(ANN, R.id.btn_bid_now);
        bid("1510000");
        // The winners count is read before the sale so that exactly one new record can be checked.
        int winners = server.store().winners.size();
        server.auctionControl(LiveScreen.AUCTION, "sold");

        AppTestSupport.waitFor(() -> LiveScreen.latestDialog().findViewById(R.id.img_sold) != null);
        Dialog popup = LiveScreen.latestDialog();
        assertEquals(live.getString(R.string.congrats_winning_bidder), AppTestSupport.text(popup, R.id.txt_title));
        assertEquals(1, LiveScreen.texts(live.findViewById(R.id.recyclerviewbid_ladder), "SOLD").size());
        assertEquals(winners + 1, server.store().winners.size());
        Store.Winner winner = server.store().winners.get(winners);
        assertEquals(1, winner.userId);
        // The sale price is recorded as text with two decimal places.
        assertEquals("1510000.00", winner.salePrice);
    }

    @Test
    public void passedInShowsTheAgentToTheTopBidder() {
        SubscriberActivity live = screen.open(ANN, R.id.btn_bid_now);
        bid("1510000");
        server.auctionControl(LiveScreen.AUCTION, "passed_in");

        AppTestSupport.waitFor(() -> LiveScreen.latestDialog().findViewById(R.id.img_sold) != null);
        Dialog popup = LiveScreen.latestDialog();
        assertEquals("Property has Passed In - You are the highest bidder", AppTestSupport.text(popup, R.id.txt_title));
        assertTrue(AppTestSupport.text(popup, R.id.txt_agent_name).startsWith("Agent Name: "));
        assertEquals(View.VISIBLE, popup.findViewById(R.id.ll_agent_data).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.edt_comment).getVisibility());
        assertEquals(1, LiveScreen.texts(live.findViewById(R.id.recyclerviewbid_ladder), "PASSED IN").size());
    }

    @Test
    public void passedInOffersTheOthersARequestCallBackWhoseMessageTheServerHolds() {
        SubscriberActivity live = screen.open(ANN, R.id.btn_bid_now);
        server.auctionControl(LiveScreen.AUCTION, "passed_in");

        AppTestSupport.waitFor(() -> LiveScreen.latestDialog().findViewById(R.id.img_sold) != null);
        Dialog popup = LiveScreen.latestDialog();
        assertEquals(live.getString(R.string.passed_in_make_offer), AppTestSupport.text(popup, R.id.txt_title));
        ((TextView) popup.findViewById(R.id.edt_comment)).setText("Would take 1.52M");
        popup.findViewById(R.id.btn_ok).performClick();

        AppTestSupport.waitFor(() -> screen.dialogFragment() != null);
        assertEquals("Expression of Interest successfully sent.", AppTestSupport.text(screen.dialogFragment().getDialog(), R.id.txt_message));
        // The newest interest record is read, and it must carry the typed comment and this
        // auction's id.
        Map<String, Object> interest = server.store().interests.get(server.store().interests.size() - 1);
        assertEquals("Would take 1.52M", interest.get("comment"));
        assertEquals(LiveScreen.AUCTION, interest.get("auction_id"));
    }

    @Test
    public void reportIssueSendsItsTextAndStopsAnEmptyOne() {
        SubscriberActivity live = screen.open(ANN, R.id.btn_bid_now);
        live.findViewById(R.id.image_view_more).performClick();
        LiveScreen.pickFromPopupList("Report an Issue");
        Dialog report = LiveScreen.latestDialog();
        report.findViewById(R.id.ll_technical).performClick();
        report.findViewById(R.id.btn_report).performClick();
        // The required label appears and the dialog stays open, so an empty report is never sent.
        assertEquals(View.VISIBLE, report.findViewById(R.id.txt_requied).getVisibility());
        assertTrue(report.isShowing());

        ((TextView) report.findViewById(R.id.edt_report)).setText("The video froze");
        report.findViewById(R.id.btn_report).performClick();
        AppTestSupport.waitFor(() -> screen.dialogFragment() != null);
        assertTrue(AppTestSupport.text(screen.dialogFragment().getDialog(), R.id.txt_message).startsWith("Issue has been reported."));
        assertEquals(1, server.store().issueReports.size());
        assertEquals("1", server.store().issueReports.get(0).get("issue"));
        assertEquals("The video froze", server.store().issueReports.get(0).get("description"));
    }

    @Test
    public void aWatchOnlyUserSeesTheAdPopupAfterASale() {
        SubscriberActivity live = screen.open("cara.nguyen@example.com", R.id.rlv_view_auction);
        assertEquals(View.GONE, live.findViewById(R.id.ll_bid_view).getVisibility());
        server.auctionControl(LiveScreen.AUCTION, "sold");

        AppTestSupport.waitFor(() -> LiveScreen.latestDialog().findViewById(R.id.banner_message) != null);
        Dialog popup = LiveScreen.latestDialog();
        assertEquals("Thank you for attending", AppTestSupport.text(popup, R.id.txt_title));
        assertEquals("Looking for home insurance? Tap for a quote.", AppTestSupport.text(popup, R.id.banner_message));
    }

    /** Types the amount, submits and confirms it, and waits until the ladder shows it on top. */
    private void bid(String amount) {
        screen.type(amount);
        screen.submit().findViewById(R.id.btn_ok).performClick();
        AppTestSupport.waitFor(() -> screen.ladderAmounts().get(0).equals(String.format(Locale.ENGLISH, "%,d", Long.parseLong(amount))));
    }
}
