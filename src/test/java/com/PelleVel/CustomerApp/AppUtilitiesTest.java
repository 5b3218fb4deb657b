package com.PelleVel.CustomerApp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.PelleVel.CustomerApp.utils.AppUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilitiesTest {

    @Test
    public void emailRules() {
        assertTrue(AppUtilities.isValidEmail("ann.lee@example.com.au"));
        assertFalse(AppUtilities.isValidEmail("ann+1@example.com"));
        assertFalse(AppUtilities.isValidEmail("ann@example"));
        assertFalse(AppUtilities.isValidEmail("ann example.com"));
    }

    @Test
    public void passwordRules() {
        assertTrue(AppUtilities.isValidPassword("Abc123"));
        assertFalse(AppUtilities.isValidPassword("Abc12"));
        assertFalse(AppUtilities.isValidPassword("abc123"));
        assertFalse(AppUtilities.isValidPassword("ABC123"));
        assertFalse(AppUtilities.isValidPassword("Abcdef"));
        assertFalse(AppUtilities.isValidPassword("Abc 123"));
    }

    @Test
    public void phoneRules() {
        assertTrue(AppUtilities.isValidPhone("412345"));
        assertFalse(AppUtilities.isValidPhone("41234"));
        assertTrue(AppUtilities.isValidPhone("12345678901234567890"));
        assertFalse(AppUtilities.isValidPhone("123456789012345678901"));
    }

    @Test
    public void nameRules() {
        assertTrue(AppUtilities.isValidName("O'Brien-Smith"));
        assertFalse(AppUtilities.isValidName("A"));
        assertFalse(AppUtilities.isValidName("Zoë"));
        assertTrue(AppUtilities.isValidNameForCredicard("Ann Lee"));
        assertFalse(AppUtilities.isValidNameForCredicard("Ann"));
        assertTrue(AppUtilities.isValidMiddleName("Mary Jane"));
        assertFalse(AppUtilities.isValidMiddleName(""));
    }
}
