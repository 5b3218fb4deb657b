/*
 * Builds CustomApplicationStatus cards in a bare AppCompatActivity from registration JSON that
 * Jackson parses into RegStatus. It checks what each mix of registration, verification and
 * pre-authorisation status and buyer flags shows: the progress count and bar, the status message,
 * failure markers, the address and which action rows are visible. card puts a new card on screen
 * and then hands it the status. status builds the JSON with an auction date two days after the
 * moment it is called. The second test checks that only the latest steps show until the card is
 * expanded, and that each control reaches the listener in the order tapped.
 */
package com.PelleVel.CustomerApp.start;

import static com.PelleVel.CustomerApp.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.PelleVel.CustomerApp.AppTestSupport;
import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.models.bidder_reg_status.RegStatus;
import com.PelleVel.CustomerApp.widgets.CustomApplicationStatus;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** CustomApplicationStatus: the registration card's progress, message, steps and actions for each stage. */
@RunWith(RobolectricTestRunner.class)
// A screen tall enough for the whole card, as it has in the app's scrolling list.
@Config(qualifiers = "w411dp-h2000dp")
public class ApplicationStatusCardTest {
    /**
     * Built fresh before each test; each card call replaces its content view with the new card.
     */
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        AppTestSupport.resetPreferenceManager();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void progressAndMessageFollowTheStageReached() throws Exception {
        // The arguments are registration, verification, pre-authorisation, secondary buyer,
        // non-bidding buyer and registered. With everything passed and registered, the card shows
        // 5/5, a full bar, and hides the withdraw and register rows. The JSON's parking value of 0
        // hides the parking count.
        CustomApplicationStatus card = card(status("COMPLETED_REGISTRATION", "ACCEPTED", "SUCCESS", false, false, true));
        assertEquals("5/5", text(card, R.id.txtprogress));
        assertEquals("Application Approved\nYou are ready to bid at auction", text(card, R.id.txt_status_statment));
        assertEquals(100, ((ProgressBar) card.findViewById(R.id.circular_progressbar)).getProgress());
        assertEquals(View.GONE, card.findViewById(R.id.rlv_withdraw_application).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.txt_register_to_bid).getVisibility());
        assertEquals("14 Marlborough Street, Drummoyne NSW 2047", text(card, R.id.txt_address));
        assertEquals(View.GONE, card.findViewById(R.id.txt_parking_count).getVisibility());

        card = card(status("COMPLETED_REGISTRATION", "ACCEPTED", "PENDING", false, false, false));
        assertEquals("3/5", text(card, R.id.txtprogress));
        assertEquals("3 out of 5 steps completed", text(card, R.id.txt_status_statment));
        // Pending pre-authorisation gives 3 of 5 steps, and 3 / 5 × 100 = 60 on the bar. Withdraw
        // is offered while the application is open.
        assertEquals(60, ((ProgressBar) card.findViewById(R.id.circular_progressbar)).getProgress());
        assertEquals(View.VISIBLE, card.findViewById(R.id.rlv_withdraw_application).getVisibility());

        card = card(status("COMPLETED_REGISTRATION", "REJECTED", "PENDING", false, false, false));
        // Rejected verification replaces the counter with the failure icon and ring, and the
        // message names the failed step.
        assertEquals(View.GONE, card.findViewById(R.id.txtprogress).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.img_progress_failure).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.circular_progressbar_failure).getVisibility());
        assertEquals("Your application has been rejected.\nID Verification", text(card, R.id.txt_status_statment));

        // A first-time pre-authorisation failure is also reported as a rejection naming that step,
        // and withdraw stays visible.
        card = card(status("COMPLETED_REGISTRATION", "ACCEPTED", "FIRST_TIME_FAILURE", true, false, false));
        assertEquals("Your application has been rejected.\nPre-Authorisation", text(card, R.id.txt_status_statment));
        assertEquals(View.VISIBLE, card.findViewById(R.id.rlv_withdraw_application).getVisibility());

        // With a secondary buyer the count is out of 6 rather than 5, and only primary details
        // done gives 0/6 and the pending-submission message.
        card = card(status("COMPLETED_PRIMARY_DETAILS", "PENDING", "PENDING", true, false, false));
        assertEquals("0/6", text(card, R.id.txtprogress));
        assertEquals("Your application is pending submission", text(card, R.id.txt_status_statment));

        // Everything passed with a non-bidding buyer gives 6/6 and a different approval line, and
        // shows the secondary-buyer auction row.
        card = card(status("COMPLETED_REGISTRATION", "ACCEPTED", "SUCCESS", true, true, true));
        assertEquals("6/6", text(card, R.id.txtprogress));
        assertEquals("Application Approved\nYou are ready for this auction", text(card, R.id.txt_status_statment));
        assertEquals(View.VISIBLE, card.findViewById(R.id.rlv_secondary_buyer_auction).getVisibility());
    }

    @Test
    public void latestStepsShowUntilExpandedAndTheControlsReachTheListener() throws Exception {
        // Same pending pre-authorisation card as the 3/5 case above.
        CustomApplicationStatus card = card(status("COMPLETED_REGISTRATION", "ACCEPTED", "PENDING", false, false, false));
        List<String> told = new ArrayList<>();
        card.setApplicationListener(new CustomApplicationStatus.ApplicationActionListener() {
            @Override
            public void onApplicationExpanded() {
                told.add("expanded");
            }

            @Override
            public void onApplicationCollapsed() {
                told.add("collapsed");
            }

            @Override
            public void onApplicationResume() {
                told.add("resume");
            }

            @Override
            public void onApplicationWithdraw() {
                told.add("withdraw");
            }
        });
        RecyclerView steps = card.findViewById(R.id.applications_steps_container);
        // Step rows are bound by the RecyclerView after layout, so the test waits for them.
        // Collapsed, only the last two steps show.
        AppTestSupport.waitFor(() -> labels(steps).size() == 2);
        assertEquals(Arrays.asList("Credit Card Verification", "Pre-Authorisation"), labels(steps));
        assertEquals(View.VISIBLE, card.findViewById(R.id.complete_status_holder).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.up_arrow_container).getVisibility());

        // The click only reports expansion to the listener; the test then expands the card itself
        // with setIsExpanded(true), and that lists all five steps.
        card.findViewById(R.id.complete_status_holder).performClick();
        card.setIsExpanded(true);
        AppTestSupport.waitFor(() -> labels(steps).size() == 5);
        assertEquals(Arrays.asList("Application Submission", "ID Verification", "Credit Card Verification",
                "Pre-Authorisation", "Approved for Bidding"), labels(steps));
        assertEquals(View.GONE, card.findViewById(R.id.complete_status_holder).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.up_arrow_container).getVisibility());
        // Row index 3 is Pre-Authorisation, still Pending for this card.
        assertEquals("Pending", ((TextView) steps.getChildAt(3).findViewById(R.id.tv_step_status_text)).getText().toString());

        card.findViewById(R.id.up_arrow_container).performClick();
        card.findViewById(R.id.txt_register_to_bid).performClick();
        card.findViewById(R.id.rlv_withdraw_application).performClick();
        // The callbacks arrive in the same order as the clicks: expand holder, up arrow, register,
        // withdraw.
        assertEquals(Arrays.asList("expanded", "collapsed", "resume", "withdraw"), told);
    }

    /**
     * The card is placed on screen first and then given the status, in that order for every case.
     */
    private CustomApplicationStatus card(RegStatus status) {
        CustomApplicationStatus card = new CustomApplicationStatus(activity);
        activity.setContentView(card);
        card.setApplicationSteps(activity, status);
        return card;
    }

    /** A registration as the server sends it, for an auction two days ahead. */
    private static RegStatus status(String registration, String verification, String preAuthorization,
                                    boolean secondaryBuyer, boolean nonBiddingBuyer, boolean registered) throws Exception {
        // ISO-8601 pattern with a literal Z, so the zone is set to UTC to make the text match the
        // instant.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // 2 × 24 × 3600 × 1000 = 172,800,000 ms after now, keeping the auction in the future
        // whenever the test runs.
        String auctionDate = utc.format(new Date(System.currentTimeMillis() + 2 * 24 * 3600 * 1000L));
        // The booleans are concatenated unquoted, as JSON booleans. secondaryBuyer fills
        // have_non_bidding_buyer and nonBiddingBuyer fills is_non_bidding_buyer.
        String json = "{\"registration_status\":\"" + registration + "\",\"verification_status\":\"" + verification + "\","
                + "\"pre_authorization_status\":\"" + preAuthorization + "\","
                + "\"verification_date\":\"2026-12-02\",\"pre_authorization_date\":\"2026-12-03\","
                + "\"primary_application_submitted_on\":\"2026-12-01\",\"secondary_application_submitted_on\":\"2026-12-01\","
                + "\"have_non_bidding_buyer\":" + secondaryBuyer + ",\"is_non_bidding_buyer\":" + nonBiddingBuyer + ",\"auction\":220,"
                + "\"property\":{\"id\":120,\"bed_rooms\":3,\"bath_rooms\":2,\"parking\":0,\"display_price\":\"Guide $1.6M\","
                + "\"is_registered\":" + registered + ",\"address\":{\"street_number\":\"14\",\"street_name\":\"Marlborough Street\","
                + "\"suburb\":\"Drummoyne\",\"state_code\":\"NSW\",\"postal_code\":\"2047\"},"
                + "\"agency\":{\"name\":\"Harbour Realty\"},\"auction\":{\"id\":220,\"auction_date\":\"" + auctionDate + "\"}}}";
        RegStatus status = new ObjectMapper().readValue(json, RegStatus.class);
        // Fails here if the nested property did not map, rather than later inside the card.
        assertNotNull(status.getProperty());
        return status;
    }

    /** The labels of the step rows shown; a row left empty has none. */
    private static List<String> labels(RecyclerView steps) {
        // Rows without a label view are skipped, so the list length counts only labelled rows.
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < steps.getChildCount(); i++) {
            TextView label = steps.getChildAt(i).findViewById(R.id.tv_step_text);
            if (label != null) {
                labels.add(label.getText().toString());
            }
        }
        return labels;
    }
}
