/*
 * Drives the sign-up, log-in and password-reset forms on Robolectric activities against a
 * LocalServer that is started before each test and stopped after it. Each form is first submitted
 * empty, then with values that each break one rule, checking the TextInputLayout errors and that
 * the server's store is unchanged. Last, valid values that the server refuses are sent, and the
 * server's message is checked where it surfaces as a toast or alert. The reset test takes its link
 * from the store and opens it in HomeActivity, whose ChangePasswordFragment dialog holds the form.
 */
package com.PelleVel.CustomerApp.account;

import static com.PelleVel.CustomerApp.AppTestSupport.alertText;
import static com.PelleVel.CustomerApp.AppTestSupport.pressOk;
import static com.PelleVel.CustomerApp.AppTestSupport.tap;
import static com.PelleVel.CustomerApp.AppTestSupport.waitForAlert;
import static com.PelleVel.CustomerApp.account.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.PelleVel.CustomerApp.AppTestSupport;
import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.activities.LoginActivity;
import com.PelleVel.CustomerApp.activities.SignupActivity;
import com.PelleVel.CustomerApp.fragments.ChangePasswordFragment;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServer;

/** The rules the account forms check before they send, and the server's refusals they show. */
@RunWith(RobolectricTestRunner.class)
public class AccountFormRulesTest {
    /**
     * A fresh server for each test, so store changes such as a changed password do not carry over
     * between tests.
     */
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
     * Returns the layout's error as a String, or null when none is set, so callers can compare it
     * directly to a string resource.
     */
    private static String error(Activity activity, int layoutId) {
        CharSequence error = ((TextInputLayout) activity.findViewById(layoutId)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void signUpForm() {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        // The user count before any tap. Comparing it later shows that refused forms created no
        // account.
        int users = server.store().users.size();
        String required = signup.getString(R.string.required_field);

        // With every field empty, each of the six layouts shows the required-field error and focus
        // moves to the first-name field.
        tap(signup.findViewById(R.id.btn_create_account));
        for (int id : new int[]{R.id.til_firstname, R.id.til_lastname, R.id.til_email, R.id.til_contact_number,
                R.id.til_password, R.id.til_confirm_password}) {
            assertEquals(required, error(signup, id));
        }
        assertTrue(signup.findViewById(R.id.edt_first_name).hasFocus());

        // Each value breaks one rule: a one-letter first name, a non-ASCII last name, a plus sign
        // in the e-mail, five phone digits, no upper-case letter in the password, and a
        // confirmation that differs.
        type(signup, R.id.edt_first_name, "D");
        type(signup, R.id.edt_last_name, "Pärk");
        type(signup, R.id.edt_email, "dana+1@example.com");
        type(signup, R.id.edt_phone_number, "12345");
        type(signup, R.id.edt_set_password, "newpass1");
        type(signup, R.id.edt_confirm_password, "newpass2");
        tap(signup.findViewById(R.id.btn_create_account));
        assertEquals(signup.getString(R.string.please_enter_valid_first_name), error(signup, R.id.til_firstname));
        assertEquals(signup.getString(R.string.please_enter_valid_last_name), error(signup, R.id.til_lastname));
        assertEquals(signup.getString(R.string.please_enter_valid_email), error(signup, R.id.til_email));
        assertEquals(signup.getString(R.string.please_enter_valid_phone), error(signup, R.id.til_contact_number));
        assertEquals(signup.getString(R.string.please_enter_valid_password), error(signup, R.id.til_password));
        assertEquals(signup.getString(R.string.please_enter_correct_password), error(signup, R.id.til_confirm_password));
        assertEquals(users, server.store().users.size());

        // Valid in form, refused by the server: its message shows as a toast.
        type(signup, R.id.edt_first_name, "Ann");
        type(signup, R.id.edt_last_name, "Lee");
        type(signup, R.id.edt_email, "ann.lee@example.com");
        type(signup, R.id.edt_phone_number, "0411000111");
        type(signup, R.id.edt_set_password, "Newpass1");
        type(signup, R.id.edt_confirm_password, "Newpass1");
        tap(signup.findViewById(R.id.btn_create_account));
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("An account with this e-mail address already exists.", ShadowToast.getTextOfLatestToast());
        assertEquals(users, server.store().users.size());
    }

    @Test
    public void logInForm() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String required = login.getString(R.string.required_field);

        // An empty sign-in marks both fields as required.
        tap(login.findViewById(R.id.btn_sign_in));
        assertEquals(required, error(login, R.id.til_email));
        assertEquals(required, error(login, R.id.til_password));

        // The forgot-password link checks the e-mail format locally first. ann.lee@example has no
        // dotted domain, so no mail reaches the store.
        type(login, R.id.edt_email, "ann.lee@example");
        tap(login.findViewById(R.id.txt_forgot_password));
        assertEquals(login.getString(R.string.please_enter_valid_email), error(login, R.id.til_email));
        assertTrue(server.store().mails.isEmpty());

        // A well-formed but unknown address is sent, and the server's refusal appears in the
        // alert's message.
        type(login, R.id.edt_email, "nobody@example.com");
        tap(login.findViewById(R.id.txt_forgot_password));
        assertEquals("No account is registered with this e-mail address.", alertText(waitForAlert(login), R.id.txt_message));
    }

    @Test
    public void resetPasswordForm() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edt_email, "ann.lee@example.com");
        tap(login.findViewById(R.id.txt_forgot_password));
        // The reset request is sent asynchronously, so the test waits until the store records the
        // mailed link before building the VIEW intent from it.
        AppTestSupport.waitFor(() -> server.store().lastResetLink() != null);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(server.store().lastResetLink()));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, link).setup().get();
        // From the link, HomeActivity shows a fragment tagged ChangePasswordFragment, and the
        // fields live in that fragment's dialog.
        AppTestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("ChangePasswordFragment") != null);
        Dialog form = ((ChangePasswordFragment) home.getSupportFragmentManager().findFragmentByTag("ChangePasswordFragment")).getDialog();
        TextInputLayout newLayout = form.findViewById(R.id.new_password_layout);
        TextInputLayout confirmLayout = form.findViewById(R.id.confirm_password_layout);

        // An empty submit marks both the new and confirm fields as required.
        tap(form.findViewById(R.id.btn_change_password));
        assertEquals(home.getString(R.string.required_field), String.valueOf(newLayout.getError()));
        assertEquals(home.getString(R.string.required_field), String.valueOf(confirmLayout.getError()));

        ((TextView) form.findViewById(R.id.new_password)).setText("short");
        ((TextView) form.findViewById(R.id.confirm_password)).setText("Fresh456");
        // The value short fails the password rules, so the error lands on the new-password field.
        tap(form.findViewById(R.id.btn_change_password));
        assertEquals(home.getString(R.string.please_enter_valid_password), String.valueOf(newLayout.getError()));

        ((TextView) form.findViewById(R.id.new_password)).setText("Fresh456");
        ((TextView) form.findViewById(R.id.confirm_password)).setText("Fresh457");
        // The two fields differ, so the mismatch shows on the confirm field. The stored password
        // is still Secret123, so nothing was sent.
        tap(form.findViewById(R.id.btn_change_password));
        assertEquals(home.getString(R.string.password_mismatch), String.valueOf(confirmLayout.getError()));
        assertTrue(server.store().userByEmail("ann.lee@example.com").checkPassword("Secret123"));

        ((TextView) form.findViewById(R.id.confirm_password)).setText("Fresh456");
        // With matching fields the change goes through. After OK is pressed on the alert, the
        // store accepts Fresh456.
        tap(form.findViewById(R.id.btn_change_password));
        pressOk(waitForAlert(home));
        assertTrue(server.store().userByEmail("ann.lee@example.com").checkPassword("Fresh456"));

        // The same link a second time: the server's refusal shows.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class, link).setup().get();
        // Reusing the same link opens the form again, but the server refuses it. Its message comes
        // back in an alert and the password stays Fresh456.
        AppTestSupport.waitFor(() -> again.getSupportFragmentManager().findFragmentByTag("ChangePasswordFragment") != null);
        Dialog second = ((ChangePasswordFragment) again.getSupportFragmentManager().findFragmentByTag("ChangePasswordFragment")).getDialog();
        ((TextView) second.findViewById(R.id.new_password)).setText("Other789");
        ((TextView) second.findViewById(R.id.confirm_password)).setText("Other789");
        tap(second.findViewById(R.id.btn_change_password));
        assertEquals("This password reset link has already been used.", alertText(waitForAlert(again), R.id.txt_message));
        assertTrue(server.store().userByEmail("ann.lee@example.com").checkPassword("Fresh456"));
    }
}
