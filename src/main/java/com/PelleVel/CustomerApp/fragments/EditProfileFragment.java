/*
 * Shows an editable profile form for the current user inside the home activity and sends changes
 * to the server. The user object is set from outside before the view is built, copied into the
 * fields, and copied back from the fields when a save control is tapped. Input is checked for
 * empty fields first and then for format, and only valid input is sent through the Retrofit
 * manager. On success the local copy and the stored user are updated and a dialog leads back. A
 * single click timestamp debounces every control, and a pending flag keeps the progress dialog
 * consistent across pause and resume.
 */
package com.PelleVel.CustomerApp.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.manager.PreferenceManager;
import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.PelleVel.CustomerApp.models.User;
import com.PelleVel.CustomerApp.retrofit.RetrofitCallback;
import com.PelleVel.CustomerApp.retrofit.RetrofitManager;
import com.PelleVel.CustomerApp.utils.AppUtilities;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import retrofit2.Call;

public class EditProfileFragment extends BaseFragment implements HomeActivity.HomeScreenInteractionListener, ChangePasswordFragment.PasswordChangeListener {

    public static String FRAGMENT_NAME = "EditProfileFragment";

    /**
     * Used as the fragment-manager tag for the change-password dialog.
     */
    private static final String PASSWORD_POP_UP = "Change Password";
    /**
     * Delay in milliseconds before the country-code popup opens, giving the keyboard time to close
     * first.
     */
    private static final long KEYBOARD_DELAY = 100;

    private PopupMenu popupMenu;
    private HomeActivity homeActivity;
    private RelativeLayout rlvContactNumber, rlvInputLayout;
    private TextInputEditText edtContactNumber, edtCountryCode, edtEmailAddress, edtFirstName, edtLastName, edtPassword;
    private TextInputLayout tilFirstName, tilLastName, tilContactNumber, tilEmailAddress;
    private TextView txtUserFullName, txtToolbarName, txtCancel, txtSave;
    private ImageView imgMenuIcon, imgSave;
    private ScrollView scrollView;
    /**
     * Shared by all debounced controls, so a tap on one control within 300 ms of a tap on any
     * other is ignored; for example, taps at 1000 ms and 1200 ms give 200 < 300, and the second is
     * dropped.
     */
    private long lastClickTime;
    /**
     * Must be set through setCurrentUser before onCreateView runs, or the fields stay empty.
     */
    private User currentUser;
    private Button btnChange;
    private ProgressDialog progressDialog;
    /**
     * True from the moment an update request is sent until either callback runs; onResume reads it
     * to show the progress dialog again.
     */
    private boolean updatePending;

    public static EditProfileFragment newInstance() {
        return new EditProfileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // homeActivity is already set by onAttach at this point, so it can be used for the font
        // change.
        View view = inflater.inflate(R.layout.fragment_edit_my_profile, container, false);
        AppUtilities.changeAllFontsToMuseoSans500(homeActivity, view);
        // Views must be looked up before listeners are attached and before fields are filled,
        // because both steps use the fields set here.
        initVariables(view);
        setupClicks(view);
        setupProfileDetails();
        return view;
    }

    private void setupClicks(View view) {
        // Consume touches on the root so they don't pass through to views underneath
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        imgMenuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same 300 ms debounce used by every control; lastClickTime is updated only when
                // the tap is accepted.
                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                homeActivity.openMenuDrawer();
            }
        });
        imgSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the debounce check, so even an ignored tap closes
                // it.
                hideKeyboard();
                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                if (validateInputFields()) {
                    // Validation runs first, so the user object is only built and sent when every
                    // field passed.
                    User user = getEditUserDetails();
                    saveProfileDetails(user);
                }
            }
        });
        edtLastName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false lets the editor still apply its default handling for the action
                // after the popup is scheduled.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    hideKeyboard();
                    showCountryCodeWithDelay();
                }
                return false;
            }
        });
        edtCountryCode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for every event consumes the touch, so the field is never focused
                // for typing; only the release opens the country-code popup.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideKeyboard();
                    if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                        return true;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    showCountryCode();
                }
                return true;
            }
        });
        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                showChangePassword();
            }
        });
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the scroll view still scroll after the keyboard is hidden.
                hideKeyboard();
                return false;
            }
        });

        // Runs the same validate-and-save path as imgSave, but on ACTION_UP of a touch instead of
        // a click.
        txtSave.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideKeyboard();
                    if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                        return true;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    if (validateInputFields()) {
                        User user = getEditUserDetails();
                        saveProfileDetails(user);
                    }
                }
                return true;
            }
        });

        txtCancel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideKeyboard();
                    if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                        return true;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    // Cancel only navigates back; nothing typed is saved.
                    homeActivity.onBackPressed();
                }
                return true;
            }
        });
        setupErrorHandlers();
    }

    /**
     * The returned object is the same instance as currentUser, not a copy, so the field values are
     * written into it before the request is sent. The email is read from a disabled field, so it
     * keeps the value loaded from the user. The password is cleared so this request never carries
     * one.
     */
    private User getEditUserDetails() {
        User user = currentUser;

        user.setFirstName(edtFirstName.getText().toString());
        user.setLastName(edtLastName.getText().toString());
        user.setCountryCode(edtCountryCode.getText().toString());
        user.setPhone(edtContactNumber.getText().toString());
        user.setEmail(edtEmailAddress.getText().toString());
        user.setPassword(null);
        return user;
    }

    private void showCountryCodeWithDelay() {
        // Posted on a new Handler for the current thread, so the focus change and popup run after
        // KEYBOARD_DELAY on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                edtCountryCode.requestFocus();
                showCountryCode();
            }
        }, KEYBOARD_DELAY);
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            // getCurrentFocus returns null when no view has focus; the resulting
            // NullPointerException is caught and only logged.
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (NullPointerException e) {
            Log.v("HideKeyboard", e.toString());
        }
    }

    private void showChangePassword() {
        ChangePasswordFragment fragment = ChangePasswordFragment.newInstance();
        // This fragment is registered as the dialog's listener before it is shown.
        fragment.setListener(this);
        fragment.show(homeActivity.getSupportFragmentManager(), PASSWORD_POP_UP);
    }

    private void setupErrorHandlers() {
        // Each listener clears its field's error on any touch and returns false, so the field
        // still gets focus and cursor placement from the same touch.
        edtFirstName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tilFirstName.setError(null);
                tilFirstName.setErrorEnabled(false);
                return false;
            }
        });

        edtLastName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tilLastName.setError(null);
                tilLastName.setErrorEnabled(false);
                return false;
            }
        });

        edtContactNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tilContactNumber.setError(null);
                tilContactNumber.setErrorEnabled(false);
                return false;
            }
        });
        edtEmailAddress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tilEmailAddress.setError(null);
                tilEmailAddress.setErrorEnabled(false);
                return false;
            }
        });
    }

    /**
     * Format checks run only when no required field is empty, so an empty field shows only the
     * required-field error. Every format check runs even after one fails, so all bad fields are
     * marked at once. The email has no empty check and gets only the format check.
     */
    private boolean validateInputFields() {
        boolean valid = true;
        if (!checkForEmptyFields()) {
            if (!AppUtilities.isValidName(edtFirstName.getText().toString())) {
                valid = false;
                tilFirstName.setError(getResources().getString(R.string.please_enter_valid_first_name));
            }
            if (!AppUtilities.isValidName(edtLastName.getText().toString())) {
                valid = false;
                tilLastName.setError(getResources().getString(R.string.please_enter_valid_last_name));
            }
            if (!AppUtilities.isValidPhone(edtContactNumber.getText().toString())) {
                valid = false;
                tilContactNumber.setError(getResources().getString(R.string.please_enter_valid_phone));
            }
            if (!AppUtilities.isValidEmail(edtEmailAddress.getText().toString())) {
                valid = false;
                tilEmailAddress.setError(getResources().getString(R.string.please_enter_valid_email));
            }
        } else
            valid = false;
        return valid;
    }

    private boolean checkForEmptyFields() {
        // First name, last name and contact number are all checked, with no early return, so every
        // empty required field gets its error.
        boolean empty = false;
        if (checkIfInputEmpty(edtFirstName)) {
            empty = true;
            tilFirstName.setError(getResources().getString(R.string.required_field));
        }
        if (checkIfInputEmpty(edtLastName)) {
            empty = true;
            tilLastName.setError(getResources().getString(R.string.required_field));
        }
        if (checkIfInputEmpty(edtContactNumber)) {
            empty = true;
            tilContactNumber.setError(getResources().getString(R.string.required_field));
        }
        return empty;
    }

    private boolean checkIfInputEmpty(AppCompatEditText appCompatEditText) {
        boolean empty = false;
        if (appCompatEditText.getText().toString().isEmpty()) {
            empty = true;
            // Because the checks run in order, the last empty field ends up focused; with all
            // three empty the contact number gets focus.
            appCompatEditText.requestFocus();
        }
        return empty;
    }

    private void showCountryCode() {
        // A new popup is built on each call and anchored to the country-code field.
        popupMenu = new PopupMenu(getContext(), edtCountryCode);
        popupMenu.getMenuInflater().inflate(R.menu.country_code_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                String code = item.getTitle().toString();
                // Each menu title must contain "(" before ")"; only the text between them is kept,
                // so a title "Abc (+12)" sets the field to "+12".
                String shortCode = code.substring(code.indexOf("(") + 1, code.indexOf(")"));
                edtCountryCode.setText(shortCode);
                return true;
            }
        });
        popupMenu.show();
    }

    private void saveProfileDetails(User user) {
        // With no network the method returns without sending, showing a dialog or changing
        // updatePending.
        if (AppUtilities.isNetworkAvailable(getContext())) {
            showProgressDialog(getResources().getString(R.string.please_wait));
            // Set after the dialog is shown so that a pause during the request, which dismisses
            // the dialog, can be followed by onResume showing it again.
            updatePending = true;
            RetrofitManager.getInstance(getContext()).updateCurrentUser(user).enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel model) {
                    // Cleared before the dialog is hidden, so a later onResume will not show it
                    // again.
                    updatePending = false;
                    hideProgressDialog();
                    if (model.isSuccess()) {
                        // The dialog is shown only while the fragment is attached, but the local
                        // user and stored preferences are updated either way.
                        if (getActivity() != null)
                            showMessageWithRedirect(getString(R.string.profile_update_success));
                        saveUpdatedUserDetails();
                    } else {
                        if (getActivity() != null)
                            showMessage(model.getMessage());
                    }
                }

                @Override
                public void onFailureResponse(Call call, String message) {
                    updatePending = false;
                    hideProgressDialog();
                    // The failure message from the callback is shown as an error alert only while
                    // the fragment is attached.
                    if (getActivity() != null)
                        showMessage(message);
                }
            });

        }
    }

    private void showMessage(String message) {
        homeActivity.showErrorAlert(message);
    }

    private void showMessageWithRedirect(String message) {
        // OK dismisses the dialog and navigates back out of this screen; cancel only dismisses it.
        OKCancelDialogFragment fragment = OKCancelDialogFragment.newInstance(message, null, "OK", null);
        fragment.setSelectionListener(new OKCancelDialogFragment.SelectionListener() {
            @Override
            public void onOkClicked(Dialog dialog) {
                dialog.dismiss();
                homeActivity.onBackPressed();
            }

            @Override
            public void onCancelClicked(Dialog dialog) {
                dialog.dismiss();
            }
        });
        fragment.show(homeActivity.getSupportFragmentManager(), "OKCancelDialogFragment");
    }

    private void saveUpdatedUserDetails() {
        // Reads the fields again rather than using the sent object, then stores the updated user
        // through PreferenceManager so it persists beyond this screen.
        String userName = edtFirstName.getText().toString() + " " + edtLastName.getText().toString();
        txtUserFullName.setText(userName);
        currentUser.setFirstName(edtFirstName.getText().toString());
        currentUser.setLastName(edtLastName.getText().toString());
        currentUser.setCountryCode(edtCountryCode.getText().toString());
        currentUser.setPhone(edtContactNumber.getText().toString());
        currentUser.setEmail(edtEmailAddress.getText().toString());

        PreferenceManager.getInstance(getContext()).saveCurrentUser(currentUser);
    }

    private void showProgressDialog(String message) {
        // A new non-cancelable dialog is made on each call, so the user cannot dismiss it while
        // the request runs.
        progressDialog = new ProgressDialog(homeActivity);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideProgressDialog() {
        // Safe to call when no dialog was ever made or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void setupProfileDetails() {
        // With no user set nothing is filled; the header name is built as first name, a space,
        // then last name.
        if (currentUser != null) {
            String userName = currentUser.getFirstName() + " " + currentUser.getLastName();
            txtUserFullName.setText(userName);
            edtFirstName.setText(currentUser.getFirstName());
            edtLastName.setText(currentUser.getLastName());
            edtCountryCode.setText(currentUser.getCountryCode());
            edtContactNumber.setText(currentUser.getPhone());
            edtEmailAddress.setText(currentUser.getEmail());
        }
    }

    private void initVariables(View view) {
        // Resetting to 0 makes the first tap after the view is created always pass the debounce
        // check.
        lastClickTime = 0;
        txtToolbarName = view.findViewById(R.id.toolbar_title);
        txtUserFullName = view.findViewById(R.id.txt_name);
        txtCancel = view.findViewById(R.id.txt_cancel);
        txtSave = view.findViewById(R.id.txt_save);
        imgSave = view.findViewById(R.id.img_save);
        edtContactNumber = view.findViewById(R.id.edt_contact_number);
        edtCountryCode = view.findViewById(R.id.edt_number_prefix);
        edtEmailAddress = view.findViewById(R.id.edt_email);
        edtFirstName = view.findViewById(R.id.edt_first_name);
        edtLastName = view.findViewById(R.id.edt_last_name);
        edtPassword = view.findViewById(R.id.edt_password);
        tilFirstName = view.findViewById(R.id.til_first_name);
        tilLastName = view.findViewById(R.id.til_last_name);
        tilContactNumber = view.findViewById(R.id.til_contact_number);
        rlvContactNumber = view.findViewById(R.id.rlv_contact_number);
        tilEmailAddress = view.findViewById(R.id.til_email);
        btnChange = view.findViewById(R.id.btn_change);
        imgMenuIcon = view.findViewById(R.id.img_nav);
        scrollView = view.findViewById(R.id.scrollview);
        rlvInputLayout = view.findViewById(R.id.input_layout_holder);
        // Unless the isTab resource is true, the image save control is hidden and txtSave is used
        // to save.
        if(!getResources().getBoolean(R.bool.isTab)){
            imgSave.setVisibility(View.INVISIBLE);
        }
        // TYPE_NULL keeps the soft keyboard from opening for the country code, which is set only
        // from the popup.
        edtCountryCode.setInputType(InputType.TYPE_NULL);
        // The email is shown but cannot be edited, though its text is still sent on save.
        edtEmailAddress.setEnabled(false);
        AppUtilities.changeAllFontsToMuseoSans500(getContext(), view);
    }

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    @Override
    public void onResume() {
        super.onResume();
        homeActivity.updateTitle("Edit My Profile");
        txtToolbarName.setText(getString(R.string.edit_my_profile));
        homeActivity.hideBackToResult();
        homeActivity.hideToolbarWhite();
        homeActivity.hideToolbarRed();
        homeActivity.unlockNavigationDrawer();
        // A request still in flight when the screen was paused gets its progress dialog back here.
        if (updatePending)
            showProgressDialog(getResources().getString(R.string.please_wait));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        imgSave.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // homeActivity is set only when the context is an Activity, and the other methods call
            // it without a null check.
            homeActivity = (HomeActivity) context;
        }
    }

    @Override
    public void onMenuClicked() {
        // Closes the keyboard and moves focus to the input holder so no edit field keeps focus
        // while the menu is used.
        hideKeyboard();
        rlvInputLayout.requestFocus();
    }

    @Override
    public void onUnauthorizedChange() {
        // Logs the user out through the home activity.
        homeActivity.logout();
    }

    @Override
    public void onPause() {
        // Focus is moved and the progress dialog dismissed before the superclass pause;
        // updatePending is left as it is so onResume can restore the dialog.
        changeFocus();
        hideProgressDialog();
        super.onPause();
    }

    private void changeFocus() {
        edtFirstName.clearFocus();
        edtLastName.clearFocus();
        edtContactNumber.clearFocus();
        // Moves focus to the cancel text so none of the edit fields keeps it while paused.
        txtCancel.requestFocus();
    }

    @Override
    public void onImgBackPressed() {

    }
}
