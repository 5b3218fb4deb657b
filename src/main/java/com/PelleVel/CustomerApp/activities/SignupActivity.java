/*
 * Runs the customer sign-up screen: it binds the form views, attaches listeners, checks the typed
 * fields when they lose focus and again all together on submit, then sends the collected values to
 * the sign-up endpoint. onCreate fixes the order of setup, because every step after initView reads
 * fields that initView fills. Errors set by focus loss or submit are cleared by per-field text
 * watchers as soon as the user types, so an error stays only until the field is edited. The create
 * button and the bottom sign-in link share one click timestamp to drop repeated taps. One progress
 * dialog field is shared by the network call and the terms and privacy web pop-up, and a
 * successful response leads, after the user confirms, to the login screen in a fresh task.
 */
package com.PelleVel.CustomerApp.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.fragments.OKCancelDialogFragment;
import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.PelleVel.CustomerApp.models.User;
import com.PelleVel.CustomerApp.models.signup.SignUpRequestModel;
import com.PelleVel.CustomerApp.models.signup.SignUpResponseModel;
import com.PelleVel.CustomerApp.retrofit.RetrofitCallback;
import com.PelleVel.CustomerApp.retrofit.RetrofitManager;
import com.PelleVel.CustomerApp.utils.AppUtilities;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import retrofit2.Call;

public class SignupActivity extends BaseActivity {

    /**
     * Built once in setupCountryCodes and anchored to the prefix field; showCountryCode only shows
     * it, so it must exist before the prefix field can be tapped.
     */
    private PopupMenu popupMenu;

    private TextInputLayout tilFirstName, tilLastName, tilContactNumber, tilNumberPrefix, tilEmail, tilPassword, tilConfirmPassword;
    private TextView txtCreateProfile, txtSignIn, tvTermsAndConditions;
    private Button btnCreate, btnDummy;
    private ScrollView scrollView;
    private TextInputEditText edtFirstName, edtlastName, edtEmail, edtNumberPrefix, edtPhoneNumber, edtPassword, edtConfirmPassword;
    /**
     * Time of the last accepted tap, in milliseconds from SystemClock.elapsedRealtime. It is
     * shared by the create button and the bottom view, so a tap on either within 300 ms of an
     * accepted tap on the other is ignored too.
     */
    private long lastClickTime;
    private ProgressDialog progressDialog;
    /**
     * Decides what the bottom view does: true finishes this screen, false starts the login screen.
     */
    private boolean isFromLogin;
    private LinearLayout signupBottomView, inputFieldContainer;
    private RelativeLayout rootView;
    private ImageView imgInfo;
    /**
     * Becomes true only when the user presses OK on the password tip. Until then every tap on the
     * password field shows the tip again.
     */
    private boolean passwordTipShown;
    /**
     * Its visibility follows the password error: INVISIBLE (still taking up space) while an error
     * is set, GONE once typing clears the error.
     */
    private View dummyView;

    /**
     * Extras read from the launching intent when building the request, to attach a favourite
     * property id.
     */
    private static final String KEY_FAVOURITE = "favourite";
    private static final String KEY_FAVOURITE_ID = "favourite_id";


    /**
     * The setup calls are ordered on purpose: initView must run first, since the click, watcher,
     * focus and keyboard setups all dereference the view fields it assigns.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        initView();
        setupClicks();
        setupTextWatcher();
        setupFocusChangeListener();
        setupKeyboardListener();
        handleNavigationFromLogin();
    }

    /**
     * Reads the launch flag once. Removing the extra means later reads of the same intent see no
     * flag, so the field alone holds the value. A missing extra counts as false.
     */
    private void handleNavigationFromLogin() {
        Intent intent = getIntent();
        if (intent.hasExtra("is from login screen")) {
            isFromLogin = intent.getBooleanExtra("is from login screen", false);
            intent.removeExtra("is from login screen");
        } else {
            isFromLogin = false;
        }
    }

    /**
     * Resets the tap guard, applies the app font to the whole content tree, then looks up every
     * view. setClicksForLinks and setupCountryCodes come last because they use views looked up
     * here.
     */
    private void initView() {
        lastClickTime = 0;
        AppUtilities.changeAllFontsToMuseoSans500(this, (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0));
        tilFirstName = findViewById(R.id.til_firstname);
        tilLastName = findViewById(R.id.til_lastname);
        tilContactNumber = (TextInputLayout) findViewById(R.id.til_contact_number);
        tilNumberPrefix = (TextInputLayout) findViewById(R.id.til_number_prefix);
        tilEmail = (TextInputLayout) findViewById(R.id.til_email);
        tilPassword = (TextInputLayout) findViewById(R.id.til_password);
        tilConfirmPassword = (TextInputLayout) findViewById(R.id.til_confirm_password);
        txtCreateProfile = findViewById(R.id.txt_create_profile);
        txtSignIn = findViewById(R.id.txt_sign_in);
        tvTermsAndConditions = findViewById(R.id.tv_terms_and_conditions);
        scrollView = findViewById(R.id.scroll_view);
        btnDummy = findViewById(R.id.btn_dummy);
        edtFirstName = findViewById(R.id.edt_first_name);
        edtlastName = findViewById(R.id.edt_last_name);
        edtEmail = findViewById(R.id.edt_email);
        edtNumberPrefix = findViewById(R.id.edt_number_prefix);
        edtPhoneNumber = findViewById(R.id.edt_phone_number);
        edtPassword = findViewById(R.id.edt_set_password);
        edtConfirmPassword = findViewById(R.id.edt_confirm_password);
        btnCreate = findViewById(R.id.btn_create_account);
        signupBottomView = findViewById(R.id.signup_bottom_view);
        inputFieldContainer = findViewById(R.id.input_field_container);
        rootView = findViewById(R.id.root_view);
        imgInfo = (ImageView) findViewById(R.id.img_info);
        dummyView = (View) findViewById(R.id.view_dummy);
        // TYPE_NULL stops the soft keyboard from opening for the prefix field, so its value can
        // only come from the country code menu.
        edtNumberPrefix.setInputType(InputType.TYPE_NULL);
        passwordTipShown = false;
        txtSignIn.setTypeface(AppUtilities.getMuseoSans900(this));
        setClicksForLinks();
        setupCountryCodes();

    }

    /**
     * Turns the two link phrases inside the terms text into tappable spans. Each phrase is located
     * by searching the displayed text for the matching string resource, so the layout text must
     * contain both resource strings word for word.
     */
    private void setClicksForLinks() {
        String fullText = tvTermsAndConditions.getText().toString();
        String termsAndConditions = getString(R.string.terms_and_conditions);
        int startIndex = fullText.indexOf(termsAndConditions);

        SpannableString spannableString = new SpannableString(fullText);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                navigateToTermsAndConditions();
            }
        }, startIndex, startIndex + termsAndConditions.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        String privacyAndPolicy = getString(R.string.privacy_and_policy);
        int startIndex2 = fullText.indexOf(privacyAndPolicy);


        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                navigateToPrivacyPolicy();
            }
        }, startIndex2, startIndex2 + privacyAndPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A colour span over the whole text, added after the clickable spans, so the link phrases
        // get the same colour as the text around them.
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.whiteTransparent)), 0, fullText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTermsAndConditions.setText(spannableString);
        // LinkMovementMethod is what sends taps on the TextView to the ClickableSpan objects;
        // without it the spans draw but never receive clicks.
        tvTermsAndConditions.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Both link handlers open the same in-app web pop-up, each with its own page and a title taken
     * from string resources.
     */
    private void navigateToPrivacyPolicy() {
        showWebContentPopup("https://www.customer-portal.example/privacy-policy/", getResources().getString(R.string.privacy_statement));
    }

    private void navigateToTermsAndConditions() {
        showWebContentPopup("https://www.customer-portal.example/consumer-tc/", getResources().getString(R.string.terms_and_conditions));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen returns to the foreground, focus goes to the container instead of
        // one of the input fields.
        inputFieldContainer.requestFocus();
    }

    /**
     * Wires every tap on the screen. Taps on the root view and touches on the scroll view hide the
     * keyboard. The create button and bottom view are guarded against double taps. The prefix
     * field opens the country menu, and the password field and info icon show the password tip.
     */
    private void setupClicks() {

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoardForced(v);
            }
        });

        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moving focus to the button first makes the field being edited lose focus, so its
                // own focus-loss check also runs before validateData.
                btnCreate.requestFocus();
                forceHideKeyboard();
                // Double-tap guard: with an accepted tap at 1000 ms, a tap at 1200 ms is dropped
                // (200 < 300), while one at 1350 ms is accepted and stored.
                if ((SystemClock.elapsedRealtime() - lastClickTime) < 300) {
                    return;
                }

                lastClickTime = SystemClock.elapsedRealtime();
                validateData();
            }
        });

        // On touch down, the keyboard is hidden and focus moves to the container. Returning false
        // leaves the event unconsumed, so the click listener below still fires and opens the menu.
        edtNumberPrefix.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    forceHideKeyboard();
                    inputFieldContainer.requestFocus();
                }
                return false;
            }
        });
        edtNumberPrefix.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                forceHideKeyboard();
                inputFieldContainer.requestFocus();
                // The scroll to the bottom is posted so that it runs after the current focus and
                // layout changes have been handled.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
                showCountryCode();
            }

        });
        // Covers reaching the prefix field by focus rather than by tap, and opens the same menu.
        edtNumberPrefix.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    forceHideKeyboard();
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                    showCountryCode();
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
                // If the user came from the login screen, finishing returns to it. Otherwise the
                // login screen is started with FLAG_ACTIVITY_CLEAR_TOP, which removes any
                // activities above an existing login instance in the task.
                if (!isFromLogin) {
                    startActivity(new Intent(SignupActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                } else {
                    finish();
                }
            }
        });
        imgInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPasswordTooltip();
            }
        });
        // Shows the tip on finger-up, and only until it has been accepted once. Returning false
        // keeps the normal touch handling, so the field still takes focus and places the cursor.
        tilPassword.getEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!passwordTipShown) {
                        showPasswordTooltip();
                    }
                }
                return false;
            }
        });
        // Returning false means hiding the keyboard does not stop the scroll view from scrolling.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyBoardForced(v);
                return false;
            }
        });
    }

    /**
     * Shows the password rules in the shared OK/Cancel dialog with no cancel label. Pressing OK
     * marks the tip as seen and reveals the info icon, which from then on is the only way to show
     * the tip again. Cancel only dismisses, so the tip keeps appearing.
     */
    private void showPasswordTooltip() {
        OKCancelDialogFragment okCancelDialogFragment =
                OKCancelDialogFragment.newInstance(
                        getResources().getString(R.string.password_not_valid),
                        getResources().getString(R.string.password_validation),
                        getResources().getString(R.string.ok),
                        null);

        okCancelDialogFragment.setSelectionListener(new OKCancelDialogFragment.SelectionListener() {
            @Override
            public void onOkClicked(Dialog dialog) {
                if (!passwordTipShown) {
                    passwordTipShown = true;
                    imgInfo.setVisibility(View.VISIBLE);
                }
                dialog.dismiss();
            }

            @Override
            public void onCancelClicked(Dialog dialog) {
                dialog.dismiss();
            }
        });
        okCancelDialogFragment.show(getSupportFragmentManager(), "OKCancelDialogFragment");
    }

    /**
     * Checks each typed field when it loses focus: an empty field gets the required message, and
     * otherwise a failed format check gets the field-specific message. The prefix field has no
     * check here. Each error is first cleared to null and then set again with the new message.
     */
    private void setupFocusChangeListener() {
        edtFirstName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    if (getTextFromEditText(edtFirstName).length() < 1) {
                        tilFirstName.setError(null);
                        tilFirstName.setError(getResources().getString(R.string.required_field));
                    } else if (!AppUtilities.isValidName(getTextFromEditText(tilFirstName.getEditText()))) {
                        tilFirstName.setError(null);
                        tilFirstName.setError(getResources().getString(R.string.please_enter_valid_first_name));
                    }
                }
            }
        });

        edtlastName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    if (getTextFromEditText(edtlastName).length() < 1) {
                        tilLastName.setError(null);
                        tilLastName.setError(getResources().getString(R.string.required_field));
                    } else if (!AppUtilities.isValidName(getTextFromEditText(tilLastName.getEditText()))) {
                        tilLastName.setError(null);
                        tilLastName.setError(getResources().getString(R.string.please_enter_valid_last_name));
                    }
                }
            }
        });

        edtEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    if (getTextFromEditText(edtEmail).length() < 1) {
                        tilEmail.setError(null);
                        tilEmail.setError(getResources().getString(R.string.required_field));
                    } else if (!AppUtilities.isValidEmail(getTextFromEditText(edtEmail))) {
                        tilEmail.setError(null);
                        tilEmail.setError(getResources().getString(R.string.please_enter_valid_email));
                    }
                }
            }
        });

        edtPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    if (getTextFromEditText(edtPhoneNumber).length() < 1) {
                        tilContactNumber.setError(null);
                        tilContactNumber.setError(getResources().getString(R.string.required_field));
                    } else if (!AppUtilities.isValidPhone(getTextFromEditText(edtPhoneNumber))) {
                        tilContactNumber.setError(null);
                        tilContactNumber.setError(getResources().getString(R.string.please_enter_valid_phone));
                    }
                }
            }
        });

        edtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    if (getTextFromEditText(edtPassword).length() < 1) {
                        tilPassword.setError(null);
                        tilPassword.setError(getResources().getString(R.string.required_field));
                        dummyView.setVisibility(View.INVISIBLE);
                    } else if (!AppUtilities.isValidPassword(getTextFromEditText(tilPassword.getEditText()))) {
                        tilPassword.setError(null);
                        tilPassword.setError(getResources().getString(R.string.please_enter_valid_password));
                        dummyView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        // The confirm field is checked only against the current password text, not against the
        // password rules. A later edit to the password does not re-check it until this field loses
        // focus again.
        edtConfirmPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    if (getTextFromEditText(edtConfirmPassword).isEmpty()) {
                        tilConfirmPassword.setError(null);
                        tilConfirmPassword.setError(getResources().getString(R.string.required_field));
                    } else if (!getTextFromEditText(edtPassword).equals(getTextFromEditText(edtConfirmPassword))) {
                        tilConfirmPassword.setError(null);
                        tilConfirmPassword.setError(getResources().getString(R.string.please_enter_correct_password));

                    }
                }
            }
        });
    }

    /**
     * Each watcher turns off the error display of its layout on the first keystroke after an
     * error, so the message vanishes as the user corrects the field. Calling setError with a
     * message later turns the display back on.
     */
    private void setupTextWatcher() {
        edtFirstName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (tilFirstName.isErrorEnabled()) {
                    tilFirstName.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edtlastName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (tilLastName.isErrorEnabled()) {
                    tilLastName.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (tilEmail.isErrorEnabled()) {
                    tilEmail.setErrorEnabled(false);
                }
            }

            // Strips every space as it is typed or pasted. The setText call runs this watcher
            // again, but that second pass finds no spaces and stops. Example: "a b@c" becomes
            // "ab@c", and the cursor is moved to the end.
            @Override
            public void afterTextChanged(Editable editable) {
                String result = editable.toString().replaceAll(" ", "");
                if (!editable.toString().equals(result)) {
                    tilEmail.getEditText().setText(result);
                    tilEmail.getEditText().setSelection(result.length());
                }

            }
        });
        edtPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (tilContactNumber.isErrorEnabled()) {
                    tilContactNumber.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Clearing the password error also removes the spacer view, matching the INVISIBLE
                // state set when the error appeared.
                if (tilPassword.isErrorEnabled()) {
                    tilPassword.setErrorEnabled(false);
                    dummyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edtConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (tilConfirmPassword.isErrorEnabled()) {
                    tilConfirmPassword.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Copies the current text of every field, including the country code picked from the menu,
     * into the user model. The favourite id is sent only when the launching intent's favourite
     * flag is true. It is read as an int and turned into text, so a missing id becomes "0".
     * Otherwise it is null.
     */
    private SignUpRequestModel getSignUpRequestModel() {
        User user = new User();
        user.setFirstName(getTextFromEditText(edtFirstName));
        user.setLastName(getTextFromEditText(edtlastName));
        user.setEmail(getTextFromEditText(edtEmail));
        user.setCountryCode(getTextFromEditText(edtNumberPrefix));
        user.setPhone(getTextFromEditText(edtPhoneNumber));
        user.setPassword(getTextFromEditText(edtPassword));

        SignUpRequestModel signUpRequestModel = new SignUpRequestModel();
        signUpRequestModel.setUser(user);
        if (getIntent() != null && getIntent().getBooleanExtra(KEY_FAVOURITE, false)) {
            signUpRequestModel.setFavouritePropertyId(String.valueOf(getIntent().getIntExtra(KEY_FAVOURITE_ID, 0)));
        } else {
            signUpRequestModel.setFavouritePropertyId(null);
        }

        return signUpRequestModel;
    }

    /**
     * Starts the network call only when every field passes isDataValid.
     */
    private void validateData() {
        if (isDataValid()) {
            performSignup();
        }
    }

    /**
     * Checks all fields without stopping at the first failure, so every invalid field shows its
     * message at once. Fields are checked from confirm password back up to first name, and each
     * failure asks for focus. The last failing check therefore keeps the focus: if first name and
     * email both fail, first name ends up focused.
     */
    private boolean isDataValid() {
        boolean result = true;


        // Only an exact match with the password text is needed here, since the password's own
        // rules are checked in the next block.
        if (getTextFromEditText(edtConfirmPassword).length() > 0) {
            if (!getTextFromEditText(edtPassword).equals(getTextFromEditText(edtConfirmPassword))) {
                result = false;
                tilConfirmPassword.setError(getResources().getString(R.string.please_enter_correct_password));
                tilConfirmPassword.getEditText().requestFocus();
            }
        } else {
            result = false;
            tilConfirmPassword.setError(getResources().getString(R.string.required_field));
            tilConfirmPassword.getEditText().requestFocus();
        }

        if (getTextFromEditText(edtPassword).length() > 0) {
            // This reads the raw field text, while the other checks go through
            // getTextFromEditText.
            if (!AppUtilities.isValidPassword(edtPassword.getText().toString())) {
                result = false;
                tilPassword.setError(getResources().getString(R.string.please_enter_valid_password));
                tilPassword.getEditText().requestFocus();
                dummyView.setVisibility(View.INVISIBLE);
            }
        } else {
            result = false;
            tilPassword.setError(getResources().getString(R.string.required_field));
            tilPassword.getEditText().requestFocus();
            dummyView.setVisibility(View.INVISIBLE);
        }

        if (getTextFromEditText(edtPhoneNumber).length() > 0) {
            if (!AppUtilities.isValidPhone(getTextFromEditText(edtPhoneNumber))) {
                result = false;
                tilContactNumber.setError(getResources().getString(R.string.please_enter_valid_phone));
                tilContactNumber.getEditText().requestFocus();
            }
        } else {
            result = false;
            tilContactNumber.setError(getResources().getString(R.string.required_field));
            tilContactNumber.getEditText().requestFocus();

        }

        if (getTextFromEditText(edtEmail).length() > 0) {
            if (!AppUtilities.isValidEmail(getTextFromEditText(edtEmail))) {
                result = false;
                tilEmail.setError(getResources().getString(R.string.please_enter_valid_email));
                tilEmail.getEditText().requestFocus();
            }
        } else {
            result = false;
            tilEmail.setError(getResources().getString(R.string.required_field));
            tilEmail.getEditText().requestFocus();
        }

        if (getTextFromEditText(edtlastName).length() > 0) {
            if (!AppUtilities.isValidName(getTextFromEditText(tilLastName.getEditText()))) {
                result = false;
                tilLastName.setError(getResources().getString(R.string.please_enter_valid_last_name));
                tilLastName.getEditText().requestFocus();
            }
        } else {
            result = false;
            tilLastName.setError(getResources().getString(R.string.required_field));
            tilLastName.getEditText().requestFocus();
        }

        if (getTextFromEditText(edtFirstName).length() > 0) {
            if (!AppUtilities.isValidName(getTextFromEditText(tilFirstName.getEditText()))) {
                result = false;
                tilFirstName.setError(getResources().getString(R.string.please_enter_valid_first_name));
                tilFirstName.getEditText().requestFocus();
            }
        } else {
            result = false;
            tilFirstName.setError(getResources().getString(R.string.required_field));
            tilFirstName.getEditText().requestFocus();
        }
        return result;
    }

    /**
     * Does nothing but show a network message when offline. Otherwise it shows the blocking
     * progress dialog and queues the sign-up call. Both outcomes hide the dialog: success after
     * showing its result, failure before its toast.
     */
    private void performSignup() {
        if (AppUtilities.isNetworkAvailable(this)) {
            showProgressDialog(getResources().getString(R.string.please_wait));
            RetrofitManager.getInstance(this).signUp(getSignUpRequestModel()).enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel response) {
                    SignUpResponseModel signUpResponseModel = (SignUpResponseModel) response;
                    // The status is compared case-insensitively to "ok". Any other status shows
                    // the server's message as a toast and leaves the form filled in.
                    if (signUpResponseModel.getStatus().equalsIgnoreCase("ok")) {
                        OKCancelDialogFragment okCancelDialogFragment =
                                OKCancelDialogFragment.newInstance(
                                        getResources().getString(R.string.a_verification_email_sent),
                                        getResources().getString(R.string.signup_successfull),
                                        getResources().getString(R.string.ok),
                                        null);

                        okCancelDialogFragment.setSelectionListener(new OKCancelDialogFragment.SelectionListener() {
                            @Override
                            public void onOkClicked(Dialog dialog) {
                                dialog.dismiss();
                                Intent intent = new Intent(SignupActivity.this, LoginActivity.class);
                                // NEW_TASK together with CLEAR_TASK makes the login screen the
                                // only activity in a fresh task, so Back cannot return to the
                                // finished sign-up form.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }

                            @Override
                            public void onCancelClicked(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        okCancelDialogFragment.show(getSupportFragmentManager(), "OKCancelDialogFragment");
                    } else {
                        showToast(signUpResponseModel.getMessage().toString(), false);
                    }
                    hideProgressDialog();
                }

                @Override
                public void onFailureResponse(Call call, String message) {
                    hideProgressDialog();
                    showToast(message, true);
                }
            });
        } else {
            showToast(getResources().getString(R.string.network_not_available), true);
        }

    }

    /**
     * Fills the popup from the country code menu resource. Each item's title carries its dialling
     * code in parentheses, and only the text between the first "(" and the first ")" is copied
     * into the prefix field. For example "Label (+44)" gives "+44".
     */
    private void setupCountryCodes() {
        popupMenu = new PopupMenu(SignupActivity.this, edtNumberPrefix);
        popupMenu.getMenuInflater().inflate(R.menu.country_code_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                String code = item.getTitle().toString();
                code = code.substring(code.indexOf("(") + 1, code.indexOf(")"));
                edtNumberPrefix.setText(code);
                return true;
            }
        });

    }

    /**
     * Scrolls the form to the bottom, then shows the popup 100 ms later from a posted runnable,
     * after the scroll has been requested.
     */
    private void showCountryCode() {
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                popupMenu.show();
            }
        }, 100);
    }

    /**
     * Hides the bottom sign-in view while the soft keyboard is open and brings it back when the
     * keyboard closes.
     */
    private void setupKeyboardListener() {
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if (isOpen) {
                    signupBottomView.setVisibility(View.GONE);
                } else {
                    signupBottomView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Always makes a new dialog that cannot be cancelled. The web pop-up calls this again on every
     * page start, relying on the hide step above to avoid stacking dialogs.
     */
    private void showProgressDialog(String message) {
        // a dialog that is replaced without dismissing would stay on screen for good
        hideProgressDialog();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Safe to call when no dialog was ever created, or when it has already been dismissed.
     */
    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void forceHideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
        // The window token of any attached view works for this call; the scroll view is used
        // because it is always present in this layout.
        imm.hideSoftInputFromWindow(scrollView.getWindowToken(), 0);
    }

    /**
     * Shows a page inside a non-cancellable dialog that only the close label dismisses. The title
     * and close texts are styled, and the page loads before the dialog is shown, with the shared
     * progress dialog covering each load.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void showWebContentPopup(String url, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.webview_popup, null);
        builder.setView(view);
        WebView webView = view.findViewById(R.id.web_view);
        TextView tvTitle = view.findViewById(R.id.txt_title);
        TextView tvClose = view.findViewById(R.id.txt_close);
        tvTitle.setTypeface(AppUtilities.getMuseoSans700(this));
        tvClose.setTypeface(AppUtilities.getMuseoSans500(this));

        tvTitle.setText(title);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                showProgressDialog("Please wait...");
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgressDialog("Please wait...");
            }

            @Override
            public void onPageFinished(WebView webView, String progress) {
                super.onPageFinished(webView, progress);
                hideProgressDialog();
            }
        });
        // enable javascript
        webView.getSettings().setJavaScriptEnabled(true);
        // enable dom storage
        webView.getSettings().setDomStorageEnabled(true);
        // enable loading images automatically
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // The cache is emptied first, so LOAD_CACHE_ELSE_NETWORK cannot serve an older copy on
        // this first load. Later loads in the same pop-up may then come from the cache.
        webView.clearCache(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setSaveFormData(true);
        // render WebView
        webView.loadUrl(url);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        // A transparent window background lets the shape of the inflated layout show instead of
        // the dialog's default frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        // The close listener is attached after show; the dialog is effectively final, so the
        // anonymous listener can refer to it.
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

}
