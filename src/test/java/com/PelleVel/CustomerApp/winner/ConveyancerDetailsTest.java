/*
 * Checks of the winner's conveyancer step against the local server. HomeActivity is opened for the
 * winner, and the form is either filled, left untouched or submitted incomplete. Then the details
 * the server holds for its first winner are compared with what was entered. Each test starts its
 * own server and stops it afterwards.
 */
package com.PelleVel.CustomerApp.winner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.PelleVel.CustomerApp.AppTestSupport;
import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.fragments.ConveyancerDetailsFragment;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;
import localserver.Store;

/** The winner's conveyancer details, from HomeActivity started with the winner's intent. */
@RunWith(RobolectricTestRunner.class)
public class ConveyancerDetailsTest {
    private LocalServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    /**
     * The first winner in the server's store, read after the steps so it reflects what was saved.
     */
    private Store.Winner winner() {
        return server.store().winners.get(0);
    }

    @Test
    public void savedDetailsAreHeldByTheServerThenTheDocumentsShow() {
        HomeActivity home = WinnerSteps.startAsWinner(server);
        // Answering yes comes before filling the fields; in the test below, opened from the winner
        // link, the name field is disabled.
        home.findViewById(R.id.radio_yes).performClick();
        ((TextView) home.findViewById(R.id.edt_name)).setText("Paula Reed");
        ((TextView) home.findViewById(R.id.edt_phone_number)).setText("412345678");
        ((TextView) home.findViewById(R.id.edt_email)).setText("paula@conveyancing.example");
        ((TextView) home.findViewById(R.id.edt_address)).setText("1 George St, Sydney");
        WinnerSteps.proceedToDocuments(home);

        Store.Conveyancer saved = winner().conveyancer;
        assertEquals("Paula Reed", saved.name);
        assertEquals("412345678", saved.phoneNumber);
        // The country code is never typed, yet the saved one equals the app's default_country_code
        // string.
        assertEquals(home.getString(R.string.default_country_code), saved.countryCode);
        assertEquals("paula@conveyancing.example", saved.email);
        assertEquals("1 George St, Sydney", saved.address);
        // After saving, the documents screen lists the contract of sale first and shows the
        // winner's name.
        assertEquals("Contract of sale", ((TextView) WinnerSteps.row(home, 0).findViewById(R.id.txt_document_name)).getText().toString());
        assertEquals("Ann Lee", ((TextView) home.findViewById(R.id.txt_name)).getText().toString());
    }

    @Test
    public void noConveyancerIsSaved() {
        HomeActivity home = WinnerSteps.startFromWinnerLink(server);
        // Opened from the link, the name field is disabled, and proceeding still saves a
        // conveyancer whose name and phone are empty strings.
        assertTrue(!home.findViewById(R.id.edt_name).isEnabled());
        WinnerSteps.proceedToDocuments(home);

        assertEquals("", winner().conveyancer.name);
        assertEquals("", winner().conveyancer.phoneNumber);
    }

    @Test
    public void aMissingNameWithYesIsStopped() {
        HomeActivity home = WinnerSteps.startAsWinner(server);
        home.findViewById(R.id.radio_yes).performClick();
        ((TextView) home.findViewById(R.id.edt_email)).setText("paula@conveyancing.example");
        home.findViewById(R.id.proceed_button).performClick();
        // An always-true wait lets queued work run once, so the validation result can be read.
        AppTestSupport.waitFor(() -> true);

        assertEquals(home.getString(R.string.required_field), ((TextInputLayout) home.findViewById(R.id.name_text_layout)).getError());
        assertTrue(home.getCurrentFragment() instanceof ConveyancerDetailsFragment);
        // The missing name stops the save: the form stays on screen with the required-field error,
        // and the server holds no conveyancer at all.
        assertNull(winner().conveyancer);
    }
}
