/*
 * Shows a modal dialog that either changes the signed-in user's password (current, new and confirm
 * fields) or resets it from a reset link (new and confirm only). Setup runs in onCreateDialog:
 * inflate the layout, bind the views in initViews, then wire the listeners in initClicks. A submit
 * tap is first checked for empty fields, then for password validity, then for a confirm mismatch.
 * Only then does it send one Retrofit request while a blocking progress dialog is shown. Each
 * server or network outcome opens an OK dialog whose OK button closes this one, and a message
 * containing "unauthorised" also notifies the registered listener.
 */
package com.PelleVel.CustomerApp.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.BaseActivity;
import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.PelleVel.CustomerApp.models.PasswordModel;
import com.PelleVel.CustomerApp.retrofit.RetrofitCallback;
import com.PelleVel.CustomerApp.retrofit.RetrofitManager;
import com.PelleVel.CustomerApp.utils.AppUtilities;
import com.google.android.material.textfield.TextInputLayout;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.tracing.Trace;

import retrofit2.Call;

/**
 * Implements the New Relic agent's TraceFieldInterface so that a trace can be attached to the
 * fragment through _nr_setTrace.
 */
public class ChangePasswordFragment extends DialogFragment implements TraceFieldInterface {

    /**
     * Holds the last trace passed to _nr_setTrace and is not read anywhere else in this class.
     */
    public Trace _nr_trace;

    @Override
    public void _nr_setTrace(Trace trace) {
        _nr_trace = trace;
    }
    private TextView txtTitle;
    private AppCompatEditText edtCurrentPassword, edtNewPassword, edtConfirmPassword;
    private Button btnCancel, btnChangePassword;
    private ProgressDialog progressDialog;
    private TextInputLayout lytCurrentPassword, lytNewPassword, lytConfirmPassword;
    private ImageView imgTooltip;
    private LinearLayout llInputFieldContainer, llBtnHolder;
    /**
     * Time in elapsedRealtime milliseconds of the last accepted tap. All four debounced listeners
     * share it, so a tap on any one of them blocks the others for 300 ms.
     */
    private long lastClickTime;
    /**
     * isResetPassword picks the reset flow over the change flow. passwordTipShown makes the
     * automatic tooltip on the new-password field appear at most once per fragment instance.
     */
    private boolean isResetPassword, passwordTipShown;
    /**
     * Values for the reset request, set only by setResetPaswordScreen. They are passed to
     * resetUserPassword as hashValue first, then timeHash.
     */
    private String timeHash, hashValue;
    private View dummyView;
    /**
     * Optional callback. Each null check before its use means a missing listener just skips the
     * unauthorised notification.
     */
    private PasswordChangeListener listener;

    public static ChangePasswordFragment newInstance() {
        return new ChangePasswordFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.FragmentStyle);
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_change_password, null);
        dialog.setContentView(view);
        initViews(view);
        initClicks();
        return dialog;
    }

    /**
     * May be called at any time before the user acknowledges a message, because the listener field
     * is read only when OK is tapped.
     */
    public void setListener(PasswordChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Hides the soft keyboard for whichever window holds the given view. It does nothing once the
     * fragment is detached, because there is then no activity to supply the InputMethodManager.
     */
    private void hideKeyBoardForced(View mOutside) {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mOutside.getWindowToken(), 0);
        }
    }

    private void initClicks() {
        // Taps on the empty parts of the field container and the button row dismiss the keyboard.
        // For example, with lastClickTime at 1000, a tap at 1200 is ignored (200 < 300) and leaves
        // lastClickTime unchanged, so a tap at 1350 is accepted.
        llInputFieldContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                hideKeyBoardForced(view);
            }
        });

        llBtnHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                hideKeyBoardForced(view);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                dismiss();
            }
        });
        // The same 300 ms guard stops a double tap from sending two password requests and stacking
        // two progress dialogs.
        btnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                updateUserPassword();
            }
        });
        // The info icon is not debounced, so quick repeated taps can open several tooltip dialogs.
        imgTooltip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPasswordTooltip();
            }
        });
        // On the first finger lift over the new-password field the validation rules are shown
        // once. Returning false lets the field still handle the touch normally, so it still gains
        // focus and places the cursor.
        edtNewPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!passwordTipShown) {
                        showPasswordTooltip();
                        passwordTipShown = true;
                    }
                }
                return false;
            }
        });
        setupErrorHandlers();
    }

    /**
     * Opens an OK-only dialog with the password rules. Confirming it reveals the info icon if it
     * was hidden, so the rules can be reopened later from there. The host activity must be a
     * BaseActivity, or the cast when showing the dialog fails.
     */
    private void showPasswordTooltip() {
        OKCancelDialogFragment fragment = OKCancelDialogFragment.newInstance(getResources().getString(R.string.password_not_valid), getResources().getString(R.string.password_validation), getResources().getString(R.string.ok), null);
        fragment.setSelectionListener(new OKCancelDialogFragment.SelectionListener() {
            @Override
            public void onOkClicked(Dialog dialog) {
                dialog.dismiss();
                if (imgTooltip.getVisibility() != View.VISIBLE) {
                    imgTooltip.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelClicked(Dialog dialog) {
                dialog.dismiss();

            }
        });
        fragment.show(((BaseActivity) getActivity()).getSupportFragmentManager(), "OKCancelDialogFragment");
    }

    /**
     * Must be called before the dialog is created. initViews reads isResetPassword only once, to
     * hide the current-password field, and the validation methods read it to skip that field.
     */
    public void setResetPaswordScreen(String timeHash, String hashValue) {
        this.isResetPassword = true;
        this.timeHash = timeHash;
        this.hashValue = hashValue;
    }

    /**
     * Each watcher removes its field's error as soon as the text changes, so an error stays
     * visible only until the user edits that field.
     */
    private void setupErrorHandlers() {
        edtCurrentPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (lytCurrentPassword.isErrorEnabled()) {
                    lytCurrentPassword.setErrorEnabled(false);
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
                if (lytConfirmPassword.isErrorEnabled()) {
                    lytConfirmPassword.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        edtNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Clearing the new-password error also collapses dummyView to GONE, undoing the
            // INVISIBLE state set when that error was raised.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (lytNewPassword.isErrorEnabled()) {
                    lytNewPassword.setErrorEnabled(false);
                    dummyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        edtNewPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean gainFocus) {
                if (gainFocus) {
                    if (!passwordTipShown) {
                    }
                }
            }
        });
    }

    /**
     * The || short-circuits, so the mismatch check, and its error on the confirm field, runs only
     * after every field has passed validation.
     */
    private void updateUserPassword() {
        if (!validateInputFields() || !checkForPasswordMismatch())
            return;

        String newPassword = edtNewPassword.getText().toString();
        String currPassword = edtCurrentPassword.getText().toString();
        // The current-password text is read in both flows but is used only by changeOldPassword.
        if (isResetPassword) {
            resetUserPassword(newPassword);
        } else {
            changeOldPassword(currPassword, newPassword);
        }
    }

    /**
     * Sends the new password with null in the second PasswordModel slot, where the change flow
     * puts the current password. Every callback path hides the progress dialog first.
     */
    private void resetUserPassword(String newPassword) {
        if (AppUtilities.isNetworkAvailable(getActivity())) {
            showProgressDialog(getResources().getString(R.string.please_wait));
            PasswordModel request = new PasswordModel(newPassword, null);
            // The request runs asynchronously. By the time it finishes the fragment may be
            // detached, which is why each dialog is shown only after getActivity() is checked.
            RetrofitManager.getInstance(getActivity()).resetUserPassword(hashValue, timeHash, request)
                    .enqueue(new RetrofitCallback() {
                        @Override
                        public void onSuccessResponse(Call call, BaseResponseModel responseModel) {
                            hideProgressDialog();
                            if (responseModel.isSuccess()) {
                                if (getActivity() != null) {
                                    showResetSuccessMessage();
                                }
                            } else {
                                if (getActivity() != null) {
                                    showMessage(responseModel.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onFailureResponse(Call call, String message) {
                            hideProgressDialog();
                            if (getActivity() != null) {
                                showMessage(message);
                            }
                        }
                    });
        } else {
            // With no network nothing is sent, and the same message dialog is used. Tapping its OK
            // still closes this fragment.
            showMessage(getResources().getString(R.string.network_not_available));
        }
    }

    /**
     * Same pattern as resetUserPassword, except that the current password goes with the new one
     * and there are no hash values in the call.
     */
    private void changeOldPassword(String currPassword, String newPassword) {
        if (AppUtilities.isNetworkAvailable(getActivity())) {
            showProgressDialog(getResources().getString(R.string.please_wait));
            PasswordModel request = new PasswordModel(newPassword, currPassword);
            RetrofitManager.getInstance(getActivity()).updateUserPassword(request)
                    .enqueue(new RetrofitCallback() {
                        @Override
                        public void onSuccessResponse(Call call, BaseResponseModel responseModel) {
                            hideProgressDialog();
                            if (responseModel.isSuccess()) {
                                if (getActivity() != null) {
                                    // Uses the titled variant of showMessage. Its OK handler also
                                    // scans the success text for "unauthorised" before closing.
                                    showMessage(getString(R.string.password_changed), getString(R.string.title_password_reset));
                                }
                            } else {
                                if (getActivity() != null) {
                                    showMessage(responseModel.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onFailureResponse(Call call, String message) {
                            hideProgressDialog();
                            if (getActivity() != null) {
                                showMessage(message);
                            }
                        }
                    });
        } else {
            showMessage(getResources().getString(R.string.network_not_available));
        }
    }

    /**
     * Shows a message with a title. On OK it calls the listener only if the message text contains
     * the lowercase word "unauthorised", using a case-sensitive match. The close happens only
     * while the fragment is attached. Cancel dismisses just the message dialog.
     */
    private void showMessage(final String message, String title) {
        OKCancelDialogFragment fragment = OKCancelDialogFragment.newInstance(message, title, getResources().getString(R.string.ok), null);
        fragment.setSelectionListener(new OKCancelDialogFragment.SelectionListener() {
            @Override
            public void onOkClicked(Dialog dialog) {
                if (message.contains("unauthorised")){
                    if (listener != null){
                        listener.onUnauthorizedChange();
                    }
                }
                if (getActivity() != null) {
                    dialog.dismiss();
                    closeChangePassword();
                }
            }

            @Override
            public void onCancelClicked(Dialog dialog) {
                dialog.dismiss();
            }
        });
        fragment.show(((BaseActivity) getActivity()).getSupportFragmentManager(), "OKCancelDialogFragment");
    }

    /**
     * Same as the titled overload but with a null title. Both network error strings and server
     * messages come through here.
     */
    private void showMessage(final String message) {
        OKCancelDialogFragment fragment = OKCancelDialogFragment.newInstance(message, null, getResources().getString(R.string.ok), null);
        fragment.setSelectionListener(new OKCancelDialogFragment.SelectionListener() {
            @Override
            public void onOkClicked(Dialog dialog) {
                if (message.contains("unauthorised")){
                    if (listener != null){
                        listener.onUnauthorizedChange();
                    }
                }
                if (getActivity() != null) {
                    dialog.dismiss();
                    closeChangePassword();
                }
            }

            @Override
            public void onCancelClicked(Dialog dialog) {
                dialog.dismiss();
            }
        });
        fragment.show(((BaseActivity) getActivity()).getSupportFragmentManager(), "OKCancelDialogFragment");
    }

    /**
     * Shows the reset-success dialog. Unlike showMessage it never checks the text or calls the
     * listener, and OK simply closes both dialogs.
     */
    private void showResetSuccessMessage() {
        OKCancelDialogFragment fragment = OKCancelDialogFragment.newInstance(getString(R.string.reset_success_message), getString(R.string.title_password_reset), getResources().getString(R.string.ok), null);
        fragment.setSelectionListener(new OKCancelDialogFragment.SelectionListener() {
            @Override
            public void onOkClicked(Dialog dialog) {
                if (getActivity() != null) {
                    dialog.dismiss();
                    closeChangePassword();
                }
            }

            @Override
            public void onCancelClicked(Dialog dialog) {
                dialog.dismiss();
            }
        });
        fragment.show(((BaseActivity) getActivity()).getSupportFragmentManager(), "OKCancelDialogFragment");
    }

    private void closeChangePassword() {
        dismiss();
    }

    /**
     * Compares the two fields with exact, case-sensitive String equality. For example, "Secret1"
     * and "secret1" fail and put the mismatch error on the confirm field.
     */
    private boolean checkForPasswordMismatch() {
        boolean result = true;

        String newPassword = edtNewPassword.getText().toString();
        String confirmPassword = edtConfirmPassword.getText().toString();

        if (!newPassword.equals(confirmPassword)) {
            result = false;
            edtConfirmPassword.requestFocus();
            lytConfirmPassword.setError(getResources().getString(R.string.password_mismatch));
        }
        return result;
    }

    /**
     * An empty field returns false at once without running the validity checks. Otherwise all
     * checked fields are validated rather than stopping at the first failure, so every invalid
     * field shows its error. Because each failure requests focus in turn, the last failing field,
     * in order current, new, confirm, ends up focused.
     */
    private boolean validateInputFields() {
        boolean result = true;

        if (!checkForEmptyInputs()) {
            return false;
        }

        if (!isResetPassword) {
            if (!AppUtilities.isValidPassword(edtCurrentPassword.getText().toString())) {
                result = false;
                edtCurrentPassword.requestFocus();
                lytCurrentPassword.setError(getResources().getString(R.string.please_enter_valid_password));
            }
        }

        if (!AppUtilities.isValidPassword(edtNewPassword.getText().toString())) {
            result = false;
            edtNewPassword.requestFocus();
            lytNewPassword.setError(getResources().getString(R.string.please_enter_valid_password));
            // dummyView becomes INVISIBLE while the new-password field shows an error. The
            // new-password watcher sets it back to GONE.
            dummyView.setVisibility(View.INVISIBLE);
        }

        if (!AppUtilities.isValidPassword(edtConfirmPassword.getText().toString())) {
            result = false;
            edtConfirmPassword.requestFocus();
            lytConfirmPassword.setError(getResources().getString(R.string.please_enter_valid_password));
        }

        return result;
    }

    /**
     * Marks every empty field, not just the first. The current-password field is skipped in reset
     * mode because it is hidden there.
     */
    private boolean checkForEmptyInputs() {
        boolean result = true;

        if (!isResetPassword) {
            if (isInputFieldEmpty(edtCurrentPassword)) {
                result = false;
                lytCurrentPassword.setError(getResources().getString(R.string.required_field));
            }
        }

        if (isInputFieldEmpty(edtNewPassword)) {
            result = false;
            lytNewPassword.setError(getResources().getString(R.string.required_field));
            dummyView.setVisibility(View.INVISIBLE);
        }

        if (isInputFieldEmpty(edtConfirmPassword)) {
            result = false;
            lytConfirmPassword.setError(getResources().getString(R.string.required_field));
        }

        return result;
    }

    /**
     * Requests focus as a side effect. When several fields are empty, the last one checked keeps
     * the focus.
     */
    private boolean isInputFieldEmpty(AppCompatEditText sourceInput) {
        if (sourceInput.getText().toString().isEmpty()) {
            sourceInput.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * Creates a new non-cancelable dialog on each call and overwrites the field. Only the most
     * recent one can then be hidden by hideProgressDialog.
     */
    private void showProgressDialog(String message) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Safe to call more than once or before any dialog exists. The callbacks call it even after
     * onPause has already hidden the dialog.
     */
    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void initViews(View view) {
        // Starting at 0 lets the first tap through, since elapsedRealtime counts milliseconds
        // since boot and is normally far above 300.
        lastClickTime = 0;
        txtTitle = (TextView) view.findViewById(R.id.txt_title);
        edtCurrentPassword = (AppCompatEditText) view.findViewById(R.id.current_password);
        edtNewPassword = (AppCompatEditText) view.findViewById(R.id.new_password);
        edtConfirmPassword = (AppCompatEditText) view.findViewById(R.id.confirm_password);
        btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        btnChangePassword = (Button) view.findViewById(R.id.btn_change_password);
        lytCurrentPassword = (TextInputLayout) view.findViewById(R.id.current_password_layout);
        lytNewPassword = (TextInputLayout) view.findViewById(R.id.new_password_layout);
        lytConfirmPassword = (TextInputLayout) view.findViewById(R.id.confirm_password_layout);
        imgTooltip = (ImageView) view.findViewById(R.id.img_info);
        llInputFieldContainer = (LinearLayout) view.findViewById(R.id.input_field_container);
        llBtnHolder = (LinearLayout) view.findViewById(R.id.btn_holders);
        dummyView = (View) view.findViewById(R.id.view_dummy);
        // Reset mode hides only the layout wrapper. The current-password EditText still exists but
        // is never validated or sent in that mode.
        if (isResetPassword) {
            lytCurrentPassword.setVisibility(View.GONE);
        }
        // All text in the layout gets the regular weight first, and the title is then set to the
        // bolder face. Reversing these two calls would undo the title override.
        AppUtilities.changeAllFontsToMuseoSans500(getActivity(), view);

        txtTitle.setTypeface(AppUtilities.getMuseoSans700(getActivity()));

        // The TextInputLayout typefaces are set separately so that their hint and error labels
        // match the field text.
        lytCurrentPassword.setTypeface(AppUtilities.getMuseoSans500(getActivity()));
        lytNewPassword.setTypeface(AppUtilities.getMuseoSans500(getActivity()));
        lytConfirmPassword.setTypeface(AppUtilities.getMuseoSans500(getActivity()));
    }

    @Override
    public void onPause() {
        hideProgressDialog();
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Notified when the user acknowledges a message containing "unauthorised".
     */
    public interface PasswordChangeListener{
        void onUnauthorizedChange();
    }
}
