/*
 * Robolectric tests sign a user into a local server, open the saved-registration screen from the
 * drawer's Profile group, and check what it shows and what its edits and deletes write back to the
 * server's store. setUp starts the server and keeps Ann's saved-bidder record, so assertions read
 * the server's state straight from that object once the app has acted. open and openAnn navigate
 * and wait for the data; page and find locate a resumed child page of the screen; idList, row and
 * deleteRow drive the ID tab's list and its confirm dialog. Every result is polled with waitFor,
 * since the app's replies arrive after the taps that cause them.
 */
package com.PelleVel.CustomerApp.profile;

import static com.PelleVel.CustomerApp.AppTestSupport.tap;
import static com.PelleVel.CustomerApp.profile.ProfileUi.ok;
import static com.PelleVel.CustomerApp.AppTestSupport.text;
import static com.PelleVel.CustomerApp.AppTestSupport.touch;
import static com.PelleVel.CustomerApp.profile.ProfileUi.type;
import static com.PelleVel.CustomerApp.profile.ProfileUi.waitForMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.PelleVel.CustomerApp.AppTestSupport;
import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.fragments.HomeFragment;
import com.PelleVel.CustomerApp.fragments.IDInfoFragment;
import com.PelleVel.CustomerApp.fragments.PersonalDetailsEditFragment;
import com.PelleVel.CustomerApp.fragments.PersonalDetailsFragment;
import com.PelleVel.CustomerApp.fragments.SavedRegInfoFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;
import localserver.Store;

/** Saved registration info, its personal details and its deletes, from the drawer's Profile group. */
@RunWith(RobolectricTestRunner.class)
public class SavedRegInfoTest {
    /**
     * Ann is the user with saved information; the same address signs her in and looks up her
     * record in the store.
     */
    private static final String ANN = "ann.lee@example.com";
    private LocalServer server;
    private HomeActivity activity;
    private SavedRegInfoFragment screen;
    /**
     * The record the store holds, not a copy: the edit test sees its fields change after Save, and
     * anOtherIdIsListedAmongTheAdditionalIds adds a card to it that the screen then lists.
     */
    private Store.SavedBidder saved;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        // Read before any sign-in, so Ann must already exist in the server's starting data.
        saved = server.store().userByEmail(ANN).savedBidder;
    }

    private void open(String email) {
        AppTestSupport.signIn(server, email);
        activity = ProfileUi.startHome();
        // The second child of the Profile group is the entry that leads to SavedRegInfoFragment,
        // as the wait below checks.
        ProfileUi.drawerChild(activity, ProfileUi.NAV_PROFILE, 1);
        AppTestSupport.waitFor(() -> activity.getCurrentFragment() instanceof SavedRegInfoFragment);
        // The cast only holds because the wait above has confirmed the fragment type.
        screen = (SavedRegInfoFragment) activity.getCurrentFragment();
    }

    private void openAnn() {
        open(ANN);
        // Bob has no saved information, so this wait would never end for him; his test calls open
        // directly.
        AppTestSupport.waitFor(() -> screen.getSavedBidder() != null);
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    private <T extends Fragment> T page(Class<T> type) {
        AppTestSupport.waitFor(() -> find(type) != null);
        return find(type);
    }

    private <T extends Fragment> T find(Class<T> type) {
        for (Fragment f : screen.getChildFragmentManager().getFragments()) {
            // Pages that are added but not resumed, or have no view yet, are skipped, so a page
            // that exists but is not on screen is never returned; the first match in manager order
            // wins.
            if (type.isInstance(f) && f.isResumed() && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    private View editPersonalDetails() {
        // The pencil icon on the details page swaps it for the edit page, which page() then waits
        // for.
        tap(page(PersonalDetailsFragment.class).getView().findViewById(R.id.img_edit_profile));
        return page(PersonalDetailsEditFragment.class).getView();
    }

    @Test
    public void savedInfoShowsAndAnEditOfThePersonalDetailsIsSaved() {
        openAnn();
        View details = page(PersonalDetailsFragment.class).getView();
        assertEquals("Ann Marie Lee", text(details, R.id.txt_name));
        assertEquals("+61 0412 345 678", text(details, R.id.txt_contact_number));
        assertEquals(ANN, text(details, R.id.txt_email_id));
        // The address is built as street and suburb, then state, two spaces and postcode, then
        // country, each on its own line; the edit below gives "3 Cotham Road, Kew\nVIC
        // 3101\nAustralia".
        assertEquals("12 Harbour Street, Abbotsford\nNSW  2046\nAustralia", text(details, R.id.txt_address));

        View edit = editPersonalDetails();
        // The screen's own Save icon, outside the child page, becomes visible while the edit page
        // is open.
        assertEquals(View.VISIBLE, screen.getView().findViewById(R.id.img_save).getVisibility());
        assertEquals("Marie", text(edit, R.id.edt_middle_name));
        type(edit, R.id.edt_street_address, "3 Cotham Road");
        type(edit, R.id.edt_suburb, "Kew");
        type(edit, R.id.edt_state, "VIC");
        type(edit, R.id.edt_postal_code, "3101");
        type(edit, R.id.edt_contact_number, "0455123123");
        tap(edit.findViewById(R.id.btn_save));

        // waitForMessage returns the dialog text, and the store fields are checked only after it
        // appears, so the server has already applied the update.
        assertEquals(activity.getString(R.string.saved_details_updated), waitForMessage(activity));
        assertEquals("3 Cotham Road", saved.streetAddress);
        assertEquals("Kew", saved.suburb);
        assertEquals("VIC", saved.state);
        assertEquals("3101", saved.postalCode);
        assertEquals("0455123123", saved.phoneNumber);
        // Dismissing the message returns to the details page, which now formats the typed
        // "0455123123" as "+61 0455 123 123".
        ok(activity);
        View shown = page(PersonalDetailsFragment.class).getView();
        assertEquals("3 Cotham Road, Kew\nVIC  3101\nAustralia", text(shown, R.id.txt_address));
        assertEquals("+61 0455 123 123", text(shown, R.id.txt_contact_number));
    }

    @Test
    public void leavingBeforeTheSavedInfoArrivesKeepsTheAppRunning() {
        AppTestSupport.signIn(server, ANN);
        activity = ProfileUi.startHome();
        // The server answers once the screen is closed.
        synchronized (server.store()) {
            ProfileUi.drawerChild(activity, ProfileUi.NAV_PROFILE, 1);
            activity.onBackPressed();
            // Still holding the monitor, the main looper is drained, so the back press is handled
            // while the request sent by opening the screen is still unanswered.
            ProfileUi.idle();
        }
        // After the lock is released the late reply reaches a closed screen; the test passes if
        // reopening still loads the saved data without a crash.
        ProfileUi.drawerChild(activity, ProfileUi.NAV_PROFILE, 1);
        AppTestSupport.waitFor(() -> activity.getCurrentFragment() instanceof SavedRegInfoFragment
                && ((SavedRegInfoFragment) activity.getCurrentFragment()).getSavedBidder() != null);
    }

    @Test
    public void withoutSavedInfoTheScreenSaysSoAndGoesHome() {
        open("bob.stone@example.com");
        // Bob has no saved bidder, so the screen shows this message and, once it is dismissed,
        // returns to the home page.
        assertEquals(activity.getString(R.string.no_saved_data), waitForMessage(activity));
        ok(activity);
        AppTestSupport.waitFor(() -> activity.getCurrentFragment() instanceof HomeFragment);
    }

    private RecyclerView idList() {
        openAnn();
        ((TabLayout) screen.getView().findViewById(R.id.tabs)).getTabAt(1).select();
        IDInfoFragment ids = page(IDInfoFragment.class);
        RecyclerView list = ids.getView().findViewById(R.id.recycler_view_id_info);
        // Waits for both the adapter and a laid-out first row, so callers can read row 0 at once.
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // The pause lets the list finish laying out after an expand or a change; an unlaid
        // position makes findViewHolderForAdapterPosition return null and this line throw.
        ProfileUi.pause();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the row, taps its delete icon and confirms. */
    private void deleteRow(RecyclerView list, int position) {
        // The row is fetched again after the header tap because expanding can rebind it to a
        // different holder.
        touch(row(list, position).findViewById(R.id.header_view));
        touch(row(list, position).findViewById(R.id.delete_icon));
        assertEquals(activity.getString(R.string.warning_for_delete_id), waitForMessage(activity));
        ok(activity);
    }

    @Test
    public void deleteThePhotoId() {
        RecyclerView list = idList();
        // Four rows: licence at 0, passport at 1, photo holding ID at 2 and saved cards at 3, the
        // last being the row that holds credit_cards_list in deleteASavedCard.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Photo holding ID", text(row(list, 2), R.id.header_title));

        deleteRow(list, 2);
        AppTestSupport.waitFor(() -> saved.photo == 0);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Deleting the photo row clears only the photo; both ID cards stay in the store and the
        // passport row keeps its place.
        assertEquals(2, saved.idCards.size());
        assertEquals("Passport", text(row(list, 1), R.id.header_title));
    }

    @Test
    public void anOtherIdIsListedAmongTheAdditionalIds() {
        Store.IdCard other = new Store.IdCard();
        other.id = 803;
        other.idType = 2;
        other.idName = "MEDICARE CARD";
        other.idNumber = "2123456701";
        other.frontImage = 901;
        // Added before the screen opens, so the server's first answer already includes it; it
        // shows inside row 2's additional-ID list rather than as a row of its own.
        saved.idCards.add(other);
        RecyclerView list = idList();
        touch(row(list, 2).findViewById(R.id.header_view));
        RecyclerView others = row(list, 2).findViewById(R.id.additional_id_cards_list);
        AppTestSupport.waitFor(() -> others.findViewHolderForAdapterPosition(0) != null);
        assertEquals("MEDICARE CARD", text(others.findViewHolderForAdapterPosition(0).itemView, R.id.header_title));
    }

    @Test
    public void deleteTheIdCards() {
        RecyclerView list = idList();
        assertEquals("Drivers Licence", text(row(list, 0), R.id.header_title));

        deleteRow(list, 0);
        // Deleting the first row empties every ID card in the store, and the list drops to a
        // single row, the saved-cards row.
        AppTestSupport.waitFor(() -> saved.idCards.isEmpty());
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(2, saved.creditCards.size());
        assertTrue(row(list, 0).findViewById(R.id.credit_cards_list) != null);
    }

    @Test
    public void deleteASavedCard() {
        RecyclerView list = idList();
        touch(row(list, 3).findViewById(R.id.header_view));
        RecyclerView cards = row(list, 3).findViewById(R.id.credit_cards_list);
        AppTestSupport.waitFor(() -> cards.findViewHolderForAdapterPosition(0) != null);
        assertEquals("XXXX-XXXX-XXXX-1111", text(cards.findViewHolderForAdapterPosition(0).itemView, R.id.card_masked_number));

        touch(cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_icon));
        assertEquals(activity.getString(R.string.warning_for_delete_id), waitForMessage(activity));
        ok(activity);
        AppTestSupport.waitFor(() -> saved.creditCards.size() == 1);
        // The card ending 1111 was first and is removed; the one left has id 2 and ends 4444.
        assertEquals(2, saved.creditCards.get(0).id);
        AppTestSupport.waitFor(() -> cards.getAdapter().getItemCount() == 1);
        ProfileUi.pause();
        assertEquals("XXXX-XXXX-XXXX-4444", text(cards.findViewHolderForAdapterPosition(0).itemView, R.id.card_masked_number));
    }

    private static String error(View root, int tilId) {
        CharSequence error = ((TextInputLayout) root.findViewById(tilId)).getError();
        // getError is null when the field has no error; converting it to a String lets it be
        // compared with resource strings.
        return error == null ? null : error.toString();
    }

    @Test
    public void personalDetailsFormRules() {
        openAnn();
        View edit = editPersonalDetails();
        String required = activity.getString(R.string.required_field);

        // Every field but the middle name is required.
        int[] fields = {R.id.edt_first_name, R.id.edt_middle_name, R.id.edt_last_name, R.id.edt_contact_number,
                R.id.edt_street_address, R.id.edt_suburb, R.id.edt_state, R.id.edt_country, R.id.edt_postal_code};
        for (int field : fields) {
            // Every field is cleared first so that each required-field error comes from an empty
            // value.
            type(edit, field, "");
        }
        tap(edit.findViewById(R.id.btn_save));
        assertEquals(required, error(edit, R.id.til_first_name));
        // The middle name is optional, so an empty one sets no error.
        assertNull(error(edit, R.id.til_middle_name));
        assertEquals(required, error(edit, R.id.til_street_address));
        assertEquals(required, error(edit, R.id.til_postal_code));

        // Filled but invalid: a one-letter last name, a short phone, a postcode of 20 characters,
        // a typed middle name that is not valid.
        type(edit, R.id.edt_first_name, "Ann");
        type(edit, R.id.edt_middle_name, "M4rie");
        type(edit, R.id.edt_last_name, "L");
        type(edit, R.id.edt_contact_number, "12345");
        type(edit, R.id.edt_street_address, "12 Harbour Street");
        type(edit, R.id.edt_suburb, "Abbotsford");
        type(edit, R.id.edt_state, "NSW");
        type(edit, R.id.edt_country, "Australia");
        type(edit, R.id.edt_postal_code, "12345678901234567890");
        tap(edit.findViewById(R.id.btn_save));
        assertNull(error(edit, R.id.til_first_name));
        assertEquals(activity.getString(R.string.please_enter_valid_middle_name), error(edit, R.id.til_middle_name));
        assertEquals(activity.getString(R.string.please_enter_valid_last_name), error(edit, R.id.til_last_name));
        assertEquals(activity.getString(R.string.please_enter_valid_phone), error(edit, R.id.til_contact_number));
        assertEquals(activity.getString(R.string.please_enter_valid_postalcode), error(edit, R.id.til_postal_code));
        // No message dialog means nothing was sent, and the store still has the old last name.
        assertNull(ProfileUi.messageDialog(activity));
        assertEquals("Lee", saved.lastName);

        // Cancel leaves edit mode with the saved values.
        tap(edit.findViewById(R.id.btn_cancel));
        // Cancel returns to the details page, still showing the saved name and not the typed
        // values.
        assertEquals("Ann Marie Lee", text(page(PersonalDetailsFragment.class).getView(), R.id.txt_name));
    }
}
