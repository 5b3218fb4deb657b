/*
 * Shows a form where the user says whether special conditions apply and, if so, enters a
 * conveyancer's name, phone, email and address for the winner id passed in the arguments. The host
 * activity is stored in onAttach and must be present before onCreateView, which inflates and binds
 * the views, reads the arguments and wires the yes/no radio group. onViewCreated creates the
 * progress dialog, locks and clears the fields, and fetches saved details. That fetch does one of
 * three things: it opens the post-auction screen when signing is complete, fills and unlocks the
 * form when a name is saved, or selects "no". Proceed validates the form and posts it, then opens
 * the same post-auction screen when the reply status is "ok".
 */
package com.PelleVel.CustomerApp.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.PelleVel.CustomerApp.models.conveyancer.ConveyancerAPIRequest;
import com.PelleVel.CustomerApp.models.conveyancer.GetConveyancerDataResponse;
import com.PelleVel.CustomerApp.retrofit.RetrofitCallback;
import com.PelleVel.CustomerApp.retrofit.RetrofitManager;
import com.PelleVel.CustomerApp.utils.AppUtilities;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import retrofit2.Call;

public class ConveyancerDetailsFragment extends BaseFragment {

    /**
     * Clickable prefix field; tapping it opens the country code menu through phoneCodeTapped.
     */
    @BindView(R.id.edt_number_prefix)
    TextInputEditText phoneCodeEdt;

    @BindView(R.id.edt_name)
    TextInputEditText nameEdt;
    @BindView(R.id.name_text_layout)
    TextInputLayout nameLayout;

    @BindView(R.id.edt_phone_number)
    TextInputEditText phoneEdt;

    @BindView(R.id.til_phone_number)
    TextInputLayout phoneLayout;

    @BindView(R.id.edt_email)
    TextInputEditText emailEdt;
    @BindView(R.id.til_email)
    TextInputLayout emailLayout;

    @BindView(R.id.edt_address)
    AppCompatEditText addressEdt;

    @BindView(R.id.error_address)
    TextView errorAddressTxt;

    /**
     * Checking "no" locks and clears the detail fields; any other check unlocks them.
     */
    @BindView(R.id.radio_group_special_conditions)
    RadioGroup radioGroupSpecialConditions;

    @BindView(R.id.radio_yes)
    RadioButton radioYes;

    @BindView(R.id.radio_no)
    RadioButton radioNo;

    /**
     * Argument keys written by newInstance and read back by getData.
     */
    public static final String KEY_ID = "key_winner_id";
    public static final String KEY_FROM = "key_from";

    /**
     * Set in onAttach; every other method uses it without a null check.
     */
    private HomeActivity homeActivity;
    public static String FRAGMENT_NAME = ConveyancerDetailsFragment.class.getSimpleName();
    /**
     * Created in onViewCreated, so it is still null while onCreateView runs.
     */
    private ProgressDialog progressDialog;

    private int winnerId;
    private boolean fromBidPortal, isSigningComplete;

    public ConveyancerDetailsFragment() {
    }

    /**
     * Puts the values in the arguments bundle rather than in fields, so they come back when the
     * system recreates the fragment.
     */
    public static ConveyancerDetailsFragment newInstance(int id, boolean fromBidPortal) {
        ConveyancerDetailsFragment fragment = new ConveyancerDetailsFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_ID, id);
        args.putBoolean(KEY_FROM, fromBidPortal);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conveyancer_details, container, false);
        // Fonts are applied to the whole inflated tree first; the three input layouts are styled
        // after binding because they are reached through bound fields.
        AppUtilities.changeAllFontsToMuseoSans500(homeActivity, view);
        ButterKnife.bind(this, view);
        nameLayout.setTypeface(AppUtilities.getMuseoSans500(homeActivity));
        phoneLayout.setTypeface(AppUtilities.getMuseoSans500(homeActivity));
        emailLayout.setTypeface(AppUtilities.getMuseoSans500(homeActivity));

        // winnerId must be read here, because onViewCreated fetches data with it right after this
        // method returns.
        getData();
        initViews();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressDialog = new ProgressDialog(homeActivity);
        // The form starts locked and empty, and stays that way until the fetch reports saved
        // details.
        disableFields();
        getConveyancerData();
    }

    private void getData() {
        // Assumes arguments exist, which holds only for instances built by newInstance.
        winnerId = getArguments().getInt(KEY_ID);
        fromBidPortal = getArguments().getBoolean(KEY_FROM);
    }

    @OnClick(R.id.edt_number_prefix)
    public void phoneCodeTapped(View view) {
        // Hides the keyboard and moves focus to the root view so no text field keeps the cursor
        // while the menu is open.
        homeActivity.hideKeyBoard(getView());
        getView().requestFocus();
        PopupMenu popupMenu = new PopupMenu(homeActivity, phoneCodeEdt);
        popupMenu.getMenuInflater().inflate(R.menu.country_code_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                String text = menuItem.getTitle().toString();
                // Keeps only the text between the first "(" and the first ")": a title such as
                // "Name (+44)" gives "+44". Each menu title must contain both brackets, because
                // without them substring is called with an end index of -1 and throws.
                phoneCodeEdt.setText(text.substring(text.indexOf("(") + 1, text.indexOf(")")));
                return true;
            }
        });
        popupMenu.show();
    }

    @OnClick(R.id.proceed_button)
    public void proceedButtonTapped(View view) {
        // Nothing is sent unless every visible check passes; the keyboard is hidden after the
        // request is queued.
        if (isValid()) {
            postConveyancerData();
            homeActivity.hideKeyBoard(getView());
        }
    }

    public void initViews() {
        radioGroupSpecialConditions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any id other than radio_no enables the fields, including -1, which RadioGroup
                // reports when the check is cleared.
                if (i == R.id.radio_no) {
                    disableFields();
                } else {
                    enableFields();
                }
            }
        });
    }

    /**
     * Besides locking the fields, this empties them, so a "no" answer posts blank values. The
     * phone prefix keeps its text.
     */
    public void disableFields() {
        nameEdt.setEnabled(false);
        phoneCodeEdt.setEnabled(false);
        phoneEdt.setEnabled(false);
        emailEdt.setEnabled(false);
        addressEdt.setEnabled(false);

        nameLayout.setAlpha(0.6F);
        phoneCodeEdt.setAlpha(0.6F);
        phoneLayout.setAlpha(0.6F);
        emailLayout.setAlpha(0.6F);
        addressEdt.setAlpha(0.6F);

        // Swaps the hint style to match the locked look; enableFields swaps it back.
        nameLayout.setHintTextAppearance(R.style.MyTextInputLayoutContactUsDisabled);
        emailLayout.setHintTextAppearance(R.style.MyTextInputLayoutContactUsDisabled);
        phoneLayout.setHintTextAppearance(R.style.MyTextInputLayoutContactUsDisabled);

        nameEdt.setText("");
        phoneEdt.setText("");
        emailEdt.setText("");
        addressEdt.setText("");
    }

    /**
     * Restores the enabled state, opacity and hint style but not the text that disableFields
     * cleared.
     */
    public void enableFields() {
        nameEdt.setEnabled(true);
        phoneCodeEdt.setEnabled(true);
        phoneEdt.setEnabled(true);
        emailEdt.setEnabled(true);
        addressEdt.setEnabled(true);

        nameLayout.setAlpha(1.0F);
        phoneCodeEdt.setAlpha(1.0F);
        phoneLayout.setAlpha(1.0F);
        emailLayout.setAlpha(1.0F);
        addressEdt.setAlpha(1.0F);

        nameLayout.setHintTextAppearance(R.style.MyTextInputLayoutContactUs);
        emailLayout.setHintTextAppearance(R.style.MyTextInputLayoutContactUs);
        phoneLayout.setHintTextAppearance(R.style.MyTextInputLayoutContactUs);
    }

    private void navigateToPostAuction() {
        homeActivity.showFragment(PostAuctionFragment.newInstance(
                winnerId, false),
                PostAuctionFragment.FRAGMENT_NAME,
                homeActivity.getBackStackListener());
        homeActivity.setPostAuction(false);
    }

    /**
     * Name and address are trimmed and email is sent as typed. The country code is sent only when
     * a phone number is present.
     */
    public void postConveyancerData() {
        ConveyancerAPIRequest request = new ConveyancerAPIRequest();
        request.setName(nameEdt.getText().toString().trim());
        request.setAddress(addressEdt.getText().toString().trim());
        request.setEmail(emailEdt.getText().toString());
        // A number made only of spaces, such as "  ", trims to empty, so phoneNumber becomes ""
        // and no country code is set.
        if (phoneEdt.getText().toString().trim().contentEquals("")) {
            request.setPhoneNumber("");
        } else {
            request.setPhoneNumber(phoneEdt.getText().toString());
            request.setCountryCode(phoneCodeEdt.getText().toString());
        }

        if (AppUtilities.isNetworkAvailable(homeActivity)) {
            showProgressDialog(getResources().getString(R.string.please_wait));
            Call call = RetrofitManager.getInstance(homeActivity).postConveyancerDetailsForWinner(winnerId, request);
            call.enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel baseResponseModel) {
                    hideProgressDialog();
                    // Status is compared without case; any other status shows the server's message
                    // and leaves the form open.
                    if (baseResponseModel.getStatus().equalsIgnoreCase("ok")) {
                        // The drawer was locked in onResume and is released only on this success
                        // path, just before leaving.
                        homeActivity.unlockWhiteNavigationDrawer();
                        navigateToPostAuction();
                    } else {
                        homeActivity.showToast(baseResponseModel.getMessage().toString(), false);
                    }
                }

                @Override
                public void onFailureResponse(Call call, String failureMessage) {
                    hideProgressDialog();
                    homeActivity.showToast(failureMessage, true);
                }
            });
        } else {
            homeActivity.showToast(getResources().getString(R.string.network_not_available), true);
        }
    }

    /**
     * Fetches the winner's saved conveyancer record and sets the screen from it; a status other
     * than "ok" changes nothing on the form.
     */
    void getConveyancerData() {
        if (AppUtilities.isNetworkAvailable(homeActivity)) {
            showProgressDialog(getResources().getString(R.string.please_wait));
            Call call = RetrofitManager.getInstance(homeActivity).getConveyancerDetailsForWinner(winnerId);
            call.enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel baseResponseModel) {
                    hideProgressDialog();
                    // Assumes this call's callback always delivers a GetConveyancerDataResponse.
                    GetConveyancerDataResponse response = (GetConveyancerDataResponse) baseResponseModel;
                    if (baseResponseModel.getStatus().equalsIgnoreCase("ok")) {
                        // Once signing is complete the form is skipped and the post-auction screen
                        // opens, as after a successful post.
                        if (response.getData().isSigningComplete()) {
                            homeActivity.unlockWhiteNavigationDrawer();
                            navigateToPostAuction();
                        } else {
                            // A non-empty saved name counts as a "yes" answer; an empty name
                            // counts as "no".
                            if (response.getData().getName().length() != 0) {
                                enableFields();
                                nameEdt.setText(response.getData().getName());
                                // Any exception while reading the phone, such as a null number, is
                                // swallowed and leaves both phone fields untouched.
                                try {
                                    if (!response.getData().getPhoneNumber().contentEquals("")) {
                                        phoneCodeEdt.setText(response.getData().getCountryCode());
                                        phoneEdt.setText(response.getData().getPhoneNumber());
                                    }
                                } catch (Exception ignored) {}
                                emailEdt.setText(response.getData().getEmail());
                                addressEdt.setText(response.getData().getAddress());
                                // Checking "yes" also fires the group listener, which calls
                                // enableFields again.
                                radioYes.setChecked(true);
                                radioNo.setChecked(false);
                            } else {
                                // If "no" is already checked, no change event fires, so
                                // disableFields is also called directly.
                                radioNo.setChecked(true);
                                disableFields();
                            }
                        }
                    }
                }

                @Override
                public void onFailureResponse(Call call, String failureMessage) {
                    hideProgressDialog();
                    homeActivity.showToast(failureMessage, true);
                }
            });
        } else {
            homeActivity.showToast(getResources().getString(R.string.network_not_available), true);
        }
    }


    /**
     * All three checks run so that each layout's error is set or cleared. Name is required only
     * while enabled; phone and email are optional but must be valid when given. Focus ends on the
     * last failing field: an empty name plus a bad email leaves focus on email.
     */
    private Boolean isValid() {
        Boolean isValid = true;
        if (nameEdt.isEnabled() && nameEdt.getText().toString().trim().isEmpty()) {
            nameLayout.setError(getString(R.string.required_field));
            nameEdt.requestFocus();
            isValid = false;
        } else {
            nameLayout.setErrorEnabled(false);
        }
        // Emptiness is tested on the raw text, but validity on the trimmed text.
        if (phoneEdt.getText().toString().isEmpty()) {
            phoneLayout.setErrorEnabled(false);
        } else if (!AppUtilities.isValidPhone(phoneEdt.getText().toString().trim())) {
            phoneLayout.setError(getString(R.string.please_enter_valid_phone));
            phoneEdt.requestFocus();
            isValid = false;
        } else {
            phoneLayout.setErrorEnabled(false);
        }
        if (emailEdt.getText().toString().isEmpty()) {
            emailLayout.setErrorEnabled(false);
        } else if (!AppUtilities.isValidEmail(emailEdt.getText().toString().trim())) {
            emailLayout.setError(getString(R.string.please_enter_valid_email));
            emailEdt.requestFocus();
            isValid = false;
        } else {
            emailLayout.setErrorEnabled(false);
        }
        return isValid;
    }

    public boolean isFromBidPortal() {
        return fromBidPortal;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Any Activity host is cast to HomeActivity, so a different activity type throws
        // ClassCastException here.
        if (context instanceof Activity) {
            homeActivity = (HomeActivity) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume sets the title and toolbar, keeps the screen on and locks the drawer;
        // onPause undoes only the screen flag.
        homeActivity.updateTitle("Conveyancer Details");
        homeActivity.showBackToResult();
        homeActivity.showToolbarWhite();
        homeActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        homeActivity.lockWhiteNavigationDrawer();
    }

    @Override
    public void onPause() {
        // Dismisses a visible dialog so it does not outlive the paused screen.
        hideProgressDialog();
        super.onPause();
        homeActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void showProgressDialog(String message) {
        progressDialog.setMessage(message);
        // Not cancelable, so the user cannot dismiss it while a request is running.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideProgressDialog() {
        // The null check covers a pause before onViewCreated has created the dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the keep-screen-on flag again in case the view is destroyed without another
        // pause.
        homeActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroyView();

    }
}
