/*
 * Robolectric tests drive the bidder-registration wizard opened by "Register to bid" on the home
 * list, against a local server whose store the tests both preset and read. Each test starts a
 * fresh server, signs a user in or stays a guest, builds a HomeActivity, taps through the steps,
 * and waits with waitForStep or waitFor before checking the screen and the registration record.
 * The record's status string moves from ACCEPTED_INFO through COMPLETED_PERSONAL_DETAILS,
 * COMPLETED_SECONDARY_BUYER and COMPLETED_ID_UPLOAD to COMPLETED_REGISTRATION, and tests that
 * preset a later status make the wizard open directly at that step. The static helpers at the end
 * fill the ID dialogs and the card form and are shared by several tests.
 */
package com.PelleVel.CustomerApp.registration;

import static com.PelleVel.CustomerApp.AppTestSupport.signIn;
import static com.PelleVel.CustomerApp.AppTestSupport.startServer;
import static com.PelleVel.CustomerApp.AppTestSupport.stopServer;
import static com.PelleVel.CustomerApp.AppTestSupport.tap;
import static com.PelleVel.CustomerApp.AppTestSupport.waitFor;
import static com.PelleVel.CustomerApp.registration.RegistrationScreens.pickDate;
import static com.PelleVel.CustomerApp.registration.RegistrationScreens.pickImage;
import static com.PelleVel.CustomerApp.registration.RegistrationScreens.registerToBid;
import static com.PelleVel.CustomerApp.registration.RegistrationScreens.step;
import static com.PelleVel.CustomerApp.registration.RegistrationScreens.text;
import static com.PelleVel.CustomerApp.registration.RegistrationScreens.type;
import static com.PelleVel.CustomerApp.registration.RegistrationScreens.waitForStep;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.PelleVel.CustomerApp.AppTestSupport;
import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.activities.LoginActivity;
import com.PelleVel.CustomerApp.fragments.HomeFragment;
import com.PelleVel.CustomerApp.fragments.RegistrationStatusFragment;
import com.PelleVel.CustomerApp.fragments.bidder_registration.AskDataSaveFragment;
import com.PelleVel.CustomerApp.fragments.bidder_registration.ConfirmDetailFragment;
import com.PelleVel.CustomerApp.fragments.bidder_registration.CreditCardDetailsFragment;
import com.PelleVel.CustomerApp.fragments.bidder_registration.InformationFragment;
import com.PelleVel.CustomerApp.fragments.bidder_registration.PreviousDataSaveFragment;
import com.PelleVel.CustomerApp.fragments.bidder_registration.SecondaryBuyerFragment;
import com.PelleVel.CustomerApp.fragments.bidder_registration.ThankyouFragment;
import com.PelleVel.CustomerApp.fragments.bidder_registration.UploadIdFragment;
import com.PelleVel.CustomerApp.manager.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import localserver.LocalServer;
import localserver.Store;

/** The registration wizard from "Register to bid" on the home list, step by step, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationFlowTest {
    /**
     * PROPERTY picks the entry on the home list; the registration this creates is stored under
     * AUCTION, which the tests use to look it up.
     */
    private static final int PROPERTY = 101;
    private static final int AUCTION = 201;

    private LocalServer server;

    @Before
    public void setUp() {
        server = startServer();
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    @Test
    public void newRegistrationWalksEveryStepToThankYou() throws Exception {
        // Without this the server declines the card, which unpaidCardShowsTheDeclineAndStays
        // relies on.
        server.setPaymentsApproved(true);
        signIn(server, "bob.stone@example.com");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        registerToBid(home, PROPERTY);

        InformationFragment info = waitForStep(home, InformationFragment.class);
        assertTrue(AppTestSupport.text(info.getView(), R.id.pre_auth_text).startsWith("A pre-authorisation of $1,000 will be placed"));
        tap(info.getView().findViewById(R.id.btn_next));
        ConfirmDetailFragment details = waitForStep(home, ConfirmDetailFragment.class);
        Store.User bob = server.store().userByEmail("bob.stone@example.com");
        // Only pressing Next on the information step records ACCEPTED_INFO.
        assertEquals("ACCEPTED_INFO", server.store().registration(bob, AUCTION).registrationStatus);

        View form = details.getView();
        type(form, R.id.til_prefix, "+61");
        type(form, R.id.til_phone_number, "0498765432");
        type(form, R.id.til_address_line, "9 Queen Street");
        type(form, R.id.til_suburb, "Richmond");
        type(form, R.id.til_state, "VIC");
        type(form, R.id.til_country, "Australia");
        type(form, R.id.til_post_code, "3121");
        tap(form.findViewById(R.id.btn_next));
        SecondaryBuyerFragment secondary = waitForStep(home, SecondaryBuyerFragment.class);
        // r is the store's own record, so later assertions read its newer status without looking
        // it up again.
        Store.Registration r = server.store().registration(bob, AUCTION);
        assertEquals("COMPLETED_PERSONAL_DETAILS", r.registrationStatus);
        assertEquals("Bob", r.firstName);
        assertEquals("9 Queen Street", r.residentialAddress.streetAddress);

        tap(secondary.getView().findViewById(R.id.radio_sec_no));
        tap(secondary.getView().findViewById(R.id.radio_purchaser_no));
        tap(secondary.getView().findViewById(R.id.btn_next));
        UploadIdFragment upload = waitForStep(home, UploadIdFragment.class);
        assertEquals("COMPLETED_SECONDARY_BUYER", r.registrationStatus);

        uploadPassport(home, upload);
        uploadPhotoHoldingId(home, upload);
        // The passport goes into idCards; the photo holding ID is kept separately in r.photo.
        assertEquals(1, r.idCards.size());
        assertEquals("P1234567", r.idCards.get(0).idNumber);
        assertTrue(r.photo > 0);
        tap(upload.getView().findViewById(R.id.btn_next));
        AskDataSaveFragment save = waitForStep(home, AskDataSaveFragment.class);
        assertEquals("COMPLETED_ID_UPLOAD", r.registrationStatus);

        // Answering yes copies the entered details into Bob's saved bidder before the card step
        // opens.
        tap(save.getView().findViewById(R.id.txt_yes));
        CreditCardDetailsFragment card = waitForStep(home, CreditCardDetailsFragment.class);
        assertEquals("9 Queen Street", bob.savedBidder.streetAddress);

        // The card is submitted only after the server approves payments, so the pre-authorisation
        // succeeds and the wizard moves to the thank-you step.
        enterNewCard(home, card);
        waitForStep(home, ThankyouFragment.class);
        assertEquals("SUCCESS", r.preAuthorizationStatus);
        assertEquals("COMPLETED_REGISTRATION", r.registrationStatus);

        tap(step(home).getView().findViewById(R.id.txt_back));
        // The status list loads after the back tap, so the wait also requires the progress view to
        // be gone.
        waitFor(() -> home.getCurrentFragment() instanceof RegistrationStatusFragment && !RegistrationScreens.progressShowing());
        // statusCardOf finds the card by the start of its address line.
        View statusCard = statusCardOf(home, "12 Harbour Street");
        assertEquals("1 out of 5 steps completed", ((TextView) statusCard.findViewById(R.id.txt_status_statment)).getText().toString());
    }

    @Test
    public void guestGetsTheSignInPrompt() {
        // No sign-in, so the tap is handled as a guest.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        registerToBid(home, PROPERTY);

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(home.getString(R.string.home_login_to_register), ((TextView) prompt.findViewById(R.id.txt_data)).getText().toString());
        tap(prompt.findViewById(R.id.btn_signin));
        // getNextStartedActivity removes the intent it returns, so it can be checked only once.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // A guest creates no registration for the auction.
        assertTrue(server.store().registrations.stream().noneMatch(r -> r.auctionId == AUCTION));
    }

    @Test
    public void unpaidCardShowsTheDeclineAndStays() {
        Store.User ann = server.store().userByEmail("ann.lee@example.com");
        // Ann's registration for auction 203, the auction behind property 103, is preset so that
        // the wizard opens directly on the card step, as the wait below requires.
        Store.Registration r = server.store().registration(ann, 203);
        r.detailsAction = 1;
        r.coBidderAction = 1;
        r.idsAction = 1;
        r.registrationStatus = "COMPLETED_ID_UPLOAD";
        // Counted before the attempt to show that a declined card adds no stored card account.
        int cardAccounts = server.store().cardAccounts.size();
        signIn(server, ann.email);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        registerToBid(home, 103);

        CreditCardDetailsFragment card = waitForStep(home, CreditCardDetailsFragment.class);
        tap(card.getView().findViewById(R.id.btn_continue));
        // Unlike the form in enterNewCard, this card step first shows a card choice, so the
        // new-card form is opened with an explicit tap.
        waitFor(() -> !RegistrationScreens.progressShowing() && card.getView().findViewById(R.id.txt_select_card).getVisibility() == View.VISIBLE);
        tap(card.getView().findViewById(R.id.txt_enter_card_details));
        type(card.getView(), R.id.til_card_holder_name, "Ann Lee");
        type(card.getView(), R.id.til_card_number, "5555555555554444");
        // An expiry one year after the current date is in the future whenever the test runs.
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        pickDate(home, RegistrationScreens.edit(card.getView(), R.id.til_expiry_date), nextYear);
        type(card.getView(), R.id.til_cvv, "123");
        tap(card.getView().findViewById(R.id.btn_submit));
        // Waits for both the end of the progress view and a toast, since the decline is reported
        // only as a toast.
        waitFor(() -> !RegistrationScreens.progressShowing() && ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Card Processing Error", ShadowToast.getTextOfLatestToast());
        // The wizard stays on the same card step, and neither the pre-authorisation nor the
        // registration status changes.
        assertSame(card, step(home));
        assertEquals("PENDING", r.preAuthorizationStatus);
        assertEquals("COMPLETED_ID_UPLOAD", r.registrationStatus);
        assertEquals(cardAccounts, server.store().cardAccounts.size());
    }

    @Test
    public void saveAndExitOnStep2ThenResumeLandsOnStep2() {
        signIn(server, "bob.stone@example.com");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        registerToBid(home, PROPERTY);
        tap(waitForStep(home, InformationFragment.class).getView().findViewById(R.id.btn_next));
        View form = waitForStep(home, ConfirmDetailFragment.class).getView();
        type(form, R.id.til_middle_name, "James");
        type(form, R.id.til_address_line, "9 Queen Street");
        type(form, R.id.til_post_code, "3121");
        // Exiting on step 2 stores what was typed but leaves the step unfinished.
        tap(home.getExitButton());
        waitFor(() -> home.getCurrentFragment() instanceof HomeFragment);

        Store.Registration r = server.store().registration(server.store().userByEmail("bob.stone@example.com"), AUCTION);
        // The status stays at ACCEPTED_INFO even though the typed address is stored.
        assertEquals("ACCEPTED_INFO", r.registrationStatus);
        assertEquals("9 Queen Street", r.residentialAddress.streetAddress);

        registerToBid(home, PROPERTY);
        // Starting again resumes on step 2 with the stored values put back into the form.
        View resumed = waitForStep(home, ConfirmDetailFragment.class).getView();
        assertEquals("James", text(resumed, R.id.til_middle_name));
        assertEquals("9 Queen Street", text(resumed, R.id.til_address_line));
        assertEquals("3121", text(resumed, R.id.til_post_code));
    }

    @Test
    public void reusingSavedDetailsFillsStep2FromTheSavedInfo() {
        Store.User ann = server.store().userByEmail("ann.lee@example.com");
        signIn(server, ann.email);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        registerToBid(home, PROPERTY);
        tap(waitForStep(home, InformationFragment.class).getView().findViewById(R.id.btn_next));
        // Ann has saved information, so an extra question appears after the information step; yes
        // fills step 2 from it.
        tap(waitForStep(home, PreviousDataSaveFragment.class).getView().findViewById(R.id.txt_yes));

        View form = waitForStep(home, ConfirmDetailFragment.class).getView();
        assertEquals(ann.savedBidder.streetAddress, text(form, R.id.til_address_line));
        assertEquals(ann.savedBidder.postalCode, text(form, R.id.til_post_code));
        assertEquals(ann.savedBidder.phoneNumber, text(form, R.id.til_phone_number));
        Store.Registration r = server.store().registration(ann, AUCTION);
        assertEquals("ANSWERED_SAVED_INFO", r.registrationStatus);
        // Reusing saved information also copies the saved ID cards into the registration and sets
        // ANSWERED_SAVED_INFO.
        assertEquals(ann.savedBidder.idCards.size(), r.idCards.size());
    }

    @Test
    public void secondaryBuyerSignsUpFromTheInvitationAndRegistersAsCoBidder() throws Exception {
        Store.User bob = server.store().userByEmail("bob.stone@example.com");
        // A registration preset at COMPLETED_PERSONAL_DETAILS makes the wizard open at the
        // secondary-buyer step.
        Store.Registration primary = RegistrationScreens.registrationAt(server, bob, AUCTION, "COMPLETED_PERSONAL_DETAILS");
        signIn(server, bob.email);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        registerToBid(home, PROPERTY);
        View step3 = waitForStep(home, SecondaryBuyerFragment.class).getView();
        tap(step3.findViewById(R.id.radio_sec_yes));
        tap(step3.findViewById(R.id.radio_purchaser_no));
        type(step3, R.id.til_name, "Dana Park");
        type(step3, R.id.til_email, "dana.park@example.com");
        type(step3, R.id.til_confirm_email, "dana.park@example.com");
        tap(step3.findViewById(R.id.btn_next));
        waitForStep(home, UploadIdFragment.class);
        // The invitation is the last mail of this kind in the store; its link is opened below.
        Store.Mail invitation = server.store().lastMail("co_bidder_invitation");
        assertEquals("dana.park@example.com", invitation.to);

        // The invitee opens the link: the app signs them up as the secondary buyer.
        PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).saveToken("");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(invitation.link));
        HomeActivity linked = Robolectric.buildActivity(HomeActivity.class, link).setup().get();
        // Opening the invitation link in a new HomeActivity starts LoginActivity, and that intent
        // is used to build the login screen.
        Intent toLogin = shadowOf(linked).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        type(login.getWindow().getDecorView(), R.id.til_first_name, "Dana");
        type(login.getWindow().getDecorView(), R.id.til_last_name, "Park");
        type(login.getWindow().getDecorView(), R.id.til_email, "dana.park@example.com");
        type(login.getWindow().getDecorView(), R.id.til_number_prefix, "+61");
        type(login.getWindow().getDecorView(), R.id.til_contact_number, "0411999888");
        type(login.getWindow().getDecorView(), R.id.til_password, "Secret123");
        PreferenceManager.getInstance(login).updatePreference("true");
        tap(login.findViewById(R.id.btn_sign_in));
        // Sign-up is finished once the login screen starts its next activity, after which Dana's
        // account exists and is verified.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Store.User dana = server.store().userByEmail("dana.park@example.com");
        assertTrue(dana.verified);

        // The invitee's home is built from the intent the login screen started.
        HomeActivity inviteeHome = Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        registerToBid(inviteeHome, PROPERTY);
        InformationFragment info = waitForStep(inviteeHome, InformationFragment.class);
        assertTrue(RegistrationScreens.wizard(inviteeHome).isHasCoBidderStatus());
        // The wizard knows this user is a co-bidder and shows Dana's name as the secondary buyer.
        assertEquals("Dana Park", AppTestSupport.text(RegistrationScreens.wizard(inviteeHome).getView(), R.id.txt_secondary_buyer));
        tap(info.getView().findViewById(R.id.btn_next));
        View details = waitForStep(inviteeHome, ConfirmDetailFragment.class).getView();
        type(details, R.id.til_address_line, "3 Bay Road");
        type(details, R.id.til_suburb, "Manly");
        type(details, R.id.til_state, "NSW");
        type(details, R.id.til_country, "Australia");
        type(details, R.id.til_post_code, "2095");
        tap(details.findViewById(R.id.btn_next));
        // A co-bidder goes straight from details to ID upload, without the secondary-buyer step.
        UploadIdFragment upload = waitForStep(inviteeHome, UploadIdFragment.class);
        assertEquals("Submit application", ((TextView) upload.getView().findViewById(R.id.btn_next)).getText().toString());
        uploadPassport(inviteeHome, upload);
        uploadPhotoHoldingId(inviteeHome, upload);
        tap(upload.getView().findViewById(R.id.btn_next));
        // After the save question the co-bidder reaches thank-you without a card step.
        tap(waitForStep(inviteeHome, AskDataSaveFragment.class).getView().findViewById(R.id.txt_no));
        waitForStep(inviteeHome, ThankyouFragment.class);

        Store.Registration coBidder = server.store().registration(dana, AUCTION);
        assertFalse(coBidder.primary);
        // The co-bidder's record is linked to Bob's primary registration, and the primary record
        // also sees the finished co-bidder status.
        assertEquals(primary.id, coBidder.primaryRegistrationId);
        assertEquals("COMPLETED_REGISTRATION", coBidder.registrationStatus);
        assertEquals("COMPLETED_REGISTRATION", primary.secondaryRegistrationStatus);
    }

    @Test
    public void licenceUploadedThroughThePickerReachesTheServer() throws Exception {
        Store.User bob = server.store().userByEmail("bob.stone@example.com");
        // Preset at COMPLETED_SECONDARY_BUYER, so the wizard opens on the ID upload step.
        Store.Registration r = RegistrationScreens.registrationAt(server, bob, AUCTION, "COMPLETED_SECONDARY_BUYER");
        signIn(server, bob.email);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        registerToBid(home, PROPERTY);
        UploadIdFragment upload = waitForStep(home, UploadIdFragment.class);

        tap(upload.getView().findViewById(R.id.rl_driving_license));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        AutoCompleteTextView type = dialog.findViewById(R.id.photo_id_options_text);
        tap(type);
        type.setListSelection(0);
        // performCompletion takes the selected list item as if it had been chosen in the dropdown;
        // entry 0 gives idType 0, checked below.
        type.performCompletion();
        type(dialog.getWindow().getDecorView(), R.id.til_id_number, "L998877");
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        pickDate(home, RegistrationScreens.edit(dialog.getWindow().getDecorView(), R.id.til_valid_to), nextYear);
        pickImage(home, dialog.findViewById(R.id.txt_upload_drf));
        pickImage(home, dialog.findViewById(R.id.txt_upload_drb));
        tap(dialog.findViewById(R.id.btn_submit));
        // The dialog closes once the upload is done; waiting for the progress view too makes sure
        // the store has been updated.
        waitFor(() -> !dialog.isShowing() && !RegistrationScreens.progressShowing());

        assertEquals(1, r.idCards.size());
        Store.IdCard licence = r.idCards.get(0);
        assertEquals(0, licence.idType);
        assertEquals("L998877", licence.idNumber);
        // The expiry is stored as yyyy-MM-dd of the picked date.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(nextYear.getTime()), licence.validUpto);
        // Both picked images reached the server as non-empty uploads, referenced by the card's
        // image ids.
        assertTrue(server.store().uploads.get(licence.frontImage).bytes.length > 0);
        assertTrue(server.store().uploads.get(licence.backImage).bytes.length > 0);
        assertEquals(View.VISIBLE, upload.getView().findViewById(R.id.uploaded_tick_photo_id).getVisibility());

        // Reopened, the dialog shows the stored licence.
        tap(upload.getView().findViewById(R.id.rl_driving_license));
        AlertDialog reopened = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(reopened.isShowing());
        // Reopening the tile shows the stored number, so the dialog is filled from the server's
        // data.
        assertEquals("L998877", text(reopened.getWindow().getDecorView(), R.id.til_id_number));
    }

    /** Step 5: Continue past the information, then a new Visa card with its expiry picked a year ahead, submitted. */
    static void enterNewCard(HomeActivity home, CreditCardDetailsFragment card) {
        View form = card.getView();
        tap(form.findViewById(R.id.btn_continue));
        // The new-card form appears only after the information screen's reply, so the wait checks
        // both.
        waitFor(() -> !RegistrationScreens.progressShowing() && form.findViewById(R.id.ll_new_card).getVisibility() == View.VISIBLE);
        type(form, R.id.til_card_holder_name, "Bob Stone");
        type(form, R.id.til_card_number, "4111111111111111");
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        pickDate(home, RegistrationScreens.edit(form, R.id.til_expiry_date), nextYear);
        type(form, R.id.til_cvv, "123");
        tap(form.findViewById(R.id.btn_submit));
        // Waits only for the progress view to end; callers then wait for the step they expect.
        waitFor(() -> !RegistrationScreens.progressShowing());
    }

    /** The card of the registration-status list whose address starts so (the list scrolled to it). */
    static View statusCardOf(HomeActivity home, String address) {
        // Only works while the current fragment is the status list.
        RecyclerView list = home.getCurrentFragment().getView().findViewById(R.id.recycler_view_property_list);
        // Only attached children are searched, so the card must already be laid out on screen;
        // otherwise the AssertionError below is thrown.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView line = list.getChildAt(i).findViewById(R.id.txt_address);
            if (line != null && line.getText().toString().startsWith(address)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no status card for " + address);
    }

    /** Step 4's photo-ID dialog: a passport with its number, an expiry a year ahead and a picked image. */
    static void uploadPassport(HomeActivity home, UploadIdFragment upload) throws Exception {
        // The same tile opens the photo-ID dialog for every ID type; the type is chosen inside it.
        tap(upload.getView().findViewById(R.id.rl_driving_license));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        AutoCompleteTextView type = dialog.findViewById(R.id.photo_id_options_text);
        tap(type);
        // Entry 1 is the one the main flow test shows storing the passport number.
        type.setListSelection(1);
        type.performCompletion();
        type(dialog.getWindow().getDecorView(), R.id.til_id_number, "P1234567");
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        pickDate(home, RegistrationScreens.edit(dialog.getWindow().getDecorView(), R.id.til_valid_to), nextYear);
        // Only a front image is picked here, unlike the licence, which also needs a back image.
        pickImage(home, dialog.findViewById(R.id.txt_upload_drf));
        tap(dialog.findViewById(R.id.btn_submit));
        waitFor(() -> !dialog.isShowing() && !RegistrationScreens.progressShowing());
        // The tick shows that the step accepted the photo ID.
        assertEquals(View.VISIBLE, upload.getView().findViewById(R.id.uploaded_tick_photo_id).getVisibility());
    }

    /** Step 4's photo-holding-ID dialog: a picked image, submitted. */
    static void uploadPhotoHoldingId(HomeActivity home, UploadIdFragment upload) throws Exception {
        tap(upload.getView().findViewById(R.id.rl_photo_holding_id));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // This dialog takes a single image and nothing else before submitting.
        pickImage(home, dialog.findViewById(R.id.txt_document_round));
        tap(dialog.findViewById(R.id.btn_submit));
        waitFor(() -> !dialog.isShowing() && !RegistrationScreens.progressShowing());
        // The second tick confirms the photo holding ID was accepted.
        assertEquals(View.VISIBLE, upload.getView().findViewById(R.id.uploaded_tick_photo_holding_id).getVisibility());
    }
}
