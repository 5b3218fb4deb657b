/*
 * Checks the signed-in user's profile screens against the local server's store. The helpers chain
 * the navigation. openMyProfile picks the first child of the Profile group. openEditProfile waits
 * for the profile's phone to load and then taps edit. openChangePassword taps change on the edit
 * screen and finds the dialog by its tag. Tests either change the store before signing in or read
 * it after an action, so each screen result is compared with server state. The password and delete
 * tests then build a LoginActivity to see whether the server accepts or refuses the credentials.
 */
package com.PelleVel.CustomerApp.profile;

import static com.PelleVel.CustomerApp.AppTestSupport.tap;
import static com.PelleVel.CustomerApp.profile.ProfileUi.ok;
import static com.PelleVel.CustomerApp.AppTestSupport.text;
import static com.PelleVel.CustomerApp.AppTestSupport.touch;
import static com.PelleVel.CustomerApp.profile.ProfileUi.type;
import static com.PelleVel.CustomerApp.profile.ProfileUi.waitForMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.PelleVel.CustomerApp.AppTestSupport;
import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.activities.LoginActivity;
import com.PelleVel.CustomerApp.fragments.EditProfileFragment;
import com.PelleVel.CustomerApp.fragments.MyProfileFragment;
import com.PelleVel.CustomerApp.manager.PreferenceManager;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;
import localserver.Store;

/** My profile, edit profile, change password, delete account, from the drawer's Profile group. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {
    /**
     * Seeded account used by most tests. The delete test switches to another seeded account.
     */
    private static final String ANN = "ann.lee@example.com";
    private LocalServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    private View openMyProfile(HomeActivity activity) {
        ProfileUi.drawerChild(activity, ProfileUi.NAV_PROFILE, 0);
        AppTestSupport.waitFor(() -> activity.getCurrentFragment() instanceof MyProfileFragment);
        return activity.getCurrentFragment().getView();
    }

    private View openEditProfile(HomeActivity activity) {
        View profile = openMyProfile(activity);
        // Waiting until the contact number contains 0412 means the profile has loaded from the
        // server before edit is tapped.
        AppTestSupport.waitFor(() -> text(profile, R.id.txt_contact_number).contains("0412"));
        tap(profile.findViewById(R.id.img_edit_profile));
        AppTestSupport.waitFor(() -> activity.getCurrentFragment() instanceof EditProfileFragment);
        return activity.getCurrentFragment().getView();
    }

    @Test
    public void myProfileShowsTheServersUser() {
        // The phone is changed in the store before sign-in, so the screen can only show it by
        // loading the user from the server.
        server.store().userByEmail(ANN).phone = "0498111222";
        AppTestSupport.signIn(server, ANN);
        HomeActivity activity = ProfileUi.startHome();

        View profile = openMyProfile(activity);
        // The screen formats the number with a +61 prefix and 4-3-3 grouping, so 0498111222 shows
        // as +61 0498 111 222. The user saved in preferences keeps the raw digits.
        AppTestSupport.waitFor(() -> text(profile, R.id.txt_contact_number).equals("+61 0498 111 222"));
        assertEquals("Ann Lee", text(profile, R.id.txt_name));
        assertEquals(ANN, text(profile, R.id.txt_email_id));
        assertEquals("0498111222", PreferenceManager.getInstance(activity).getCurrentUser().getPhone());
    }

    @Test
    public void anEditIsSavedAndShown() {
        AppTestSupport.signIn(server, ANN);
        HomeActivity activity = ProfileUi.startHome();
        View edit = openEditProfile(activity);

        type(edit, R.id.edt_first_name, "Annie");
        type(edit, R.id.edt_contact_number, "0400999888");
        touch(edit.findViewById(R.id.txt_save));
        assertEquals(activity.getString(R.string.profile_update_success), waitForMessage(activity));
        // The store itself must hold the new first name and phone, not just the screen.
        Store.User user = server.store().userByEmail(ANN);
        assertEquals("Annie", user.firstName);
        assertEquals("0400999888", user.phone);

        // Confirming the success dialog returns to My profile. It shows the saved first name
        // joined with the last name, and 0400999888 formatted as +61 0400 999 888.
        ok(activity);
        AppTestSupport.waitFor(() -> activity.getCurrentFragment() instanceof MyProfileFragment);
        View profile = activity.getCurrentFragment().getView();
        assertEquals("Annie Lee", text(profile, R.id.txt_name));
        assertEquals("+61 0400 999 888", text(profile, R.id.txt_contact_number));
    }

    private Dialog openChangePassword(HomeActivity activity) {
        View edit = openEditProfile(activity);
        tap(edit.findViewById(R.id.btn_change));
        // The dialog is found by its Change Password tag, and assertNotNull fails at once if the
        // tap did not show it.
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Change Password");
        assertNotNull(fragment);
        return fragment.getDialog();
    }

    @Test
    public void changePasswordThenLogInWithTheNewOne() {
        AppTestSupport.signIn(server, ANN);
        HomeActivity activity = ProfileUi.startHome();
        Dialog dialog = openChangePassword(activity);

        // The dialog's fields are in its own window, so they are looked up from its decor view
        // rather than the edit screen.
        type(dialog.getWindow().getDecorView(), R.id.current_password, "Secret123");
        type(dialog.getWindow().getDecorView(), R.id.new_password, "Fresh456");
        type(dialog.getWindow().getDecorView(), R.id.confirm_password, "Fresh456");
        tap(dialog.findViewById(R.id.btn_change_password));
        assertEquals(activity.getString(R.string.password_changed), waitForMessage(activity));
        // The store checks the new password itself, which shows the change reached the server.
        assertTrue(server.store().userByEmail(ANN).checkPassword("Fresh456"));
        ok(activity);
        // Dismissing the success message also leaves the change password dialog closed.
        assertFalse(dialog.isShowing());

        PreferenceManager preferences = PreferenceManager.getInstance(activity);
        // The saved token is cleared, and the wait below treats any non-empty token as a fresh
        // sign-in with the new password.
        preferences.saveToken("");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login.getWindow().getDecorView(), R.id.edt_email, ANN);
        type(login.getWindow().getDecorView(), R.id.edt_password, "Fresh456");
        tap(login.findViewById(R.id.btn_sign_in));
        AppTestSupport.waitFor(() -> !preferences.getToken().isEmpty());
        // The new token must map, through the store's sessions, back to the same user.
        assertEquals(ANN, server.store().user(server.store().sessions.get(preferences.getToken())).email);
    }

    @Test
    public void aWrongCurrentPasswordShowsTheServersMessage() {
        AppTestSupport.signIn(server, ANN);
        HomeActivity activity = ProfileUi.startHome();
        Dialog dialog = openChangePassword(activity);

        type(dialog.getWindow().getDecorView(), R.id.current_password, "Wrong123");
        type(dialog.getWindow().getDecorView(), R.id.new_password, "Fresh456");
        type(dialog.getWindow().getDecorView(), R.id.confirm_password, "Fresh456");
        tap(dialog.findViewById(R.id.btn_change_password));
        assertEquals("Your current password is incorrect.", waitForMessage(activity));
        // The old password still checks out on the server, so the refused change left it
        // untouched.
        assertTrue(server.store().userByEmail(ANN).checkPassword("Secret123"));
    }

    @Test
    public void deleteAccountRemovesTheUserAndLoginThenFails() {
        String cara = "cara.nguyen@example.com";
        // A second seeded account is used because deleting the first one is refused while its
        // registration is live, as the next test shows.
        server.store().userByEmail(cara).verified = true;
        AppTestSupport.signIn(server, cara);
        HomeActivity activity = ProfileUi.startHome();
        View profile = openMyProfile(activity);

        tap(profile.findViewById(R.id.img_delete_profile));
        // The first dialog asks for confirmation. Its OK sends the delete, and a second dialog
        // reports the result.
        assertEquals("Pressing confirm will permanently delete your account", waitForMessage(activity));
        ok(activity);
        assertEquals(activity.getString(R.string.home_account_deleted), waitForMessage(activity));
        assertNull(server.store().userByEmail(cara));
        ok(activity);
        // An empty saved token after the delete shows that the app dropped its session.
        assertEquals("", PreferenceManager.getInstance(activity).getToken());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login.getWindow().getDecorView(), R.id.edt_email, cara);
        type(login.getWindow().getDecorView(), R.id.edt_password, "Secret123");
        tap(login.findViewById(R.id.btn_sign_in));
        // Login reports its failure in a dialog with this tag. Waiting for the tag avoids reading
        // the dialog before the server answers.
        AppTestSupport.waitFor(() -> login.getSupportFragmentManager().findFragmentByTag("OKCancelDialogFragment") != null);
        DialogFragment alert = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("OKCancelDialogFragment");
        assertEquals("Invalid e-mail address or password.", text(alert.getDialog().getWindow().getDecorView(), R.id.txt_message));
    }

    @Test
    public void deleteAccountIsRefusedWhileARegistrationIsLive() {
        AppTestSupport.signIn(server, ANN);
        HomeActivity activity = ProfileUi.startHome();
        View profile = openMyProfile(activity);

        tap(profile.findViewById(R.id.img_delete_profile));
        assertEquals("Your account cannot be deleted while you have active bidder registrations.", waitForMessage(activity));
        // The user is still in the store, so nothing was deleted.
        assertNotNull(server.store().userByEmail(ANN));
    }

    /**
     * Takes the root view as a parameter, because the edit form is opened inside each test rather
     * than in setUp.
     */
    private static String error(View root, int tilId) {
        CharSequence error = ((TextInputLayout) root.findViewById(tilId)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void editProfileFormRules() {
        AppTestSupport.signIn(server, ANN);
        HomeActivity activity = ProfileUi.startHome();
        View edit = openEditProfile(activity);
        String required = activity.getString(R.string.required_field);

        // Empty fields are required; nothing is sent.
        type(edit, R.id.edt_first_name, "");
        type(edit, R.id.edt_last_name, "");
        type(edit, R.id.edt_contact_number, "");
        touch(edit.findViewById(R.id.txt_save));
        assertEquals(required, error(edit, R.id.til_first_name));
        assertEquals(required, error(edit, R.id.til_last_name));
        assertEquals(required, error(edit, R.id.til_contact_number));

        // Filled but invalid: a one-letter name, a non-ASCII name, a short phone.
        type(edit, R.id.edt_first_name, "A");
        type(edit, R.id.edt_last_name, "Lée");
        type(edit, R.id.edt_contact_number, "123");
        touch(edit.findViewById(R.id.txt_save));
        assertEquals(activity.getString(R.string.please_enter_valid_first_name), error(edit, R.id.til_first_name));
        assertEquals(activity.getString(R.string.please_enter_valid_last_name), error(edit, R.id.til_last_name));
        assertEquals(activity.getString(R.string.please_enter_valid_phone), error(edit, R.id.til_contact_number));
        // No dialog and an unchanged first name in the store show that invalid input never reached
        // the server.
        assertNull(ProfileUi.messageDialog(activity));
        assertEquals("Ann", server.store().userByEmail(ANN).firstName);

        // The e-mail is shown but cannot be changed here.
        assertEquals(ANN, text(edit, R.id.edt_email));
        assertFalse(edit.findViewById(R.id.edt_email).isEnabled());
    }
}
