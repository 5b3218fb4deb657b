/*
 * Checks the static helpers in AppUtilities against fixed inputs. It covers the e-mail, password,
 * phone and name validators on accepted and refused samples, and the text formatters for prices,
 * addresses and bidder-registration dates. Each test calls the helpers directly. Only the date
 * test touches shared state, the JVM default time zone, and it restores that zone before it
 * finishes.
 */
package com.PelleVel.CustomerApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.PelleVel.CustomerApp.models.property.AddressModel;
import com.PelleVel.CustomerApp.utils.AppUtilities;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AppUtilitiesTest {

    @Test
    public void emailRules() {
        // A multi-part domain passes. A plus sign in the local part, a domain with no dot, and a
        // space in place of the at sign are each refused.
        assertTrue(AppUtilities.isValidEmail("ann.lee@example.com.au"));
        assertFalse(AppUtilities.isValidEmail("ann+1@example.com"));
        assertFalse(AppUtilities.isValidEmail("ann@example"));
        assertFalse(AppUtilities.isValidEmail("ann example.com"));
    }

    @Test
    public void passwordRules() {
        // Taken together, these cases mean six characters is the least accepted (Abc12 has five).
        // An upper-case letter, a lower-case letter and a digit are all needed, and a space is
        // refused.
        assertTrue(AppUtilities.isValidPassword("Abc123"));
        assertFalse(AppUtilities.isValidPassword("Abc12"));
        assertFalse(AppUtilities.isValidPassword("abc123"));
        assertFalse(AppUtilities.isValidPassword("ABC123"));
        assertFalse(AppUtilities.isValidPassword("Abcdef"));
        assertFalse(AppUtilities.isValidPassword("Abc 123"));
    }

    @Test
    public void phoneRules() {
        // The bounds are six to twenty digits. Six and twenty pass, while five digits and a
        // twenty-one digit string are refused.
        assertTrue(AppUtilities.isValidPhone("412345"));
        assertFalse(AppUtilities.isValidPhone("41234"));
        assertTrue(AppUtilities.isValidPhone("12345678901234567890"));
        assertFalse(AppUtilities.isValidPhone("123456789012345678901"));
    }

    @Test
    public void nameRules() {
        // Apostrophes and hyphens are allowed in a name, but a single letter and a non-ASCII
        // letter are refused.
        assertTrue(AppUtilities.isValidName("O'Brien-Smith"));
        assertFalse(AppUtilities.isValidName("A"));
        assertFalse(AppUtilities.isValidName("Zoë"));
        // The card-holder name needs at least two words. The middle name may hold a space but may
        // not be empty.
        assertTrue(AppUtilities.isValidNameForCredicard("Ann Lee"));
        assertFalse(AppUtilities.isValidNameForCredicard("Ann"));
        assertTrue(AppUtilities.isValidMiddleName("Mary Jane"));
        assertFalse(AppUtilities.isValidMiddleName(""));
    }

    @Test
    public void priceAddressAndRegistrationDateText() throws Exception {
        // Millions are shown with up to two decimals and trailing zeros dropped: 1050000 gives
        // 1.05 and 2000000 gives 2.
        assertEquals("$1.05M", AppUtilities.getFormattedPrice("1050000"));
        assertEquals("$2M", AppUtilities.getFormattedPrice("2000000"));
        // The address is read from JSON so the model's own key mapping is used. The null unit
        // number must leave no gap or separator in the single line.
        AddressModel address = new ObjectMapper().readValue("{\"unit_number\": null, \"street_number\": \"12\","
                + " \"street_name\": \"Harbour Street\", \"suburb\": \"Abbotsford\", \"state_code\": \"NSW\", \"postal_code\": \"2046\"}", AddressModel.class);
        assertEquals("12 Harbour Street, Abbotsford NSW 2046", AppUtilities.getAddressInSingleLineWithStateCode(address));
        // The default zone is JVM-wide, so it is saved here and restored in finally to keep it
        // from leaking into later tests.
        TimeZone zone = TimeZone.getDefault();
        try {
            // London is set so the expected text passes only if the output does not follow the
            // default zone. 10:30 UTC plus ten hours is 8:30 pm the same day, labelled AEST.
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
            assertEquals("Jan 05, 2027 Q8:30 pm (AEST)", AppUtilities.getFormattedDateForBidderRegistration("2027-01-05T10:30:00Z"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
