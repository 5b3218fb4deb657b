/*
 * Handles signing in, and the sign-up of an invited secondary buyer, on one form. onCreate finds
 * the views, wires the clicks and then reads the launch link, which may switch the form into
 * sign-up mode by setting coBidderHash. Both modes send their request to the same signInCallback,
 * which stores the session, registers the push token and then runs a chain of steps. The chain
 * adds a pending favourite, checks whether the preference questionnaire is due, and ends in
 * navigateToHome. The three clickable controls share one lastClickTime debounce, and all requests
 * share a single progressDialog field.
 */
package com.PelleVel.CustomerApp.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.InputType;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.manager.PreferenceManager;
import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.PelleVel.CustomerApp.models.SendFcmidRequestModel;
import com.PelleVel.CustomerApp.models.User;
import com.PelleVel.CustomerApp.models.customer_preference_choice.CustomerPrefernceChoiceResponseModel;
import com.PelleVel.CustomerApp.models.signin.SignInRequestModel;
import com.PelleVel.CustomerApp.models.signin.SignInResponseModel;
import com.PelleVel.CustomerApp.models.signin.SigninData;
import com.PelleVel.CustomerApp.models.signup.SignUpRequestModel;
import com.PelleVel.CustomerApp.retrofit.RetrofitCallback;
import com.PelleVel.CustomerApp.retrofit.RetrofitManager;
import com.PelleVel.CustomerApp.utils.AppUtilities;
import com.PelleVel.CustomerApp.utils.views.PreferenceScreen;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import retrofit2.Call;

/**
 * Sign-in screen. The guest popups open it with the redirect extras, which are handed on to
 * HomeActivity (or, when started for a result, answered with RESULT_OK). A link whose query holds
 * auction and co_bidder turns the form into the sign-up of an invited secondary buyer.
 */
public class LoginActivity extends BaseActivity {

    /**
     * Extras are matched by exact key, so these strings must stay equal to the keys used by the
     * screens that start this one and by HomeActivity and SignupActivity, which receive them.
     */
    private static final String KEY_REDIRECTION = "redirection";
    private static final String KEY_VIEW_AUCTION = "viewAuction";
    private static final String KEY_FAVOURITE = "favourite";
    private static final String KEY_FAVOURITE_ID = "favourite_id";
    private static final String KEY_FROM_LOGIN = "is from login screen";
    /**
     * Query parameter names read from the launch link's URI, not intent extras.
     */
    private static final String KEY_AUCTION = "auction";
    private static final String KEY_CO_BIDDER = "co_bidder";

    private TextInputLayout tilEmail, tilPassword, tilFirstName, tilLastName, tilNumberPrefix, tilContactNumber;
    private TextInputEditText edtEmail, edtPassword, edtFirstName, edtLastName, edtNumberPrefix, edtPhoneNumber;
    private TextView txtTitle, txtForgotPassword;
    private Button btnSignIn;
    private LinearLayout llSecondaryBuyer, signupBottomView;
    private ScrollView scrollView;
    private PopupMenu popupMenu;
    private ProgressDialog progressDialog;
    /**
     * One timestamp is shared by the sign-in button, the forgot-password link and the sign-up
     * link, so a tap on any of them within 300 ms of the last accepted tap on any other is
     * ignored.
     */
    private long lastClickTime;
    /**
     * Invitation hash of a secondary buyer; null for a plain sign-in.
     */
    private String coBidderHash;
    /**
     * Stays 0 when the link's auction parameter is missing or not a whole number.
     */
    private int auctionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        setupClicks();
        // Must run after initView, because showSecondaryBuyerForm writes to the views that
        // initView looks up.
        handleLink();
    }

    private void initView() {
        lastClickTime = 0;
        // Sets the regular font on every view under the layout root; the title's heavier font is
        // set afterwards so that it is not overwritten.
        AppUtilities.changeAllFontsToMuseoSans500(this, (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0));
        tilEmail = findViewById(R.id.til_email);
        tilPassword = findViewById(R.id.til_password);
        tilFirstName = findViewById(R.id.til_first_name);
        tilLastName = findViewById(R.id.til_last_name);
        tilNumberPrefix = findViewById(R.id.til_number_prefix);
        tilContactNumber = findViewById(R.id.til_contact_number);
        edtEmail = findViewById(R.id.edt_email);
        edtPassword = findViewById(R.id.edt_password);
        edtFirstName = findViewById(R.id.edt_first_name);
        edtLastName = findViewById(R.id.edt_last_name);
        edtNumberPrefix = findViewById(R.id.edt_number_prefix);
        edtPhoneNumber = findViewById(R.id.edt_phone_number);
        txtTitle = findViewById(R.id.txt_title);
        txtForgotPassword = findViewById(R.id.txt_forgot_password);
        btnSignIn = findViewById(R.id.btn_sign_in);
        llSecondaryBuyer = findViewById(R.id.ll_secondary_buyer);
        signupBottomView = findViewById(R.id.signup_bottom_view);
        scrollView = findViewById(R.id.scroll_view);
        txtTitle.setTypeface(AppUtilities.getMuseoSans700(this));
        // The code comes only from the country code popup menu.
        edtNumberPrefix.setInputType(InputType.TYPE_NULL);
        // Needs edtNumberPrefix already found, since the popup is anchored to it.
        setupCountryCodes();
    }

    private void setupClicks() {
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyBoardForced(view);
                // elapsedRealtime is monotonic, so changing the wall clock cannot defeat the
                // check. For example, if a tap was accepted at 5000 ms, a tap at 5250 ms is
                // dropped and one at 5300 ms is accepted.
                if ((SystemClock.elapsedRealtime() - lastClickTime) < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // The mode is fixed by handleLink: a null hash means plain sign-in, and any hash
                // means secondary-buyer sign-up.
                if (coBidderHash == null) {
                    if (isSignInDataValid()) {
                        performSignIn();
                    }
                } else if (isSecondaryBuyerDataValid()) {
                    performSecondaryBuyerSignUp();
                }
            }
        });
        txtForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyBoardForced(view);
                if ((SystemClock.elapsedRealtime() - lastClickTime) < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // The reset mail goes to the address typed in the e-mail field.
                tilPassword.setErrorEnabled(false);
                // isEmailValid clears its own error first and focuses the e-mail field when it
                // fails, so the user sees why no mail was sent.
                if (isEmailValid()) {
                    sendResetMail(getTextFromEditText(edtEmail));
                }
            }
        });
        signupBottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((SystemClock.elapsedRealtime() - lastClickTime) < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                navigateToSignup();
            }
        });
        edtNumberPrefix.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The popup opens only on the finger lift, so one tap opens it once rather than
                // once per touch event.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideKeyBoardForced(v);
                    popupMenu.show();
                }
                // Returning true consumes every touch, so the field never takes focus or shows a
                // keyboard, even though its input type is already TYPE_NULL.
                return true;
            }
        });
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyBoardForced(v);
                // Returning false lets the scroll view still handle the gesture after the keyboard
                // is hidden.
                return false;
            }
        });
    }

    private void setupCountryCodes() {
        popupMenu = new PopupMenu(LoginActivity.this, edtNumberPrefix);
        popupMenu.getMenuInflater().inflate(R.menu.country_code_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // "Australia (+61)" gives "+61".
                String code = item.getTitle().toString();
                // Each menu title must hold its code between the first "(" and the first ")". A
                // title without them gives substring a negative end index, and substring throws.
                edtNumberPrefix.setText(code.substring(code.indexOf("(") + 1, code.indexOf(")")));
                tilNumberPrefix.setErrorEnabled(false);
                return true;
            }
        });
    }

    /**
     * Reads the invitation link HomeActivity hands on, if any.
     */
    private void handleLink() {
        Uri data = getIntent().getData();
        // Opaque URIs such as mailto: links make getQueryParameter throw
        // UnsupportedOperationException, so they are dropped before any lookup.
        if (data == null || !data.isHierarchical()) {
            return;
        }
        String invitationHash = data.getQueryParameter(KEY_CO_BIDDER);
        // Only co_bidder decides the mode; a link without it leaves the screen a plain sign-in,
        // even when it carries an auction.
        if (invitationHash != null) {
            showSecondaryBuyerForm(invitationHash, data.getQueryParameter(KEY_AUCTION));
        }
    }

    private void showSecondaryBuyerForm(String invitationHash, String auction) {
        coBidderHash = invitationHash;
        try {
            // parseInt(null) also throws NumberFormatException, so a missing auction parameter
            // falls into the catch. "auction=42" gives 42, while "auction=abc" or no auction gives
            // 0.
            auctionId = Integer.parseInt(auction);
        } catch (NumberFormatException e) {
            auctionId = 0;
        }
        txtTitle.setText(getString(R.string.login_secondary_buyer_title));
        btnSignIn.setText(getString(R.string.login_create_profile));
        // coBidderHash is never cleared afterwards, so the button keeps sending the sign-up for
        // the rest of this screen's life.
        llSecondaryBuyer.setVisibility(View.VISIBLE);
        txtForgotPassword.setVisibility(View.GONE);
        signupBottomView.setVisibility(View.GONE);
    }

    private void navigateToSignup() {
        Intent intent = new Intent(LoginActivity.this, SignupActivity.class);
        // SignupActivity then finishes back here instead of starting another login screen.
        intent.putExtra(KEY_FROM_LOGIN, true);
        // Passes on any pending favourite request this screen was given. The id is copied only
        // when present, so a receiver testing hasExtra still sees it as absent.
        intent.putExtra(KEY_FAVOURITE, getIntent().getBooleanExtra(KEY_FAVOURITE, false));
        if (getIntent().hasExtra(KEY_FAVOURITE_ID)) {
            intent.putExtra(KEY_FAVOURITE_ID, getIntent().getIntExtra(KEY_FAVOURITE_ID, 0));
        }
        startActivity(intent);
    }

    /**
     * Returns true only for a non-empty address that AppUtilities.isValidEmail accepts; otherwise
     * it sets the matching error and moves focus to the e-mail field.
     */
    private boolean isEmailValid() {
        tilEmail.setErrorEnabled(false);
        String email = getTextFromEditText(edtEmail);
        if (email.isEmpty()) {
            tilEmail.setError(getString(R.string.required_field));
        } else if (!AppUtilities.isValidEmail(email)) {
            tilEmail.setError(getString(R.string.please_enter_valid_email));
        } else {
            return true;
        }
        // Reached only on failure, because the valid branch has already returned.
        tilEmail.getEditText().requestFocus();
        return false;
    }

    /**
     * Every check runs even after one fails, so errors on both fields appear together instead of
     * one press at a time.
     */
    private boolean isSignInDataValid() {
        boolean result = true;
        tilPassword.setErrorEnabled(false);
        if (getTextFromEditText(edtPassword).isEmpty()) {
            result = false;
            tilPassword.setError(getString(R.string.required_field));
            tilPassword.getEditText().requestFocus();
        }
        // Checked last so that focus ends on the topmost invalid field.
        if (!isEmailValid()) {
            result = false;
        }
        return result;
    }

    /**
     * Same rules as the sign-up form, checked from the bottom up so focus ends on the topmost
     * invalid field.
     */
    private boolean isSecondaryBuyerDataValid() {
        boolean result = true;
        // All old errors are cleared first, so a field fixed since the last press loses its stale
        // message.
        tilPassword.setErrorEnabled(false);
        tilContactNumber.setErrorEnabled(false);
        tilNumberPrefix.setErrorEnabled(false);
        tilLastName.setErrorEnabled(false);
        tilFirstName.setErrorEnabled(false);

        String password = getTextFromEditText(edtPassword);
        if (password.isEmpty()) {
            result = false;
            tilPassword.setError(getString(R.string.required_field));
            tilPassword.getEditText().requestFocus();
        } else if (!AppUtilities.isValidPassword(password)) {
            result = false;
            tilPassword.setError(getString(R.string.please_enter_valid_password));
            tilPassword.getEditText().requestFocus();
        }

        if (!isEmailValid()) {
            result = false;
        }

        // With an empty first name and a bad phone number, both errors show and focus ends on the
        // first name, because that check runs last and requests focus last.
        String phone = getTextFromEditText(edtPhoneNumber);
        if (phone.isEmpty()) {
            result = false;
            tilContactNumber.setError(getString(R.string.required_field));
            tilContactNumber.getEditText().requestFocus();
        } else if (!AppUtilities.isValidPhone(phone)) {
            result = false;
            tilContactNumber.setError(getString(R.string.please_enter_valid_phone));
            tilContactNumber.getEditText().requestFocus();
        }

        // The prefix gets an error but does not request focus, as it takes input only through the
        // popup.
        if (getTextFromEditText(edtNumberPrefix).isEmpty()) {
            result = false;
            tilNumberPrefix.setError(getString(R.string.required_field));
        }

        String lastName = getTextFromEditText(edtLastName);
        if (lastName.isEmpty()) {
            result = false;
            tilLastName.setError(getString(R.string.required_field));
            tilLastName.getEditText().requestFocus();
        } else if (!AppUtilities.isValidName(lastName)) {
            result = false;
            tilLastName.setError(getString(R.string.please_enter_valid_last_name));
            tilLastName.getEditText().requestFocus();
        }

        String firstName = getTextFromEditText(edtFirstName);
        if (firstName.isEmpty()) {
            result = false;
            tilFirstName.setError(getString(R.string.required_field));
            tilFirstName.getEditText().requestFocus();
        } else if (!AppUtilities.isValidName(firstName)) {
            result = false;
            tilFirstName.setError(getString(R.string.please_enter_valid_first_name));
            tilFirstName.getEditText().requestFocus();
        }
        return result;
    }

    /**
     * The e-mail field is sent as the username. The dialog shown before the call is hidden again
     * in signInCallback on either outcome.
     */
    private void performSignIn() {
        if (AppUtilities.isNetworkAvailable(this)) {
            SignInRequestModel signInRequestModel = new SignInRequestModel();
            signInRequestModel.setUsername(getTextFromEditText(edtEmail));
            signInRequestModel.setPassword(getTextFromEditText(edtPassword));
            showProgressDialog(getString(R.string.please_wait));
            RetrofitManager.getInstance(this).SignIn(signInRequestModel).enqueue(signInCallback);
        } else {
            showToast(getString(R.string.network_not_available), true);
        }
    }

    private void performSecondaryBuyerSignUp() {
        if (AppUtilities.isNetworkAvailable(this)) {
            User user = new User();
            user.setFirstName(getTextFromEditText(edtFirstName));
            user.setLastName(getTextFromEditText(edtLastName));
            user.setEmail(getTextFromEditText(edtEmail));
            user.setCountryCode(getTextFromEditText(edtNumberPrefix));
            user.setPhone(getTextFromEditText(edtPhoneNumber));
            user.setPassword(getTextFromEditText(edtPassword));

            SignUpRequestModel signUpRequestModel = new SignUpRequestModel();
            signUpRequestModel.setUser(user);
            // The invitation hash and auction id from the link travel with the new user's details.
            signUpRequestModel.setIsBidder(true);
            signUpRequestModel.setAuctionId(auctionId);
            signUpRequestModel.setCoBidderHash(coBidderHash);
            showProgressDialog(getString(R.string.please_wait));
            // The server answers like a sign-in, so the secondary buyer is signed in at once.
            RetrofitManager.getInstance(this).signUpForSecondaryBuyer(signUpRequestModel).enqueue(signInCallback);
        } else {
            showToast(getString(R.string.network_not_available), true);
        }
    }

    /**
     * Shared by the sign-in and secondary-buyer requests. The cast assumes both calls deliver a
     * SignInResponseModel; any other response type would throw ClassCastException.
     */
    private final RetrofitCallback signInCallback = new RetrofitCallback() {
        @Override
        public void onSuccessResponse(Call call, BaseResponseModel response) {
            hideProgressDialog();
            SignInResponseModel signInResponseModel = (SignInResponseModel) response;
            // A reply marked successful but without sign-in data is treated as a failure and shows
            // the server's message.
            if (signInResponseModel.isSuccess() && signInResponseModel.getSigninData() != null) {
                // The session is saved first, so the token is already stored when the favourite
                // and preference requests that follow are sent.
                saveSession(signInResponseModel.getSigninData());
                addFavouriteIfAsked();
            } else {
                // Wrong credentials, an unverified e-mail or a used invitation: the server's text.
                showErrorAlert(signInResponseModel.getMessage());
            }
        }

        @Override
        public void onFailureResponse(Call call, String message) {
            hideProgressDialog();
            // A transport failure only shows a toast; the form keeps its input so the user can
            // press again.
            showToast(message, true);
        }
    };

    private void saveSession(SigninData signinData) {
        PreferenceManager preferenceManager = PreferenceManager.getInstance(this);
        // The token and user come from the sign-in reply. The device id is the platform's
        // ANDROID_ID, read fresh at each sign-in.
        preferenceManager.saveToken(signinData.getToken());
        preferenceManager.saveCurrentUser(signinData.getUser());
        // Sent with the push token, here and by MyFirebaseInstanceIDService.
        preferenceManager.saveDeviceId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        sendFcmToken(preferenceManager);
    }

    /**
     * Binds the push token that Firebase handed this device to the user now signed in; the
     * outcome does not stop the sign-in.
     */
    private void sendFcmToken(PreferenceManager preferenceManager) {
        // Nothing is sent until a push token has been stored.
        if (preferenceManager.getFcmToken().isEmpty()) {
            return;
        }
        SendFcmidRequestModel request = new SendFcmidRequestModel();
        request.setDevice_id(preferenceManager.getDeviceId());
        request.setFcmToken(preferenceManager.getFcmToken());
        // Both outcomes are ignored and no dialog is shown, so navigation goes ahead without
        // waiting for this call.
        RetrofitManager.getInstance(this).sendFcmToken(request).enqueue(new RetrofitCallback() {
            @Override
            public void onSuccessResponse(Call call, BaseResponseModel response) {
            }

            @Override
            public void onFailureResponse(Call call, String message) {
            }
        });
    }

    /**
     * A guest who tapped the favourite star gets that property added now; the outcome does not
     * stop the sign-in.
     */
    private void addFavouriteIfAsked() {
        // Both the flag and the id are needed; a favourite flag without an id goes straight on.
        if (getIntent().getBooleanExtra(KEY_FAVOURITE, false) && getIntent().hasExtra(KEY_FAVOURITE_ID)) {
            showProgressDialog(getString(R.string.please_wait));
            // The 0 default is never used, because hasExtra was checked just above.
            RetrofitManager.getInstance(this).addFavoriteProperty(getIntent().getIntExtra(KEY_FAVOURITE_ID, 0)).enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel response) {
                    hideProgressDialog();
                    showPreferencesOrHome();
                }

                @Override
                public void onFailureResponse(Call call, String message) {
                    hideProgressDialog();
                    showPreferencesOrHome();
                }
            });
        } else {
            showPreferencesOrHome();
        }
    }

    /**
     * While the server says the user has not answered the preference questions, and they have not
     * skipped them in this session (BaseActivity.finishSession forgets the skip), the
     * questionnaire comes first; it calls navigateToHome when it closes.
     */
    private void showPreferencesOrHome() {
        // When the stored flag already says the preferences are set, no request is made and the
        // user goes straight home.
        if (PreferenceManager.getInstance(this).isPreferenceUpdated()) {
            navigateToHome(false, false);
            return;
        }
        showProgressDialog(getString(R.string.please_wait));
        RetrofitManager.getInstance(this).customerPreferenceChoice().enqueue(new RetrofitCallback() {
            @Override
            public void onSuccessResponse(Call call, BaseResponseModel response) {
                hideProgressDialog();
                CustomerPrefernceChoiceResponseModel choiceResponse = (CustomerPrefernceChoiceResponseModel) response;
                // Boolean.FALSE.equals treats a null isAnswered like true. For example, isAnswered
                // null goes home, while isAnswered false opens the questionnaire.
                if (choiceResponse.isSuccess() && choiceResponse.getData() != null
                        && Boolean.FALSE.equals(choiceResponse.getData().getIsAnswered())) {
                    // Null lists make the questionnaire read the stored suburbs and property types.
                    new PreferenceScreen(LoginActivity.this, choiceResponse, null, null);
                } else {
                    navigateToHome(false, false);
                }
            }

            @Override
            public void onFailureResponse(Call call, String message) {
                // A failed check sends the user home rather than leaving them on the sign-in form.
                hideProgressDialog();
                navigateToHome(false, false);
            }
        });
    }

    /**
     * Leaves the signed-in screen. A caller that started this screen for a result gets RESULT_OK
     * and reloads itself. Otherwise HomeActivity starts afresh with the redirect extras this
     * screen was opened with; the two flags are added to those.
     */
    public void navigateToHome(boolean isFavourite, boolean isViewAuction) {
        // Public so that the questionnaire can end the flow. The sign-in chain always passes false
        // and false, so the extras this screen received decide the result. For example, being
        // opened with viewAuction true still gives HomeActivity viewAuction true.
        Intent received = getIntent();
        // getCallingActivity is non-null only when this screen was started with
        // startActivityForResult.
        if (getCallingActivity() != null) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
        intent.putExtra(KEY_REDIRECTION, received.getBooleanExtra(KEY_REDIRECTION, false));
        intent.putExtra(KEY_VIEW_AUCTION, isViewAuction || received.getBooleanExtra(KEY_VIEW_AUCTION, false));
        intent.putExtra(KEY_FAVOURITE, isFavourite || received.getBooleanExtra(KEY_FAVOURITE, false));
        if (received.hasExtra(KEY_FAVOURITE_ID)) {
            intent.putExtra(KEY_FAVOURITE_ID, received.getIntExtra(KEY_FAVOURITE_ID, 0));
        }
        // Clearing the task removes this screen and every earlier one, so Back from HomeActivity
        // does not return to the sign-in form.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * The address has already passed isEmailValid before this runs. Success shows a fixed
     * confirmation, while a refusal shows the server's own message.
     */
    private void sendResetMail(String email) {
        if (AppUtilities.isNetworkAvailable(this)) {
            showProgressDialog(getString(R.string.please_wait));
            RetrofitManager.getInstance(this).sendResetmail(email).enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel response) {
                    hideProgressDialog();
                    if (response.isSuccess()) {
                        showSuccessAlert(getString(R.string.title_password_reset), getString(R.string.login_reset_mail_sent));
                    } else {
                        showErrorAlert(response.getMessage());
                    }
                }

                @Override
                public void onFailureResponse(Call call, String message) {
                    hideProgressDialog();
                    showToast(message, true);
                }
            });
        } else {
            showToast(getString(R.string.network_not_available), true);
        }
    }

    /**
     * Any earlier dialog is hidden before the field is replaced, so a chained request (sign-in,
     * then favourite, then preferences) never leaves an unreachable dialog on screen.
     */
    private void showProgressDialog(String message) {
        hideProgressDialog();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        // A non-cancelable dialog cannot be dismissed with Back while its request is still
        // running.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideProgressDialog() {
        // The field is null until the first request, and dismiss is skipped for a dialog that is
        // already gone.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        // The dialog is dismissed before the activity pauses, since a dialog still showing when
        // the activity is destroyed leaks its window. A later callback calling hideProgressDialog
        // then finds nothing showing and does nothing.
        hideProgressDialog();
        super.onPause();
    }
}
