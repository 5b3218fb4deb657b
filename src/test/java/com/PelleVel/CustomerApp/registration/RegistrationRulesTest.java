/*
 * Drives the bidder-registration wizard in a Robolectric HomeActivity against a local server. Each
 * rules test seeds a registration at a chosen status, opens the wizard from the home list, lands
 * on the step that status leads to, enters bad input, and checks both the field errors and that
 * the stored registration did not move on. The last test changes server-side state between taps
 * (auction time, a blocked flag, a suspension) and checks that each resulting alert returns the
 * user to the home fragment. setUp starts the server and signs in before any activity is built,
 * and tearDown stops the server after each test.
 */
package com.PelleVel.CustomerApp.registration;

import static com.PelleVel.CustomerApp.AppTestSupport.alert;
import static com.PelleVel.CustomerApp.AppTestSupport.alertText;
import static com.PelleVel.CustomerApp.AppTestSupport.pressOk;
import static com.PelleVel.CustomerApp.AppTestSupport.signIn;
import static com.PelleVel.CustomerApp.AppTestSupport.startServer;
import static com.PelleVel.CustomerApp.AppTestSupport.stopServer;
import static com.PelleVel.CustomerApp.AppTestSupport.tap;
import static com.PelleVel.CustomerApp.AppTestSupport.waitFor;
import static com.PelleVel.CustomerApp.AppTestSupport.waitForAlert;
import static com.PelleVel.CustomerApp.registration.RegistrationScreens.error;
import static com.PelleVel.CustomerApp.registration.RegistrationScreens.registerToBid;
import static com.PelleVel.CustomerApp.registration.RegistrationScreens.registrationAt;
import static com.PelleVel.CustomerApp.registration.RegistrationScreens.type;
import static com.PelleVel.CustomerApp.registration.RegistrationScreens.waitForStep;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.app.AlertDialog;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.fragments.HomeFragment;
import com.PelleVel.CustomerApp.fragments.bidder_registration.ConfirmDetailFragment;
import com.PelleVel.CustomerApp.fragments.bidder_registration.CreditCardDetailsFragment;
import com.PelleVel.CustomerApp.fragments.bidder_registration.InformationFragment;
import com.PelleVel.CustomerApp.fragments.bidder_registration.SecondaryBuyerFragment;
import com.PelleVel.CustomerApp.fragments.bidder_registration.UploadIdFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import localserver.LocalServer;
import localserver.Store;

/** The rules of each registration step's fields, and the server messages that end a registration and send the user home. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationRulesTest {
    /**
     * PROPERTY is the row tapped in the home list and AUCTION is the auction the seeded
     * registrations use. The tests only reach the expected step if the store links this property
     * to this auction.
     */
    private static final int PROPERTY = 101;
    private static final int AUCTION = 201;

    private LocalServer server;
    /**
     * The seeded user, looked up once per test; their registrations are created and read back
     * through the store.
     */
    private Store.User bob;
    /**
     * Built in resumeAt, or directly in the last test, always after the registration it should
     * find has been seeded.
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        server = startServer();
        bob = server.store().userByEmail("bob.stone@example.com");
        signIn(server, bob.email);
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    /**
     * The registration is seeded first, then the activity is built and the row tapped, so the
     * wizard opens on the step after that status. For example, ACCEPTED_INFO resumes at
     * ConfirmDetailFragment. The step's root view is returned for the type and error lookups.
     */
    private View resumeAt(String status, Class<? extends androidx.fragment.app.Fragment> step) {
        registrationAt(server, bob, AUCTION, status);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        registerToBid(home, PROPERTY);
        return waitForStep(home, step).getView();
    }

    @Test
    public void personalDetailsRules() {
        View form = resumeAt("ACCEPTED_INFO", ConfirmDetailFragment.class);
        // Each input is meant to break one rule: two empty required fields, a one-letter middle
        // name, a last name with a non-ASCII letter, a five-digit phone number and a 20-digit post
        // code.
        type(form, R.id.til_first_name, "");
        type(form, R.id.til_middle_name, "J");
        type(form, R.id.til_last_name, "Stöne");
        type(form, R.id.til_phone_number, "12345");
        type(form, R.id.til_suburb, "");
        type(form, R.id.til_post_code, "12345678901234567890");
        tap(form.findViewById(R.id.btn_next));

        assertEquals(home.getString(R.string.required_field), error(form, R.id.til_first_name));
        assertEquals(home.getString(R.string.please_enter_valid_middle_name), error(form, R.id.til_middle_name));
        assertEquals(home.getString(R.string.please_enter_valid_last_name), error(form, R.id.til_last_name));
        assertEquals(home.getString(R.string.please_enter_valid_phone), error(form, R.id.til_phone_number));
        assertEquals(home.getString(R.string.required_field), error(form, R.id.til_suburb));
        assertEquals(home.getString(R.string.please_enter_valid_postalcode), error(form, R.id.til_post_code));
        // After the rejected Next, the stored status is still ACCEPTED_INFO, so nothing reached
        // the server as a completed step.
        assertEquals("ACCEPTED_INFO", server.store().registration(bob, AUCTION).registrationStatus);
    }

    @Test
    public void secondaryBuyerRules() {
        View form = resumeAt("COMPLETED_PERSONAL_DETAILS", SecondaryBuyerFragment.class);
        // This answers yes to a secondary buyer and no to a purchaser, then gives the user's own
        // email as the co-bidder. That is refused with an alert, not a field error.
        tap(form.findViewById(R.id.radio_sec_yes));
        tap(form.findViewById(R.id.radio_purchaser_no));
        type(form, R.id.til_name, "Bob Again");
        type(form, R.id.til_email, bob.email);
        type(form, R.id.til_confirm_email, bob.email);
        tap(form.findViewById(R.id.btn_next));
        assertEquals("Cannot add your email as co-bidder.", alertText(waitForAlert(home), R.id.txt_message));
        // The alert is dismissed before the form is edited again.
        pressOk(alert(home));

        // The confirmation email differs by one letter. Switching the purchaser radio to yes
        // reveals the purchaser-name and authority fields, which are left empty, so three field
        // errors appear from one tap.
        type(form, R.id.til_email, "dana.park@example.com");
        type(form, R.id.til_confirm_email, "dana.parks@example.com");
        tap(form.findViewById(R.id.radio_purchaser_yes));
        tap(form.findViewById(R.id.btn_next));
        assertEquals(home.getString(R.string.please_enter_correct_email), error(form, R.id.til_confirm_email));
        assertEquals(home.getString(R.string.required_field), error(form, R.id.til_purchaser_name));
        assertEquals(home.getString(R.string.required_field), error(form, R.id.til_name_of_authority));

        Store.Registration r = server.store().registration(bob, AUCTION);
        // After both attempts, no co-bidder email is stored and the status has not advanced.
        assertNull(r.coBidderEmail);
        assertEquals("COMPLETED_PERSONAL_DETAILS", r.registrationStatus);
    }

    @Test
    public void photoIdRules() {
        View step = resumeAt("COMPLETED_SECONDARY_BUYER", UploadIdFragment.class);
        // The licence slot opens a dialog. The ID type dropdown is changed by highlighting a list
        // index and calling performCompletion, which commits the highlighted entry as a user's
        // pick would. The expected messages show that index 1 is the passport entry and index 2
        // asks for another type.
        tap(step.findViewById(R.id.rl_driving_license));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Errors are read from the dialog's decor view, because these fields live in the popup and
        // not in the step's view.
        View popup = dialog.getWindow().getDecorView();
        AutoCompleteTextView idType = dialog.findViewById(R.id.photo_id_options_text);
        tap(idType);
        idType.setListSelection(1);
        idType.performCompletion();
        tap(dialog.findViewById(R.id.btn_submit));
        assertEquals("Passport number is required", error(popup, R.id.til_id_number));
        assertEquals("Passport expiry date is required", error(popup, R.id.til_valid_to));
        // No image was picked, so the front-image error marker is shown.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.img_front_error).getVisibility());

        tap(idType);
        idType.setListSelection(2);
        idType.performCompletion();
        tap(dialog.findViewById(R.id.btn_submit));
        assertEquals("Please specify the type of ID you are using", error(popup, R.id.til_other_type));
        // The dialog stays open and no ID card is stored.
        assertTrue(dialog.isShowing());
        assertTrue(server.store().registration(bob, AUCTION).idCards.isEmpty());
    }

    @Test
    public void cardRules() {
        View form = resumeAt("COMPLETED_ID_UPLOAD", CreditCardDetailsFragment.class);
        // The new-card fields are only usable once the Continue call has finished, that is, when
        // no progress dialog is up and the new-card section is visible.
        tap(form.findViewById(R.id.btn_continue));
        waitFor(() -> !RegistrationScreens.progressShowing() && form.findViewById(R.id.ll_new_card).getVisibility() == View.VISIBLE);
        type(form, R.id.til_card_holder_name, "Bob");
        // A three-letter holder name, an eight-digit number, no expiry date and a two-digit CVV
        // each give their own error.
        type(form, R.id.til_card_number, "4111 1111");
        type(form, R.id.til_cvv, "12");
        tap(form.findViewById(R.id.btn_submit));
        assertEquals("Please enter a valid credit card holder name", error(form, R.id.til_card_holder_name));
        assertEquals("Enter a valid credit card number", error(form, R.id.til_card_number));
        assertEquals(home.getString(R.string.required_field), error(form, R.id.til_expiry_date));
        assertEquals("Enter a valid CVV", error(form, R.id.til_cvv));

        // This 15-digit number gets the brand message rather than the validity message, and
        // pre-authorisation stays PENDING because nothing was submitted.
        type(form, R.id.til_card_number, "378282246310005");
        tap(form.findViewById(R.id.btn_submit));
        assertEquals("Only Visa and Mastercard are accepted", error(form, R.id.til_card_number));
        assertEquals("PENDING", server.store().registration(bob, AUCTION).preAuthorizationStatus);

        // A Mastercard numbered in the 2221-2720 range is accepted.
        type(form, R.id.til_card_number, "2223 0031 2200 3222");
        tap(form.findViewById(R.id.btn_submit));
        // Only the number field's error is checked here, because the expiry date is still empty.
        assertNull(error(form, R.id.til_card_number));
    }

    @Test
    public void serverMessagesThatEndTheRegistrationSendTheUserHome() {
        // The property is the store's own object, changed in place. Its auction time is saved here
        // and restored after the first case.
        Store.Property property = server.store().property(PROPERTY);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        registerToBid(home, PROPERTY);
        InformationFragment info = waitForStep(home, InformationFragment.class);
        long auctionAt = property.auction.at;
        // Puts the auction 1800 seconds (30 minutes) after now, in epoch seconds. The expected
        // message shows the server treats this as past the window for registering.
        property.auction.at = System.currentTimeMillis() / 1000 + 1800;
        tap(info.getView().findViewById(R.id.btn_next));
        assertTrue(alertText(waitForAlert(home), R.id.txt_message).contains("the time-frame for submitting the bidder registration application has closed"));
        pressOk(alert(home));
        waitFor(() -> home.getCurrentFragment() instanceof HomeFragment);
        property.auction.at = auctionAt;

        // The same activity is reused. A new ACCEPTED_INFO registration is seeded and its record
        // kept, so the blocked flag can be set after the step is already showing.
        Store.Registration r = registrationAt(server, bob, AUCTION, "ACCEPTED_INFO");
        registerToBid(home, PROPERTY);
        View details = waitForStep(home, ConfirmDetailFragment.class).getView();
        r.blocked = true;
        tap(details.findViewById(R.id.btn_next));
        assertTrue(alertText(waitForAlert(home), R.id.txt_message).contains("blocked by admin"));
        pressOk(alert(home));
        waitFor(() -> home.getCurrentFragment() instanceof HomeFragment);

        // The same record is rewound to just after personal details. detailsAction is set to 1, as
        // registrationAt does for this status.
        r.blocked = false;
        r.detailsAction = 1;
        r.registrationStatus = "COMPLETED_PERSONAL_DETAILS";
        registerToBid(home, PROPERTY);
        View secondary = waitForStep(home, SecondaryBuyerFragment.class).getView();
        // The suspension is set after the step is shown, and both radios are answered so the Next
        // tap sends a request.
        property.auction.suspended = true;
        tap(secondary.findViewById(R.id.radio_sec_no));
        tap(secondary.findViewById(R.id.radio_purchaser_no));
        tap(secondary.findViewById(R.id.btn_next));
        assertTrue(alertText(waitForAlert(home), R.id.txt_message).contains("auction has been suspended"));
        pressOk(alert(home));
        waitFor(() -> home.getCurrentFragment() instanceof HomeFragment);
        // coBidderAction is still -1, so the suspended step stored no co-bidder answer.
        assertEquals(-1, r.coBidderAction);
    }
}
