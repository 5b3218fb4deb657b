/*
 * Exercises the Contact us form as a guest. setUp starts the local server and opens the home
 * screen without signing in. It then picks the first child of the Help group in the drawer and
 * keeps the form's root view for every test. Tests fill fields through fill and type, submit, and
 * then read the TextInputLayout errors, the app's message dialog, or the contact messages the
 * server store recorded. A valid submission must reach the store with the chosen requester type,
 * while an invalid one must set field errors and send nothing.
 */
package com.PelleVel.CustomerApp.profile;

import static com.PelleVel.CustomerApp.AppTestSupport.tap;
import static com.PelleVel.CustomerApp.profile.ProfileUi.ok;
import static com.PelleVel.CustomerApp.AppTestSupport.text;
import static com.PelleVel.CustomerApp.profile.ProfileUi.type;
import static com.PelleVel.CustomerApp.profile.ProfileUi.waitForMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.PelleVel.CustomerApp.AppTestSupport;
import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.fragments.ContactUsFragment;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import localserver.LocalServer;

/** Contact us, from the drawer's Help group, as a guest. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {
    private LocalServer server;
    private HomeActivity activity;
    /**
     * Captured once in setUp and read again after the success dialog, to check that the same
     * fields were cleared.
     */
    private View form;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        activity = ProfileUi.startHome();
        ProfileUi.drawerChild(activity, ProfileUi.NAV_HELP, 0);
        AppTestSupport.waitFor(() -> activity.getCurrentFragment() instanceof ContactUsFragment);
        form = activity.getCurrentFragment().getView();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    /**
     * Fills the five common fields. The agency name is typed separately because it only shows for
     * agents.
     */
    private void fill(String first, String last, String email, String phone, String enquiry) {
        type(form, R.id.edt_first_name, first);
        type(form, R.id.edt_last_name, last);
        type(form, R.id.edt_email, email);
        type(form, R.id.edt_phone_number, phone);
        type(form, R.id.edt_enquiry, enquiry);
    }

    /**
     * Turns the layout's error into a String, or null when none is set, so assertEquals can
     * compare it with a resource string.
     */
    private String error(int tilId) {
        CharSequence error = ((TextInputLayout) form.findViewById(tilId)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void contactUsSendsTheEnquiryTheServerHolds() {
        // Vendor is chosen as the requester type, so the stored message carries requester_type 1.
        tap(form.findViewById(R.id.ll_vendor));
        fill("Dan", "Moss", "dan.moss@example.com", "0455666777", "When is the next auction in Kew?");
        tap(form.findViewById(R.id.txt_submit));

        assertEquals("Your query has been successfully received. One of our team members will be in touch soon.",
                waitForMessage(activity));
        // Exactly one stored message means one submit sent exactly one request.
        assertEquals(1, server.store().contactMessages.size());
        Map<String, Object> message = server.store().contactMessages.get(0);
        assertEquals(1, message.get("requester_type"));
        assertEquals("Dan", message.get("first_name"));
        assertEquals("Moss", message.get("last_name"));
        assertEquals("dan.moss@example.com", message.get("email"));
        assertEquals("0455666777", message.get("phone_number"));
        assertEquals("When is the next auction in Kew?", message.get("message"));

        // After the success dialog is dismissed, the first-name and enquiry fields are empty, so a
        // successful send resets the form.
        ok(activity);
        assertEquals("", text(form, R.id.edt_first_name));
        assertEquals("", text(form, R.id.edt_enquiry));
    }

    @Test
    public void anAgentWithoutAnAgencyNameIsStopped() {
        // Choosing agent reveals the agency-name field, which then becomes required.
        tap(form.findViewById(R.id.ll_agent));
        assertEquals(View.VISIBLE, form.findViewById(R.id.til_agency_name).getVisibility());
        fill("Dan", "Moss", "dan.moss@example.com", "0455666777", "Can I list a property?");
        tap(form.findViewById(R.id.txt_submit));

        assertEquals(activity.getString(R.string.required_field), error(R.id.til_agency_name));
        // No dialog and no stored message, so the missing agency name stopped the submit before
        // any request was sent.
        assertNull(ProfileUi.messageDialog(activity));
        assertTrue(server.store().contactMessages.isEmpty());

        // With the agency filled in, the same answers are stored, now with requester_type 2 and
        // the agency name.
        type(form, R.id.edt_agency_name, "Harbour Realty");
        tap(form.findViewById(R.id.txt_submit));
        waitForMessage(activity);
        assertEquals(2, server.store().contactMessages.get(0).get("requester_type"));
        assertEquals("Harbour Realty", server.store().contactMessages.get(0).get("agency_name"));
    }

    @Test
    public void contactUsFormRules() {
        // The required message is read once from resources and reused for every field check below.
        String required = activity.getString(R.string.required_field);

        // Every field empty: each one is required.
        tap(form.findViewById(R.id.txt_submit));
        assertEquals(required, error(R.id.til_firstname));
        assertEquals(required, error(R.id.til_lastname));
        assertEquals(required, error(R.id.til_email));
        assertEquals(required, error(R.id.til_contact_number));
        assertEquals(required, error(R.id.til_enquiry));

        // Filled but invalid: names of one letter, an e-mail with "+", a short phone.
        fill("D", "M", "dan+1@example.com", "12345", "Hello");
        tap(form.findViewById(R.id.txt_submit));
        assertEquals(activity.getString(R.string.please_enter_valid_first_name), error(R.id.til_firstname));
        assertEquals(activity.getString(R.string.please_enter_valid_last_name), error(R.id.til_lastname));
        assertEquals(activity.getString(R.string.please_enter_valid_email), error(R.id.til_email));
        assertEquals(activity.getString(R.string.please_enter_valid_phone), error(R.id.til_contact_number));

        // Spaces typed into the e-mail are dropped; a buyer needs no agency name.
        type(form, R.id.edt_email, "dan.moss @example.com");
        // The field drops spaces as they are typed, so the text read back has none.
        assertEquals("dan.moss@example.com", text(form, R.id.edt_email));
        // No requester type was tapped in this test, and the agency field stays hidden.
        assertEquals(View.GONE, form.findViewById(R.id.til_agency_name).getVisibility());
        // After every failed submit above, no dialog shows and the store has no message.
        assertNull(ProfileUi.messageDialog(activity));
        assertTrue(server.store().contactMessages.isEmpty());
    }
}
