/*
 * Shows a contact form that collects a requester role, first and last name, email, country code,
 * phone number, an enquiry and, for agents only, an agency name, then posts it to the server.
 * Views are looked up once in onCreateView, and the click, watcher and popup setup that follows
 * depends on those fields being set. Fields are checked when they lose focus and all together on
 * submit. A valid form is built into a ContactusRequestModel and sent through RetrofitManager. An
 * "ok" status shows a confirmation dialog whose OK button clears the form; any other status shows
 * the server message. The role rows write reqType and isAgent, which the validation and the
 * request model later read.
 */
package com.PelleVel.CustomerApp.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.PelleVel.CustomerApp.models.ContactusRequestModel;
import com.PelleVel.CustomerApp.retrofit.RetrofitCallback;
import com.PelleVel.CustomerApp.retrofit.RetrofitManager;
import com.PelleVel.CustomerApp.utils.AppUtilities;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import retrofit2.Call;

/**
 * Contact us fragment
 */

public class ContactUsFragment extends BaseFragment {

    /**
     * Tag-style name for this fragment. Nothing in this class reads it.
     */
    public static String FRAGMENT_NAME = "ContactUsFragment";
    private TextView txtSubmit, tvGetInTouch, txtIam;
    private HomeActivity homeActivity;
    private TextInputLayout tilFirstName;
    private TextInputLayout tilLastName;
    private TextInputLayout tilEmail;
    private TextInputLayout tilEnquiry;
    private TextInputLayout countryCode;
    private TextInputLayout phoneNumber;
    private PopupMenu popupMenu;
    private ImageView imgToggleBuyer, imgToggleAgent, imgToggleVendor;

    private TextInputEditText edtFirstName, edtLastName, edtEmail, edtContactNumber, edtEnquiry, edtAgencyName;
    /**
     * Requester type sent to the server: 0 for the customer row, 1 for the vendor row, 2 for the
     * agent row. It is reset to 0 by initVariables and clearAllData.
     */
    int reqType;
    private ProgressDialog progressDialog;
    /**
     * SystemClock.elapsedRealtime() of the last submit tap that was accepted. It is used to drop a
     * second tap that arrives within 300 ms.
     */
    private long lastClickTime;
    private TextInputLayout tilAgencyName;

    /**
     * True only while the agent row is selected. It decides whether the agency name is required
     * and whether it goes into the request.
     */
    private boolean isAgent;
    private RelativeLayout rlvRootView;
    private LinearLayout llCustomer, llVendor, llAgent, llInputField;

    /**
     * Returns a new instance with no arguments bundle, so no state carries over between instances.
     */
    public static ContactUsFragment newInstance() {
        return new ContactUsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_us, container, false);
        // homeActivity is already set here because onAttach runs before onCreateView in the
        // fragment lifecycle.
        AppUtilities.changeAllFontsToMuseoSans500(homeActivity, view);
        // initVariables must run first, because every setup call after it dereferences the views
        // it looks up.
        initVariables(view);
        setupClicks();
        setupListeners();
        setupCountryCode();
        return view;
    }

    private void setupCountryCode() {

        // One popup menu, anchored to the country code field, is built here and reused each time
        // showCountryCode opens it.
        popupMenu = new PopupMenu(homeActivity, countryCode.getEditText());
        popupMenu.getMenuInflater().
                inflate(R.menu.country_code_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                String code = item.getTitle().toString();
                // Each menu title must hold the code between its first "(" and first ")". For
                // example, a title such as "Australia (+61)" has "(" at index 10 and ")" at index
                // 14, so substring(11, 14) gives "+61".
                code = code.substring(code.indexOf("(") + 1, code.indexOf(")"));
                countryCode.getEditText().setText(code);
                // Returning true marks the menu click as handled.
                return true;
            }
        });

    }

    private void initVariables(View view) {

        // Starting from zero lets the first submit tap through, since time since boot is far past
        // the 300 ms window.
        lastClickTime = 0;

        txtSubmit = view.findViewById(R.id.txt_submit);
        tvGetInTouch = view.findViewById(R.id.tv_get_in_touch);
        txtIam = view.findViewById(R.id.txt_iam);
        tilFirstName = view.findViewById(R.id.til_firstname);
        tilLastName = view.findViewById(R.id.til_lastname);
        tilEmail = view.findViewById(R.id.til_email);
        tilEnquiry = view.findViewById(R.id.til_enquiry);
        countryCode = view.findViewById(R.id.til_number_prefix);
        phoneNumber = view.findViewById(R.id.til_contact_number);

        imgToggleAgent = view.findViewById(R.id.img_agent_toggle);
        imgToggleVendor = view.findViewById(R.id.img_vendor_toggle);
        imgToggleBuyer = view.findViewById(R.id.img_buyer_toggle);

        edtEmail = view.findViewById(R.id.edt_email);
        edtFirstName = view.findViewById(R.id.edt_first_name);
        edtLastName = view.findViewById(R.id.edt_last_name);
        edtContactNumber = view.findViewById(R.id.edt_phone_number);
        llCustomer = view.findViewById(R.id.ll_customer);
        llVendor = view.findViewById(R.id.ll_vendor);
        llAgent = view.findViewById(R.id.ll_agent);

        tilAgencyName = view.findViewById(R.id.til_agency_name);
        edtAgencyName = view.findViewById(R.id.edt_agency_name);
        edtEnquiry = view.findViewById(R.id.edt_enquiry);

        llInputField = view.findViewById(R.id.input_field_container);
        rlvRootView = view.findViewById(R.id.root_view);

        tvGetInTouch.setTypeface(AppUtilities.getMuseoSans700(homeActivity));
        // TYPE_NULL stops typed input into the country code field, so its value can only come from
        // the popup menu or from clearAllData.
        countryCode.getEditText().setInputType(InputType.TYPE_NULL);

        // Requester type starts at 0, the same value the customer row and clearAllData use.
        reqType = 0;
    }

    private void setupClicks() {

        // On finger lift the keyboard is hidden for taps on the form background. Returning true
        // consumes every touch event that reaches the container itself.
        llInputField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    homeActivity.hideKeyBoardForced(v);
                }
                return true;
            }
        });

        // Each role row first calls clearAllData, which wipes every field and resets the role to
        // customer. It then applies its own checkbox images, reqType, isAgent and agency field
        // visibility. Switching roles therefore discards anything already typed.
        llCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearAllData();
                txtIam.setText("I am a: ");
                imgToggleBuyer.setImageDrawable(ContextCompat.getDrawable(homeActivity, R.drawable.round_check_box_checked));
                imgToggleAgent.setImageDrawable(ContextCompat.getDrawable(homeActivity, R.drawable.check_box_new_round_unchecked));
                imgToggleVendor.setImageDrawable(ContextCompat.getDrawable(homeActivity, R.drawable.check_box_new_round_unchecked));

                reqType = 0;
                isAgent = false;
                // The agency field is hidden for non-agent roles. isAgent=false also drops it from
                // validation and from the request.
                tilAgencyName.setVisibility(View.GONE);
            }
        });

        llVendor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearAllData();
                txtIam.setText("I am a: ");
                imgToggleBuyer.setImageDrawable(ContextCompat.getDrawable(homeActivity, R.drawable.check_box_new_round_unchecked));
                imgToggleAgent.setImageDrawable(ContextCompat.getDrawable(homeActivity, R.drawable.check_box_new_round_unchecked));
                imgToggleVendor.setImageDrawable(ContextCompat.getDrawable(homeActivity, R.drawable.round_check_box_checked));
                reqType = 1;
                isAgent = false;
                tilAgencyName.setVisibility(View.GONE);
            }
        });

        llAgent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearAllData();
                // Agent is the only role that sets isAgent and shows the agency name field.
                txtIam.setText("I am an: ");
                imgToggleBuyer.setImageDrawable(ContextCompat.getDrawable(homeActivity, R.drawable.check_box_new_round_unchecked));
                imgToggleAgent.setImageDrawable(ContextCompat.getDrawable(homeActivity, R.drawable.round_check_box_checked));
                imgToggleVendor.setImageDrawable(ContextCompat.getDrawable(homeActivity, R.drawable.check_box_new_round_unchecked));
                reqType = 2;
                isAgent = true;
                tilAgencyName.setVisibility(View.VISIBLE);
            }
        });

        // On a focusable field, the first tap usually only gives focus, which the focus listener
        // below handles. Taps while the field already has focus arrive here, so both paths open
        // the same popup.
        countryCode.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountryCode();
            }
        });

        // Only gaining focus opens the menu. Losing focus does nothing here.
        countryCode.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (focused) {
                    showCountryCode();
                }
            }
        });

        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden even for taps that the debounce below then drops.
                homeActivity.hideKeyBoardForced(view);

                // Debounce: a tap accepted at 10,000 ms sets lastClickTime. A tap at 10,250 ms
                // (difference 250) is dropped, and one at 10,400 ms (difference 400) goes through.
                // Dropped taps do not move lastClickTime.
                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                // The request is only sent when every check in isDataValid passes. Failed checks
                // leave their error messages on the fields.
                if (isDataValid()) {
                    contactUs();
                }
            }
        });

    }

    private void setupListeners() {

        // Each field's text watcher removes a shown error as soon as the user edits that field.
        // The validators only ever set errors, so this is how errors go away while typing.
        tilFirstName.getEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // After clearing the message, error display is also turned off. A later setError
                // with a message turns it back on.
                if (tilFirstName.isErrorEnabled()) {
                    tilFirstName.setError(null);
                    tilFirstName.setErrorEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tilLastName.getEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                if (tilLastName.isErrorEnabled()) {
                    tilLastName.setError(null);
                    tilLastName.setErrorEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tilEmail.getEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                if (tilEmail.isErrorEnabled()) {
                    tilEmail.setError(null);
                    tilEmail.setErrorEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String tmp = s.toString().replaceAll(" ", "");
                if (!s.toString().equals(tmp)) {
                    tilEmail.getEditText().setText(tmp);
                    tilEmail.getEditText()
                            .setSelection(tmp.length());
                }
            }
        });

        // A second watcher does the same space stripping on edtEmail. If it runs on text already
        // stripped, the equality check makes it do nothing.
        edtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String tmp = editable.toString().replaceAll(" ", "");
                if (!editable.toString().equals(tmp)) {
                    edtEmail.setText(tmp);
                    edtEmail.setSelection(tmp.length());
                }
            }
        });

        // Focus-loss validators give per-field feedback before submit. Clearing focus from code,
        // as clearAllData and onPause do, also triggers them.
        edtEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    validateEmail();
                }
            }
        });

        edtFirstName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    validateFirstName();
                }
            }
        });

        edtLastName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    validateLastName();
                }
            }
        });

        edtEnquiry.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    validateEnquiry();
                }
            }
        });

        edtContactNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    validatePhoneNumber();
                }
            }
        });

        edtAgencyName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    validateAgencyName();
                }
            }
        });

        // Agency name edits clear its error the same way as the other fields.
        edtAgencyName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                if (tilAgencyName.isErrorEnabled()) {
                    tilAgencyName.setError(null);
                    tilAgencyName.setErrorEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        phoneNumber.getEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                if (phoneNumber.isErrorEnabled()) {
                    phoneNumber.setError(null);
                    phoneNumber.setErrorEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tilEnquiry.getEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                if (tilEnquiry.isErrorEnabled()) {
                    tilEnquiry.setError(null);
                    tilEnquiry.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Marks the enquiry as required when it loses focus empty. It never clears an error; that is
     * left to the text watcher.
     */
    private void validateEnquiry() {
        if (edtEnquiry.getText().toString().isEmpty()) {
            tilEnquiry.setError(null);
            tilEnquiry.setError(getResources().getString(R.string.required_field));
        }
    }

    /**
     * Called on focus loss even when the field is hidden for non-agents. An error set then is
     * removed by clearErrors or by the next edit.
     */
    private void validateAgencyName() {
        if (edtAgencyName.getText().toString().isEmpty()) {
            tilAgencyName.setError(null);
            tilAgencyName.setError(getResources().getString(R.string.required_field));
        }
    }

    /**
     * Empty gives "required"; non-empty text is checked with AppUtilities.isValidPhone. The error
     * goes on the phoneNumber layout that wraps edtContactNumber.
     */
    private void validatePhoneNumber() {
        if (edtContactNumber.getText().toString().isEmpty()) {
            phoneNumber.setError(null);
            phoneNumber.setError(getResources().getString(R.string.required_field));
        } else {
            if (!AppUtilities.isValidPhone(edtContactNumber.getText().toString())) {
                phoneNumber.setError(null);
                phoneNumber.setError(getResources().getString(R.string.please_enter_valid_phone));
            }
        }
    }

    /**
     * Same two-stage check as the last name: empty gives "required", otherwise
     * AppUtilities.isValidName decides whether the first-name message is shown.
     */
    private void validateFirstName() {
        if (edtFirstName.getText().toString().isEmpty()) {
            tilFirstName.setError(null);
            tilFirstName.setError(getResources().getString(R.string.required_field));
        } else {
            if (!AppUtilities.isValidName(edtFirstName.getText().toString())) {
                tilFirstName.setError(null);
                tilFirstName.setError(getResources().getString(R.string.please_enter_valid_first_name));
            }
        }
    }

    private void validateLastName() {
        if (edtLastName.getText().toString().isEmpty()) {
            tilLastName.setError(null);
            tilLastName.setError(getResources().getString(R.string.required_field));
        } else {
            if (!AppUtilities.isValidName(edtLastName.getText().toString())) {
                tilLastName.setError(null);
                tilLastName.setError(getResources().getString(R.string.please_enter_valid_last_name));
            }
        }
    }

    /**
     * Empty gives "required"; non-empty text is checked with AppUtilities.isValidEmail. Spaces
     * were already stripped by the watchers.
     */
    private void validateEmail() {
        if (edtEmail.getText().toString().isEmpty()) {
            tilEmail.setError(null);
            tilEmail.setError(getResources().getString(R.string.required_field));
        } else {
            if (!AppUtilities.isValidEmail(edtEmail.getText().toString())) {
                tilEmail.setError(null);
                tilEmail.setError(getResources().getString(R.string.please_enter_valid_email));
            }
        }
    }

    /**
     * Opens the menu built in setupCountryCode. It relies on onCreateView having run that setup
     * first.
     */
    private void showCountryCode() {


        popupMenu.show();
    }

    /**
     * The host activity is cast to HomeActivity, so any other Activity type as host throws
     * ClassCastException here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            homeActivity = (HomeActivity) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The shared toolbar, title and drawer state are set again every time this screen returns
        // to the foreground, because other screens change them.
        homeActivity.updateTitle(homeActivity.getResources().getString(R.string.contact_us));
        homeActivity.hideBackToResult();
        homeActivity.showToolbarWhite();
        homeActivity.hideToolbarRed();
        homeActivity.unlockNavigationDrawer();
    }

    /**
     * check whether data is valid or not
     *
     * @return : true if all data is valid
     */
    private boolean isDataValid() {
        // Every check runs, even after one fails, so all errors show at once. Each failing field
        // calls requestFocus, and checks run bottom-up (enquiry, phone, email, last name, first
        // name, agency). The last failing one keeps focus. For example, with both email and
        // enquiry empty, email ends up focused. The country code is never checked.
        boolean valid = true;

        if (homeActivity.getTextFromEditText(tilEnquiry.getEditText()).length() == 0) {
            tilEnquiry.setError(null);
            tilEnquiry.setError(getResources().getString(R.string.required_field));
            tilEnquiry.getEditText().requestFocus();
            valid = false;
        }

        // Text is present, so only its format is checked. Empty text falls to the required error
        // in the else branch.
        if ((homeActivity.getTextFromEditText(phoneNumber.getEditText()).length() > 0)) {
            if (!AppUtilities.isValidPhone(phoneNumber.getEditText()
                    .getText().toString())) {
                phoneNumber.setError(null);
                phoneNumber.setError(getResources().getString(R.string.please_enter_valid_phone));
                phoneNumber.getEditText().requestFocus();
                valid = false;
            }
        } else {
            phoneNumber.setError(null);
            phoneNumber.setError(getResources().getString(R.string.required_field));
            phoneNumber.getEditText().requestFocus();
            valid = false;
        }

        if ((homeActivity.getTextFromEditText(tilEmail.getEditText()).length() > 0)) {
            if (!AppUtilities.isValidEmail(tilEmail.getEditText()
                    .getText().toString())) {
                tilEmail.setError(null);
                tilEmail.setError(getResources().getString(R.string.please_enter_valid_email));
                tilEmail.getEditText().requestFocus();
                valid = false;
            }
        } else {
            tilEmail.setError(null);
            tilEmail.setError(getResources().getString(R.string.required_field));
            tilEmail.getEditText().requestFocus();
            valid = false;
        }

        if (homeActivity.getTextFromEditText(tilLastName.getEditText()).length() > 0) {
            if (!AppUtilities.isValidName(homeActivity.getTextFromEditText(tilLastName
                    .getEditText()))) {
                tilLastName.setError(null);
                tilLastName.setError(getResources()
                        .getString(R.string.please_enter_valid_last_name));
                tilLastName.getEditText().requestFocus();
                valid = false;
            }
        } else {
            tilLastName.setError(null);
            tilLastName.setError(getResources().getString(R.string.required_field));
            tilLastName.getEditText().requestFocus();
            valid = false;
        }

        if (homeActivity.getTextFromEditText(tilFirstName.getEditText()).length() > 0) {
            if (!AppUtilities.isValidName(homeActivity.getTextFromEditText(tilFirstName
                    .getEditText()))) {
                tilFirstName.setError(null);
                tilFirstName.setError(getResources().getString(R.string.please_enter_valid_first_name));
                tilFirstName.getEditText().requestFocus();
                valid = false;
            }
        } else {
            tilFirstName.setError(null);
            tilFirstName.setError(getResources().getString(R.string.required_field));
            tilFirstName.getEditText().requestFocus();
            valid = false;
        }

        // Agency name is required only for agents. It is checked last, so when it is empty it
        // takes focus ahead of any other failing field.
        if (isAgent && edtAgencyName.getText().toString().isEmpty()) {
            tilAgencyName.setError(null);
            tilAgencyName.setError(getResources().getString(R.string.required_field));
            edtAgencyName.requestFocus();
            valid = false;
        }


        return valid;

    }

    /**
     * get the request model
     *
     * @return : request model
     */
    private ContactusRequestModel getRequestModel() {
        // Builds the request from the current field values. Every text value is trimmed except the
        // agency name.
        ContactusRequestModel newSearchRequestModel = new ContactusRequestModel();

        newSearchRequestModel.setRequesterType(reqType);
        newSearchRequestModel.setFirstName(tilFirstName.getEditText().getText().toString().trim());
        newSearchRequestModel.setLastName(tilLastName.getEditText().getText().toString().trim());
        newSearchRequestModel.setEmail(tilEmail.getEditText().getText().toString().trim());
        newSearchRequestModel.setCountryCode(countryCode.getEditText().getText().toString().trim());
        newSearchRequestModel.setPhoneNumber(phoneNumber.getEditText().getText().toString().trim());

        // For non-agent roles the agency name is not set, so the model keeps its own default.
        if (isAgent) {
            newSearchRequestModel.setAgencyName(edtAgencyName.getText().toString());
        }

        newSearchRequestModel.setMessage(tilEnquiry.getEditText().getText().toString().trim());

        return newSearchRequestModel;
    }

    /**
     * contact us api,
     */
    private void contactUs() {

        // Without a network nothing is sent and this method shows no message.
        if (AppUtilities.isNetworkAvailable(homeActivity)) {

            // The non-cancelable progress dialog stays up until one of the callbacks below hides
            // it.
            showProgressDialog(getResources().getString(R.string.please_wait));

            RetrofitManager.getInstance(homeActivity).contactUs(getRequestModel())
                    .enqueue(new RetrofitCallback() {
                        @Override
                        public void onFailureResponse(Call call, String error) {
                            hideProgressDialog();
                            homeActivity.showToast(error, true);
                        }

                        @Override
                        public void onSuccessResponse(Call call, BaseResponseModel response) {

                            hideProgressDialog();

                            // Only an exact "ok" status counts as success. Any other status shows
                            // the server message as a toast and keeps the form contents.
                            if (response.getStatus().equals("ok")) {

                                final OKCancelDialogFragment dialogFragment = OKCancelDialogFragment
                                        .newInstance("Your query has been successfully received. One of our team members will be in touch soon.",
                                                null, "OK", null);


                                dialogFragment.setSelectionListener(new OKCancelDialogFragment
                                        .SelectionListener() {
                                    @Override
                                    public void onOkClicked(Dialog dialog) {

                                        dialog.dismiss();
                                        // The form is cleared only when the user confirms the
                                        // success dialog. Cancel just closes it and leaves the
                                        // entered data in place.
                                        clearAllData();
                                    }

                                    @Override
                                    public void onCancelClicked(Dialog dialog) {

                                        dialog.dismiss();

                                    }

                                });
                                dialogFragment.show(homeActivity.getSupportFragmentManager(),
                                        "OKCancelDialogFragment");
                            } else {
                                homeActivity.showToast(response.getMessage(), true);
                            }

                        }
                    });

        }
    }

    /**
     * Resets every field, sets the country code to "+61", and selects the customer role. Moving
     * focus to the root view makes the focused field run its focus-loss validator on now-empty
     * text and show "required". clearErrors runs last to remove those errors.
     */
    public void clearAllData() {
        tilFirstName.getEditText().setText("");
        tilLastName.getEditText().setText("");
        tilEmail.getEditText().setText("");
        countryCode.getEditText().setText("+61");
        phoneNumber.getEditText().setText("");
        tilEnquiry.getEditText().setText("");
        edtAgencyName.setText("");
        txtIam.setText("I am a: ");
        imgToggleBuyer.setImageDrawable(ContextCompat.getDrawable(homeActivity, R.drawable.round_check_box_checked));
        imgToggleAgent.setImageDrawable(ContextCompat.getDrawable(homeActivity, R.drawable.check_box_new_round_unchecked));
        imgToggleVendor.setImageDrawable(ContextCompat.getDrawable(homeActivity, R.drawable.check_box_new_round_unchecked));
        reqType = 0;
        isAgent = false;
        tilAgencyName.setVisibility(View.GONE);
        // Focus moves off the input fields so no field stays focused after a reset.
        rlvRootView.requestFocus();
        clearErrors();
    }

    /**
     * Within each block the field loses focus before its error is cleared. Any "required" error
     * raised by the focus-loss validator on the emptied field is therefore wiped by the last two
     * calls.
     */
    private void clearErrors() {

        edtAgencyName.clearFocus();
        edtAgencyName.setText("");
        tilAgencyName.setErrorEnabled(false);
        tilAgencyName.setError(null);

        edtFirstName.clearFocus();
        edtFirstName.setText("");
        tilFirstName.setErrorEnabled(false);
        tilFirstName.setError(null);

        edtLastName.clearFocus();
        edtLastName.setText("");
        tilLastName.setErrorEnabled(false);
        tilLastName.setError(null);

        edtEmail.clearFocus();
        edtEmail.setText("");
        tilEmail.setErrorEnabled(false);
        tilEmail.setError(null);

        edtContactNumber.clearFocus();
        edtContactNumber.setText("");
        phoneNumber.setErrorEnabled(false);
        phoneNumber.setError(null);

        // The enquiry text is emptied before focus is cleared. Its error is still reset
        // afterwards, so the order gives the same result.
        tilEnquiry.getEditText().setText("");
        tilEnquiry.getEditText().clearFocus();
        tilEnquiry.setErrorEnabled(false);
        tilEnquiry.setError(null);

    }

    /**
     * show progress dialog
     *
     * @param message : message to be displayed
     */
    private void showProgressDialog(String message) {

        //hide any existing progress dialog
        hideProgressDialog();

        //show a new progress dialog
        progressDialog = new ProgressDialog(homeActivity);
        // A non-cancelable dialog blocks back-press dismissal while the request is in flight. An
        // earlier dialog is hidden first, so at most one is tracked in progressDialog.
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

    /**
     * hide progress dialog
     */
    private void hideProgressDialog() {

        // Does nothing when no dialog has been created yet or the current one is already
        // dismissed. This lets the callbacks and onPause both call it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    @Override
    public void onPause() {

        // Focus leaves the input fields before pausing, which runs the focus-loss validator of the
        // field that had focus. Any progress dialog is dismissed. If the request finishes later,
        // its callback's hideProgressDialog call then does nothing.
        changeFocus();
        hideProgressDialog();
        super.onPause();
    }

    /**
     * Clears focus from every text field except the agency name, then asks the submit text to take
     * focus.
     */
    private void changeFocus() {
        edtFirstName.clearFocus();
        edtLastName.clearFocus();
        edtEmail.clearFocus();
        edtContactNumber.clearFocus();
        tilEnquiry.getEditText().clearFocus();
        txtSubmit.requestFocus();
    }
}
