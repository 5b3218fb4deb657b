/*
 * Runs the account flows end to end from the screens where a user starts them, against a
 * LocalServer whose Store the tests inspect. The flows are sign-up with e-mail verification,
 * log-in, password reset, log-out, a 401 that forces log-out, the first-login questionnaire,
 * push-token binding and editing saved preferences. Helpers open HomeActivity and wait for its
 * start-up fetch, reach LoginActivity through the drawer, and follow started activities with next.
 * The login field links logInFromDrawer to logOutFromDrawer, so the log-out helper must follow a
 * log-in helper call in the same test.
 */
package com.PelleVel.CustomerApp.account;

import static com.PelleVel.CustomerApp.AppTestSupport.alertText;
import static com.PelleVel.CustomerApp.AppTestSupport.logIn;
import static com.PelleVel.CustomerApp.AppTestSupport.pressOk;
import static com.PelleVel.CustomerApp.AppTestSupport.tap;
import static com.PelleVel.CustomerApp.AppTestSupport.touch;
import static com.PelleVel.CustomerApp.AppTestSupport.waitForAlert;
import static com.PelleVel.CustomerApp.account.AccountScreens.HELP;
import static com.PelleVel.CustomerApp.account.AccountScreens.HELP_LOG_IN_OUT;
import static com.PelleVel.CustomerApp.account.AccountScreens.PROFILE;
import static com.PelleVel.CustomerApp.account.AccountScreens.PROFILE_PREFERENCES;
import static com.PelleVel.CustomerApp.account.AccountScreens.next;
import static com.PelleVel.CustomerApp.account.AccountScreens.tapDrawerChild;
import static com.PelleVel.CustomerApp.account.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.PelleVel.CustomerApp.AppTestSupport;
import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.activities.LoginActivity;
import com.PelleVel.CustomerApp.activities.SignupActivity;
import com.PelleVel.CustomerApp.fragments.ChangePasswordFragment;
import com.PelleVel.CustomerApp.fragments.OKCancelDialogFragment;
import com.PelleVel.CustomerApp.fragments.PreferenceFragment;
import com.PelleVel.CustomerApp.manager.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import localserver.LocalServer;
import localserver.Store;

/** The account jobs, each from the screen where a user starts it, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Started before and stopped after each test, so every test begins with the same users in the
     * store.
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

    private PreferenceManager preferences() {
        return PreferenceManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Property types are saved once the home screen's start-up request returns. Waiting on
        // them keeps later steps from racing that request.
        AppTestSupport.waitFor(() -> preferences().getPropertyTypes() != null);
        return home;
    }

    private LoginActivity loginFromDrawer() {
        HomeActivity home = home();
        // With no one signed in, the drawer's log-in/out child opens the login screen, and next
        // picks up the activity it started.
        tapDrawerChild(home, HELP, HELP_LOG_IN_OUT);
        return next(home, LoginActivity.class);
    }

    private HomeActivity openLink(String link) {
        // BROWSABLE is added so the intent matches filters meant for links opened from a browser.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // The manifest's link filter is what takes the mailed link to the app.
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // The link must resolve to HomeActivity before the intent is handed to it directly.
        assertEquals(HomeActivity.class.getName(), handler.activityInfo.name);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        AppTestSupport.waitFor(() -> true);
        return home;
    }

    @Test
    public void signUpThenLogInAsThatUser() {
        LoginActivity login = loginFromDrawer();
        tap(login.findViewById(R.id.signup_bottom_view));
        SignupActivity signup = next(login, SignupActivity.class);
        type(signup, R.id.edt_first_name, "Dana");
        type(signup, R.id.edt_last_name, "Park");
        type(signup, R.id.edt_email, "dana.park@example.com");
        // The prefix field opens a popup of country codes. Clicking its first item through the
        // shadow's listener fills the prefix, which the store keeps with a leading plus sign.
        tap(signup.findViewById(R.id.edt_number_prefix));
        AppTestSupport.waitFor(() -> ShadowPopupMenu.getLatestPopupMenu() != null);
        PopupMenu codes = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(codes).getOnMenuItemClickListener().onMenuItemClick(codes.getMenu().getItem(0));
        type(signup, R.id.edt_phone_number, "0411000111");
        type(signup, R.id.edt_set_password, "Newpass1");
        type(signup, R.id.edt_confirm_password, "Newpass1");
        tap(signup.findViewById(R.id.btn_create_account));

        // Sign-up ends in a success alert, and the stored user stays unverified until the mailed
        // link is opened.
        OKCancelDialogFragment done = waitForAlert(signup);
        assertEquals(signup.getString(R.string.signup_successfull), alertText(done, R.id.txt_title));
        Store.User dana = server.store().userByEmail("dana.park@example.com");
        assertNotNull(dana);
        assertEquals("Park", dana.lastName);
        assertTrue(dana.countryCode.startsWith("+"));
        assertFalse(dana.verified);
        pressOk(done);
        // OK on the alert moves on to the login screen, which is kept for logging in after
        // verification.
        LoginActivity again = next(signup, LoginActivity.class);

        // The verification link from the store is opened through the manifest's filter. The test
        // then waits until the store marks Dana verified before logging in.
        openLink(server.store().lastVerificationLink());
        AppTestSupport.waitFor(() -> server.store().userByEmail("dana.park@example.com").verified);
        logIn(again, "dana.park@example.com", "Newpass1");
        // The saved token is the key of a server session that maps to Dana's user id.
        AppTestSupport.waitFor(() -> !preferences().getToken().isEmpty());
        assertEquals((Integer) dana.id, server.store().sessions.get(preferences().getToken()));
        assertEquals("dana.park@example.com", preferences().getCurrentUser().getEmail());
    }

    @Test
    public void logInWithWrongPasswordShowsServersMessage() {
        LoginActivity login = loginFromDrawer();
        logIn(login, "ann.lee@example.com", "Wrong123");
        assertEquals("Invalid e-mail address or password.", alertText(waitForAlert(login), R.id.txt_message));
        // A refused log-in leaves the token as the empty string rather than null, and the login
        // screen stays open.
        assertEquals("", preferences().getToken());
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgotPasswordThenResetLinkThenLogInWithNewPassword() {
        LoginActivity login = loginFromDrawer();
        type(login, R.id.edt_email, "bob.stone@example.com");
        tap(login.findViewById(R.id.txt_forgot_password));
        // The mail-sent alert shows, and the store's last reset_password mail is addressed to Bob.
        OKCancelDialogFragment sent = waitForAlert(login);
        assertEquals(login.getString(R.string.login_reset_mail_sent), alertText(sent, R.id.txt_message));
        pressOk(sent);
        String link = server.store().lastResetLink();
        assertEquals("bob.stone@example.com", server.store().lastMail("reset_password").to);

        HomeActivity home = openLink(link);
        ChangePasswordFragment form = (ChangePasswordFragment) home.getSupportFragmentManager().findFragmentByTag("ChangePasswordFragment");
        assertNotNull(form);
        Dialog dialog = form.getDialog();
        // Opened from a link, the form hides the current-password field.
        assertFalse(dialog.findViewById(R.id.current_password_layout).isShown());
        ((TextView) dialog.findViewById(R.id.new_password)).setText("Fresh456");
        ((TextView) dialog.findViewById(R.id.confirm_password)).setText("Fresh456");
        tap(dialog.findViewById(R.id.btn_change_password));
        OKCancelDialogFragment reset = waitForAlert(home);
        assertEquals(home.getString(R.string.reset_success_message), alertText(reset, R.id.txt_message));
        assertTrue(server.store().userByEmail("bob.stone@example.com").checkPassword("Fresh456"));

        // The earlier login screen is still usable, and the new password earns a session token.
        logIn(login, "bob.stone@example.com", "Fresh456");
        AppTestSupport.waitFor(() -> !preferences().getToken().isEmpty());
    }

    @Test
    public void verificationLinkVerifiesTheAddress() {
        Store.User cara = server.store().userByEmail("cara.nguyen@example.com");
        // The link is built by hand from Cara's stored hashes. The later check reads the same
        // Store.User object, so the store marks users verified in place.
        HomeActivity home = openLink("https://auctions.example/app/verify_email?user_id_hash=" + cara.userIdHash
                + "&email_hash=" + cara.emailHash);
        OKCancelDialogFragment told = waitForAlert(home);
        assertEquals(home.getString(R.string.home_email_verified_title), alertText(told, R.id.txt_title));
        assertTrue(cara.verified);
    }

    @Test
    public void logOutFromDrawerEndsTheSession() {
        // signIn creates a logged-in user before the home screen is built, so the drawer shows log
        // out.
        AppTestSupport.signIn(server, "ann.lee@example.com");
        String token = preferences().getToken();
        HomeActivity home = home();
        assertEquals(home.getString(R.string.home_nav_log_out), AccountScreens.drawerChildText(home, HELP, HELP_LOG_IN_OUT));
        tapDrawerChild(home, HELP, HELP_LOG_IN_OUT);
        // Log-out clears the local token, removes the server session and the current user, and
        // starts a guest HomeActivity.
        AppTestSupport.waitFor(() -> preferences().getToken().isEmpty());
        assertFalse(server.store().sessions.containsKey(token));
        assertNull(preferences().getCurrentUser());

        HomeActivity guest = next(home, HomeActivity.class);
        assertEquals(guest.getString(R.string.home_nav_log_in), AccountScreens.drawerChildText(guest, HELP, HELP_LOG_IN_OUT));
        assertEquals(guest.getString(R.string.home_nav_guest), ((TextView) guest.findViewById(R.id.txt_nav_header_name)).getText().toString());
    }

    @Test
    public void unauthorisedAnswerLogsOut() {
        AppTestSupport.signIn(server, "ann.lee@example.com");
        HomeActivity home = home();
        // Clearing every server session makes the still-saved token invalid, so opening My
        // Preferences is answered with a 401.
        server.store().sessions.clear();
        tapDrawerChild(home, PROFILE, PROFILE_PREFERENCES);
        OKCancelDialogFragment refused = waitForAlert(home);
        // The 401 reaches the user as the text unauthorised. Pressing OK clears the token and
        // starts HomeActivity again.
        assertEquals("unauthorised", alertText(refused, R.id.txt_message));
        pressOk(refused);
        AppTestSupport.waitFor(() -> preferences().getToken().isEmpty());
        next(home, HomeActivity.class);
    }

    /**
     * Set by logInFromDrawer and read by logOutFromDrawer and the questionnaire test, so those
     * uses must come after a log-in in the same test.
     */
    private LoginActivity login;

    /** Logs in as the user on the login screen that the home screen's drawer opens. */
    private void logInFromDrawer(HomeActivity home, String email) {
        tapDrawerChild(home, HELP, HELP_LOG_IN_OUT);
        login = next(home, LoginActivity.class);
        logIn(login, email, "Secret123");
    }

    /** Logs out from the drawer of the home screen that the log-in led to; the guest's home screen. */
    private HomeActivity logOutFromDrawer() {
        // Waits for the login screen to start its next activity, then follows it to the home
        // screen whose drawer is used to log out.
        AppTestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        HomeActivity home = next(login, HomeActivity.class);
        tapDrawerChild(home, HELP, HELP_LOG_IN_OUT);
        AppTestSupport.waitFor(() -> preferences().getToken().isEmpty());
        return next(home, HomeActivity.class);
    }

    private static boolean questionnaireShowing() {
        // The questionnaire is recognised by its get-started button in the latest dialog, and it
        // counts only while that dialog is showing.
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != null && latest.findViewById(R.id.button_get_started) != null && latest.isShowing();
    }

    private Dialog questionnaireAfterFirstLogin() {
        // Bob has no preference in the store, so the questionnaire opens after he logs in.
        logInFromDrawer(home(), "bob.stone@example.com");
        AppTestSupport.waitFor(AccountJobsTest::questionnaireShowing);
        return ShadowDialog.getLatestDialog();
    }

    /** Opens a field's drop-down with a touch and taps one of its rows. */
    private static void pickFromDropDown(android.view.View field, int rows, int row) {
        touch(field);
        // Waiting for the expected row count keeps the helper from picking from a different or
        // half-filled drop-down.
        AppTestSupport.waitFor(() -> AppTestSupport.shownDropDown() != null && AppTestSupport.shownDropDown().getCount() == rows);
        ListView list = AppTestSupport.shownDropDown();
        // The row view is built from the adapter and clicked directly, not through the list's
        // item-click path.
        list.getAdapter().getView(row, null, list).performClick();
        AppTestSupport.waitFor(() -> true);
    }

    @Test
    public void questionnaireAfterFirstLoginIsSaved() {
        Dialog questionnaire = questionnaireAfterFirstLogin();
        pickFromDropDown(questionnaire.findViewById(R.id.act_what_properties), 6, 1);
        TextView heard = questionnaire.findViewById(R.id.AutoTVHearAboutUs);
        pickFromDropDown(heard, 4, 2);
        assertEquals("Social media", heard.getText().toString());
        tap(questionnaire.findViewById(R.id.rb_researching_to_sell));
        tap(questionnaire.findViewById(R.id.check_box_remeber_pref));
        tap(questionnaire.findViewById(R.id.button_get_started));
        AppTestSupport.waitFor(() -> server.store().userByEmail("bob.stone@example.com").preference != null
                && preferences().isPreferenceUpdated());
        // Property row 1 is saved as type id 1, hearing row 2 (Social media) as id 3, and the
        // researching-to-sell button as reason 6. One tap on the remember box leaves it false. The
        // maximum of 2600000 is sent without the test setting it.
        Store.Preference saved = server.store().userByEmail("bob.stone@example.com").preference;
        assertEquals(java.util.Arrays.asList(1), saved.propertyTypes);
        assertEquals((Integer) 3, saved.howDidYouHearAboutUs);
        assertEquals(6, saved.whyAreYouHereFor);
        assertFalse(saved.rememberPreference);
        assertEquals(2600000, saved.maxPrice);
        assertTrue(preferences().isPreferenceUpdated());
        // The success alert is raised on the login screen, which then moves on to HomeActivity.
        pressOk(waitForAlert(login));
        next(login, HomeActivity.class);
    }

    /** The questionnaire comes at log-in while the server says it is unanswered, unless skipped in this session. */
    @Test
    public void questionnaireOnlyWhileUnansweredAndNotSkippedInThisSession() {
        // No questionnaire shows after Ann logs in, so the server counts hers as answered.
        logInFromDrawer(home(), "ann.lee@example.com");
        AppTestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertFalse(questionnaireShowing());
        HomeActivity guest = logOutFromDrawer();

        logInFromDrawer(guest, "bob.stone@example.com");
        AppTestSupport.waitFor(AccountJobsTest::questionnaireShowing);
        Dialog questionnaire = ShadowDialog.getLatestDialog();
        // Skipping closes the dialog and sets the local updated flag but sends nothing, so the
        // store still has no preference for Bob.
        touch(questionnaire.findViewById(R.id.tv_skip));
        assertFalse(questionnaire.isShowing());
        assertTrue(preferences().isPreferenceUpdated());
        assertNull(server.store().userByEmail("bob.stone@example.com").preference);
        guest = logOutFromDrawer();

        // After logging out and back in, the skip no longer applies and the questionnaire shows
        // for Bob again.
        logInFromDrawer(guest, "bob.stone@example.com");
        AppTestSupport.waitFor(AccountJobsTest::questionnaireShowing);
    }

    /** The token Firebase hands a guest's device is bound to the user at log-in, and let go at log-out. */
    @Test
    public void pushTokenIsBoundToTheUserAtLogInAndLetGoAtLogOut() throws Exception {
        // A fixed ANDROID_ID makes the device id sent with the push token known in advance.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        HomeActivity guest = home();
        // Handing a NEW_TOKEN intent to the messaging service registers the token as a guest
        // device, with no user id.
        AppTestSupport.messagingService().handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "fcm-token-1"));
        AppTestSupport.waitFor(() -> !server.store().pushDevices.isEmpty());
        assertNull(server.store().pushDevices.get(0).userId);

        logInFromDrawer(guest, "ann.lee@example.com");
        // Log-in binds the existing device record to Ann instead of adding a second record.
        AppTestSupport.waitFor(() -> server.store().pushDevices.get(0).userId != null);
        assertEquals(1, server.store().pushDevices.size());
        Store.PushDevice device = server.store().pushDevices.get(0);
        assertEquals("fcm-token-1", device.fcmToken);
        assertEquals("device-7", device.deviceId);
        assertEquals((Integer) server.store().userByEmail("ann.lee@example.com").id, device.userId);

        logOutFromDrawer();
        // Log-out deletes the device record from the store.
        assertTrue(server.store().pushDevices.isEmpty());
    }

    @Test
    public void myPreferencesEditedAndSaved() {
        AppTestSupport.signIn(server, "ann.lee@example.com");
        HomeActivity home = home();
        tapDrawerChild(home, PROFILE, PROFILE_PREFERENCES);
        PreferenceFragment screen = (PreferenceFragment) home.getSupportFragmentManager().findFragmentByTag(PreferenceFragment.FRAGMENT_NAME);
        // The suburbs field fills once the saved preference loads, with each suburb as text ending
        // in a semicolon.
        MultiAutoCompleteTextView suburbs = screen.getView().findViewById(R.id.act_what_suburbs);
        AppTestSupport.waitFor(() -> suburbs.getText().length() > 0);
        assertEquals("Abbotsford, NSW 2046; Drummoyne, NSW 2047;", suburbs.getText().toString().trim());

        android.view.View view = screen.getView();
        // Waiting until the maximum's unit reads M means the range has been filled: 500000 shows
        // as 500 K and 2000000 as 2 M.
        AppTestSupport.waitFor(() -> "M".contentEquals(((TextView) view.findViewById(R.id.tv_unit_max)).getText()));
        assertEquals("500 K - 2 M", ((TextView) view.findViewById(R.id.tv_Min)).getText() + " " + ((TextView) view.findViewById(R.id.tv_unit_min)).getText()
                + " - " + ((TextView) view.findViewById(R.id.tv_max)).getText() + " " + ((TextView) view.findViewById(R.id.tv_unit_max)).getText());
        // The edit icon turns editing on, and the close icon is tapped before typing.
        tap(screen.getView().findViewById(R.id.img_edit_profile));
        assertTrue(screen.isEditEnabled());
        tap(screen.getView().findViewById(R.id.img_close));
        suburbs.append("Bon");
        // Typing Bon narrows the suggestions to one row, Bondi. After it is picked the field holds
        // only Abbotsford and Bondi, which are saved as suburb ids 1 and 11.
        AppTestSupport.waitFor(() -> AppTestSupport.shownDropDown() != null && AppTestSupport.shownDropDown().getCount() == 1);
        ListView suggestions = AppTestSupport.shownDropDown();
        android.view.View bondi = suggestions.getAdapter().getView(0, null, suggestions);
        assertEquals("Bondi, NSW 2026", AppTestSupport.text(bondi, R.id.itemTextView));
        suggestions.performItemClick(bondi, 0, 0);
        assertEquals("Abbotsford, NSW 2046; Bondi, NSW 2026;", suburbs.getText().toString().trim());
        TextView types = screen.getView().findViewById(R.id.act_what_properties);
        assertEquals("House,Townhouse", types.getText().toString());
        // Row 2 adds Apartment. The text is rebuilt in list order with comma-space separators, and
        // the types are saved as ids 1, 2 and 3.
        pickFromDropDown(types, 6, 2);
        assertEquals("House, Apartment, Townhouse", types.getText().toString());
        // The other radio button is saved as reason 7, and one tap on the remember box leaves it
        // false.
        tap(screen.getView().findViewById(R.id.rb_other));
        tap(screen.getView().findViewById(R.id.check_box_remeber_pref));
        tap(screen.getView().findViewById(R.id.txt_save));
        OKCancelDialogFragment saved = waitForAlert(home);
        assertEquals(home.getString(R.string.prefernce_screen_updated_succesfully), alertText(saved, R.id.txt_message));
        Store.Preference p = server.store().userByEmail("ann.lee@example.com").preference;
        assertEquals(java.util.Arrays.asList(1, 11), p.suburbs);
        assertEquals(java.util.Arrays.asList(1, 2, 3), p.propertyTypes);
        assertEquals(7, p.whyAreYouHereFor);
        // The saved price bounds are the ones shown earlier as 500 K and 2 M.
        assertEquals(500000, p.minPrice);
        assertEquals(2000000, p.maxPrice);
        assertFalse(p.rememberPreference);
    }
}
