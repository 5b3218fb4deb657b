/*
 * Collects the optional secondary buyer (a co-bidder name and email) and the details of a
 * purchaser being bid for, for one auction's bidder registration, and sends them through a single
 * add-co-bidder call. onCreateView reads the arguments and binds the views, then either jumps
 * straight to the ID-upload step or loads the saved co-bidder data before wiring clicks, text
 * watchers and a keyboard listener. Next validates strictly and submits with action 1 before
 * opening the upload step. Save & Exit validates loosely and submits with action 0 before
 * returning home, and Skip submits an empty co-bidder with action 1. Two Yes/No radio pairs
 * control which forms are visible, validated and sent, and all requests share one progress-dialog
 * field.
 */
package com.PelleVel.CustomerApp.fragments.bidder_registration;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.fragments.OKCancelDialogFragment;
import com.PelleVel.CustomerApp.manager.PreferenceManager;
import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.PelleVel.CustomerApp.models.PurchaserDetails;
import com.PelleVel.CustomerApp.models.bidder_cobidder.CoBidderGetResponseModel;
import com.PelleVel.CustomerApp.models.co_bidder.CoBidderRequestModel;
import com.PelleVel.CustomerApp.retrofit.RetrofitCallback;
import com.PelleVel.CustomerApp.retrofit.RetrofitManager;
import com.PelleVel.CustomerApp.utils.AppUtilities;
import com.PelleVel.CustomerApp.widgets.NoMenuEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import retrofit2.Call;

/**
 * A simple {@link Fragment} subclass.
 */
public class SecondaryBuyerFragment extends BaseSubFragment {

    public static String FRAGMENT_NAME = "SecondaryBuyerFragment";
    /**
     * Argument keys: newInstance writes them, getValues reads all three, and initVariables reads
     * KEY_ID again.
     */
    private static final String KEY_ID = "auctionId";
    private static final String KEY_FROM = "from";
    private static final String KEY_NAVIGATION_VALUE = "navigationValue";
    /**
     * These layouts are looked up by id in initVariables, not by ButterKnife, so they stay null
     * until it runs; setupClicks and setupTextWatcher dereference them and must run after it.
     */
    private TextInputLayout tilName, tilEmail, tilConfirmEmail;
    private Button btnNext, btnSkip;
    private LinearLayout llData, llBottom;
    private TextView txtResAddress, txt3, txtExit;
    /**
     * Co-bidder email fields looked up by id; isDataValid and performSaveAndExit read the first
     * one to reject the signed-in user's own address, and isCoBidderSameAsPrimary clears both.
     */
    private NoMenuEditText edtSecondaryBidderEmail, edtSecondaryBidderConfirmEmail;
    /**
     * Auction id sent with the get-co-bidder, add-co-bidder and skip requests and passed on to the
     * upload step.
     */
    private int aucId;
    /**
     * Holds only the most recently shown dialog; showProgressDialog replaces it each time, so
     * hideProgressDialog can dismiss just that one.
     */
    private ProgressDialog progressDialog;
    /**
     * isFieldFocused becomes true when the name field or any email field's text is about to
     * change, including text set by getCoBidderData, and from then on Skip asks for confirmation;
     * isAlreadySet stops getValues from re-reading the arguments and allows only one automatic
     * jump to the upload step per instance.
     */
    private boolean isFieldFocused, isAlreadySet;
    /**
     * Email of the signed-in user from PreferenceManager; stays null when there is no current
     * user, which turns off the own-email check.
     */
    private String currentUserEmail;
    @BindView(R.id.radio_sec_no)
    RadioButton radioSecNo;
    @BindView(R.id.radio_sec_yes)
    RadioButton radioSecYes;
    @BindView(R.id.radio_purchaser_no)
    RadioButton radioPurchaserNo;
    @BindView(R.id.radio_purchaser_yes)
    RadioButton radioPurchaserYes;
    @BindView(R.id.purchaser_form)
    LinearLayout purchaserForm;
    @BindView(R.id.til_name_of_authority)
    TextInputLayout tilNameOfAuthority;
    @BindView(R.id.til_purchaser_name)
    TextInputLayout tilPurchaserName;
    @BindView(R.id.til_abn_acn)
    TextInputLayout tilAbnAcn;
    @BindView(R.id.til_purchaser_address)
    TextInputLayout tilPurchaserAddress;
    @BindView(R.id.til_purchaser_email)
    TextInputLayout tilPurchaserEmail;
    @BindView(R.id.sec_form)
    LinearLayout secForm;
    @BindView(R.id.purchaser_question_container)
    LinearLayout purchaserQuestionContainer;
    @BindView(R.id.nature_of_authority_info_button)
    Button natureOfAuthorityInfoButton;
    @BindView(R.id.nature_of_authority_info_icon)
    ImageButton natureOfAuthorityInfoIcon;
    @BindView(R.id.purchaser_info_button)
    Button purchaserInfoButton;
    @BindView(R.id.purchaser_info_icon)
    ImageButton purchaserInfoIcon;
    @BindView(R.id.sec_question_container)
    LinearLayout secQuestionContainer;
    @BindView(R.id.secondary_info_button)
    Button secondaryInfoButton;
    @BindView(R.id.secondary_info_icon)
    ImageButton secondaryInfoIcon;
    /**
     * Host activity set in onAttach; almost every method here uses it for fonts, toasts, alerts,
     * keyboard handling and reading field text.
     */
    private HomeActivity homeActivity;
    /**
     * Both come from the arguments; onCreateView jumps ahead only when navigationValue is above 3
     * and from is 0.
     */
    private int from, navigationValue;
    /**
     * One timestamp shared by Skip and Next, so a tap on either within 300 ms of the last accepted
     * tap on either is ignored.
     */
    private long lastClickTime;


    public SecondaryBuyerFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the auction id, navigation value and origin into the arguments Bundle, so they are
     * restored when the system recreates the fragment through the empty constructor.
     */
    public static SecondaryBuyerFragment newInstance(int aucId, int navigationValue, int from) {
        SecondaryBuyerFragment fragment = new SecondaryBuyerFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_ID, aucId);
        args.putInt(KEY_FROM, from);
        args.putInt(KEY_NAVIGATION_VALUE, navigationValue);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The order matters: bind and getValues must come first so that aucId, from and
     * navigationValue are set before the jump decision, and initVariables must run before the
     * listener setup that uses its fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_secondary_buyer, container, false);
        AppUtilities.changeAllFontsToMuseoSans500(homeActivity, view);
        // Fills the @BindView radio buttons, forms and info buttons; getCoBidderData's callback
        // and setupClicks both use them.
        ButterKnife.bind(this, view);
        getValues();
        getSecondaryBidderData();
        initVariables(view);
        // Example: navigationValue 5 and from 0 on first creation opens the upload step without
        // loading co-bidder data; navigationValue 3, or from 1, loads the data instead. Because
        // isAlreadySet is set, recreating the view later loads the data rather than jumping again.
        if (navigationValue > 3 && !isAlreadySet && from == 0) {
            isAlreadySet = true;
            showUploadIdFragment();
        } else {
            getCoBidderData();
        }
        // Listeners are attached after the fields are found; the co-bidder request is
        // asynchronous, so its prefill normally arrives after these listeners exist and goes
        // through them.
        setupClicks();
        setupTextWatcher();
        setupKeyboardListener();
        return view;
    }

    /**
     * Opens the upload-ID step for the same auction and navigation value with an origin of 0.
     */
    private void showUploadIdFragment() {
        if (getResources().getBoolean(R.bool.isTab))
            baseFragment.showFragment(UploadIdFragment.newInstance(aucId, navigationValue, 0), UploadIdFragment.FRAGMENT_NAME);
        else
            baseFragment.showFragment(UploadIdFragment.newInstance(aucId, navigationValue, 0), UploadIdFragment.FRAGMENT_NAME);
    }

    /**
     * Loads any saved co-bidder and purchaser data for aucId and copies it into the form. Nothing
     * changes unless the status is "ok", ignoring case. With no network it only shows a toast, and
     * the hideProgressDialog call there does nothing because no dialog was shown. Values set here
     * pass through the text watchers, which sets isFieldFocused, so after a prefill Skip always
     * asks for confirmation.
     */
    private void getCoBidderData() {
        if (AppUtilities.isNetworkAvailable(homeActivity)) {
            showProgressDialog(getResources().getString(R.string.please_wait));
            RetrofitManager.getInstance(homeActivity).getCoBidder(aucId).enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel responseModel) {
                    hideProgressDialog();
                    CoBidderGetResponseModel coBidderGetResponseModel = (CoBidderGetResponseModel) responseModel;
                    if (coBidderGetResponseModel.getStatus().equalsIgnoreCase("ok")) {
                        // The name is copied only when it is non-null and non-empty, so an empty
                        // saved name leaves whatever the field already holds.
                        if (coBidderGetResponseModel.getData().getCoBidderName() != null && coBidderGetResponseModel.getData().getCoBidderName().length() > 0) {
                            tilName.getEditText().setText(coBidderGetResponseModel.getData().getCoBidderName());
                        }
                        // A saved email fills both the email and confirm fields, so the
                        // confirm-match check passes without retyping, and it marks the secondary
                        // buyer as Yes.
                        if (coBidderGetResponseModel.getData().getCoBidderEmail() != null && coBidderGetResponseModel.getData().getCoBidderEmail().length() > 0) {
                            tilEmail.getEditText().setText(coBidderGetResponseModel.getData().getCoBidderEmail());
                            tilConfirmEmail.getEditText().setText(coBidderGetResponseModel.getData().getCoBidderEmail());
                            // Checking Yes goes through the listener set in setupClicks, which
                            // shows secForm and unchecks No.
                            radioSecYes.setChecked(true);
                        }
                        // The presence of a purchaser object alone selects purchaser Yes. Nature
                        // of authority and name are copied as they are, while ABN/ACN, email and
                        // address are copied only when they are non-null.
                        if (coBidderGetResponseModel.getData().getPurchaserDetails() != null) {
                            PurchaserDetails purchaserDetails = coBidderGetResponseModel.getData().getPurchaserDetails();
                            tilNameOfAuthority.getEditText().setText(purchaserDetails.getNatureOfAuthority());
                            tilPurchaserName.getEditText().setText(purchaserDetails.getName());
                            if (purchaserDetails.getAbnOrAcn() != null) {
                                tilAbnAcn.getEditText().setText(purchaserDetails.getAbnOrAcn());
                            }
                            if (purchaserDetails.getEmail() != null) {
                                tilPurchaserEmail.getEditText().setText(purchaserDetails.getEmail());
                            }
                            if (purchaserDetails.getAddress() != null) {
                                tilPurchaserAddress.getEditText().setText(purchaserDetails.getAddress());
                            }
                            radioPurchaserYes.setChecked(true);
                        }
                    }
                }

                @Override
                public void onFailureResponse(Call call, String message) {
                    // On failure it only logs and removes the dialog, leaving the form as it was,
                    // with no message to the user.
                    Log.e("1", "getBidderResAdd api failed");
                    hideProgressDialog();
                }
            });
        } else {
            homeActivity.showToast(getResources().getString(R.string.network_not_available), true);
            hideProgressDialog();
        }
    }

    /**
     * Reads the three arguments only while isAlreadySet is false, so values set during this
     * instance's life are not overwritten when the view is rebuilt. It also caches the signed-in
     * user's email for isCoBidderSameAsPrimary.
     */
    private void getValues() {
        if (getArguments() != null && !isAlreadySet) {
            aucId = getArguments().getInt(KEY_ID);
            from = getArguments().getInt(KEY_FROM);
            navigationValue = getArguments().getInt(KEY_NAVIGATION_VALUE);
        }
        if (PreferenceManager.getInstance(getContext()).getCurrentUser() != null) {
            currentUserEmail = PreferenceManager.getInstance(getContext()).getCurrentUser().getEmail();
        }
    }

    /**
     * Compares the trimmed co-bidder email to the signed-in user's email, ignoring case. For
     * example, the user's own address typed in capitals with a trailing space still matches. On a
     * match it empties both co-bidder email fields, focuses the first, shows an error alert and
     * returns true. It returns false when currentUserEmail is null or empty. coBidderEmail must
     * not be null; both callers pass getText().toString().
     */
    private boolean isCoBidderSameAsPrimary(String coBidderEmail) {
        boolean isCoBidderSameAsPrimaryBidder = false;
        if (currentUserEmail != null && !currentUserEmail.isEmpty() && coBidderEmail.trim().equalsIgnoreCase(currentUserEmail)) {
            isCoBidderSameAsPrimaryBidder = true;
            edtSecondaryBidderEmail.setText("");
            edtSecondaryBidderConfirmEmail.setText("");
            edtSecondaryBidderEmail.requestFocus();
            homeActivity.showErrorAlert("Cannot add your email as co-bidder.");
        }
        return isCoBidderSameAsPrimaryBidder;
    }

    /**
     * Finds the views that ButterKnife does not bind, sets fonts and passes the email and confirm
     * fields to the activity's disablePasteOption. It takes the activity's shared exit button,
     * whose click listener setupClicks then replaces with this step's Save & Exit.
     */
    private void initVariables(View view) {
        // Starting from 0 means the first tap is never debounced, because elapsedRealtime is far
        // more than 300 ms after boot by then.
        lastClickTime = 0;
        txt3 = view.findViewById(R.id.txt_numer_3);
        btnNext = view.findViewById(R.id.btn_next);
        btnSkip = view.findViewById(R.id.btn_skip);
        llBottom = view.findViewById(R.id.ll_bottom);
        llData = view.findViewById(R.id.ll_data);
        tilName = view.findViewById(R.id.til_name);
        tilEmail = view.findViewById(R.id.til_email);
        tilConfirmEmail = view.findViewById(R.id.til_confirm_email);
        edtSecondaryBidderEmail = view.findViewById(R.id.edt_cobidder_email);
        edtSecondaryBidderConfirmEmail = view.findViewById(R.id.edt_cobidder_confirm_email);
        // Reads the auction id straight from the arguments again, regardless of isAlreadySet.
        aucId = getArguments().getInt(KEY_ID);
        txt3.setTypeface(AppUtilities.getMuseoSans700(homeActivity));
        tilName.setTypeface(AppUtilities.getMuseoSans500(homeActivity));
        tilEmail.setTypeface(AppUtilities.getMuseoSans500(homeActivity));
        tilConfirmEmail.setTypeface(AppUtilities.getMuseoSans500(homeActivity));
        homeActivity.disablePasteOption(tilEmail.getEditText());
        homeActivity.disablePasteOption(tilConfirmEmail.getEditText());
        txtExit = homeActivity.getExitButton();
    }

    /**
     * Builds and shows a new black tooltip with white text, anchored to the given view and placed
     * at its start side, with the text in tv_text of the custom layout. A touch inside keeps it
     * open and a touch outside dismisses it. Each call creates a separate tooltip, so repeated
     * taps can stack them.
     */
    private void showToolTipFor(View view, String string) {
        SimpleTooltip.Builder builder = new SimpleTooltip.Builder(homeActivity)
                .anchorView(view)
                .text(string)
                .backgroundColor(Color.BLACK)
                .arrowColor(Color.BLACK)
                .textColor(Color.WHITE)
                .gravity(Gravity.START)
                .dismissOnInsideTouch(false)
                .dismissOnOutsideTouch(true)
                .contentView(R.layout.tooltip_custom, R.id.tv_text)
                .animated(false)
                .transparentOverlay(true);

        SimpleTooltip tooltip = builder.build();
        tooltip.show();
    }

    private void setupClicks() {
        // Each info button shows its tooltip anchored to the icon beside it rather than to the
        // button that was tapped.
        natureOfAuthorityInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToolTipFor(natureOfAuthorityInfoIcon, "e.g. Director of, Power Of Attorney, etc.");
            }
        });

        purchaserInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToolTipFor(purchaserInfoIcon, "e.g. Name of Company, Trust, Person, etc.");
            }
        });

        secondaryInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToolTipFor(secondaryInfoIcon, homeActivity.getResources().getString(R.string.sec_question_info));
            }
        });

        // Skip goes straight to performSkip only when no tracked field has been edited and the
        // name, email and confirm fields are all empty; otherwise it asks first through
        // showSkipPopup.
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce shared with Next. Example: an accepted tap at 10,000 ms makes a tap at
                // 10,200 ms (200 < 300) return early, while a tap at 10,400 ms goes through and
                // becomes the new reference.
                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // Purchaser fields are not part of this emptiness test, but an edit to the
                // purchaser email sets isFieldFocused and so still routes to the popup.
                if (!isFieldFocused && tilName.getEditText().getText().toString().length() <= 0
                        && tilEmail.getEditText().getText().toString().length() <= 0
                        && tilConfirmEmail.getEditText().getText().toString().length() <= 0) {
                    // The skipped flag is set on the parent before the request is sent;
                    // performSkip sets it again only when the server answers "ok".
                    baseFragment.setUserSkippedStep3(true);
                    performSkip();
                } else {
                    showSkipPopup();
                }
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                performNextClick();
            }
        });
        // The exit button belongs to the activity, so while this step is shown, tapping it saves
        // this step and leaves through performSaveAndExit.
        txtExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupExitButtonClick();
            }
        });
        // Touching the data area hides the keyboard; returning false lets the touch continue to
        // the child views and scrolling.
        llData.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                homeActivity.hideKeyBoard(v);
                return false;
            }
        });
        // The IME Next action on the name field moves focus to the email field; returning false
        // still lets the default editor-action handling run.
        tilName.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT)
                    tilEmail.getEditText().requestFocus();
                return false;
            }
        });

        // Each Yes/No pair is kept exclusive by hand rather than by a RadioGroup: checking one
        // unchecks the other. Example: tapping No while Yes is checked makes this listener uncheck
        // Yes, and the Yes listener's else branch then hides the form.
        radioPurchaserNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (compoundButton.isChecked()) {
                    radioPurchaserYes.setChecked(false);
                }
            }
        });
        // The purchaser form is visible exactly while purchaser Yes is checked, and only then is
        // it validated and sent.
        radioPurchaserYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (compoundButton.isChecked()) {
                    purchaserForm.setVisibility(View.VISIBLE);
                    radioPurchaserNo.setChecked(false);
                } else {
                    purchaserForm.setVisibility(View.GONE);
                }
            }
        });
        radioSecNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (compoundButton.isChecked()) {
                    radioSecYes.setChecked(false);
                }
            }
        });
        // The co-bidder form is visible exactly while secondary Yes is checked; isDataValid and
        // getRequestModel use the same radio to decide whether to check and send its fields.
        radioSecYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (compoundButton.isChecked()) {
                    secForm.setVisibility(View.VISIBLE);
                    radioSecNo.setChecked(false);
                } else {
                    secForm.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The name and the five email fields set isFieldFocused just before a change, which affects
     * Skip. The name, email and confirm fields also clear their error as soon as the text changes.
     * The email fields remove spaces after each change; the purchaser name, authority, ABN/ACN and
     * address fields have no watcher.
     */
    private void setupTextWatcher() {
        tilName.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                isFieldFocused = true;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (tilName.isErrorEnabled())
                    tilName.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        tilEmail.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                isFieldFocused = true;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (tilEmail.isErrorEnabled())
                    tilEmail.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String enteredText = editable.toString();
                // replaceAll takes a regex, and a single space matches only the ASCII space, so
                // tabs and other whitespace stay. Example: "ab c" becomes "abc".
                String newText = enteredText.replaceAll(" ", "");

                // Calling setText inside afterTextChanged runs this watcher again. On that second
                // pass the text has no spaces, the strings are equal and the recursion stops;
                // setSelection then puts the caret at the end of the shortened text.
                if (!editable.toString().equals(newText)) {
                    tilEmail.getEditText().setText(newText);
                    tilEmail.getEditText().setSelection(newText.length());
                }
            }
        });
        // This watcher does not clear the purchaser email error as the user types; the validators
        // clear it with setError(null) when they run again.
        tilPurchaserEmail.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                isFieldFocused = true;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String enteredText = editable.toString();
                String newText = enteredText.replaceAll(" ", "");

                if (!editable.toString().equals(newText)) {
                    tilPurchaserEmail.getEditText().setText(newText);
                    tilPurchaserEmail.getEditText().setSelection(newText.length());
                }
            }
        });
        // Same space removal as the other email fields, applied to the directly found confirm
        // field.
        edtSecondaryBidderConfirmEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                isFieldFocused = true;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String enteredText = editable.toString();
                String newText = enteredText.replaceAll(" ", "");

                if (!editable.toString().equals(newText)) {
                    edtSecondaryBidderConfirmEmail.setText(newText);
                    edtSecondaryBidderConfirmEmail.setSelection(newText.length());
                }
            }
        });
        // Same space removal for the directly found co-bidder email field, which the own-email
        // check reads.
        edtSecondaryBidderEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                isFieldFocused = true;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String enteredText = editable.toString();
                String newText = enteredText.replaceAll(" ", "");

                if (!editable.toString().equals(newText)) {
                    edtSecondaryBidderEmail.setText(newText);
                    edtSecondaryBidderEmail.setSelection(newText.length());
                }
            }
        });

        tilConfirmEmail.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                isFieldFocused = true;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (tilConfirmEmail.isErrorEnabled())
                    tilConfirmEmail.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String enteredText = editable.toString();
                String newText = enteredText.replaceAll(" ", "");

                if (!editable.toString().equals(newText)) {
                    tilConfirmEmail.getEditText().setText(newText);
                    tilConfirmEmail.getEditText().setSelection(newText.length());
                }
            }
        });
    }

    /**
     * Returns true at once when purchaser No is checked; otherwise the purchaser name must be
     * present and pass isValidName, the email is optional but must pass isValidEmail if present,
     * and the nature of authority must be present and pass isValidName. ABN/ACN and address are
     * not checked. Each failure sets an error and requests focus, so focus ends on the last
     * failing field in the order name, email, authority.
     */
    private boolean validatePurchaserFields() {
        boolean isValid = true;
        if (radioPurchaserNo.isChecked())
            return true;
        tilPurchaserEmail.setError(null);
        tilPurchaserName.setError(null);
        if (homeActivity.getTextFromEditText(tilPurchaserName.getEditText()).length() > 0) {
            if (AppUtilities.isValidName(homeActivity.getTextFromEditText(tilPurchaserName.getEditText())))
                tilPurchaserName.setErrorEnabled(false);
            else {
                tilPurchaserName.setError(getResources().getString(R.string.please_enter_valid_name));
                tilPurchaserName.getEditText().requestFocus();
                isValid = false;
            }
        } else {
            tilPurchaserName.setError(getResources().getString(R.string.required_field));
            tilPurchaserName.getEditText().requestFocus();
            isValid = false;
        }

        // An empty purchaser email is accepted here; only a non-empty one that fails isValidEmail
        // gets an error.
        if (homeActivity.getTextFromEditText(tilPurchaserEmail.getEditText()).length() > 0) {
            if (!AppUtilities.isValidEmail(homeActivity.getTextFromEditText(tilPurchaserEmail.getEditText()))) {
                tilPurchaserEmail.setError(getResources().getString(R.string.please_enter_valid_email));
                tilPurchaserEmail.getEditText().requestFocus();
                isValid = false;
            }
        }
        tilNameOfAuthority.setErrorEnabled(false);
        if (homeActivity.getTextFromEditText(tilNameOfAuthority.getEditText()).length() > 0) {
            if (AppUtilities.isValidName(homeActivity.getTextFromEditText(tilNameOfAuthority.getEditText())))
                tilNameOfAuthority.setErrorEnabled(false);
            else {
                tilNameOfAuthority.setError(getResources().getString(R.string.please_enter_valid_role));
                tilNameOfAuthority.getEditText().requestFocus();
                isValid = false;
            }
        } else {
            tilNameOfAuthority.setError(getResources().getString(R.string.required_field));
            tilNameOfAuthority.getEditText().requestFocus();
            isValid = false;
        }
        return isValid;
    }

    /**
     * Returns true at once when secondary No is checked. Otherwise the email must be present and
     * valid, and the confirm must be present, valid and equal to the email ignoring case. The
     * directly found email field, if non-empty, must be valid and not the signed-in user's own
     * address, and the name must not be empty. The name is not checked with isValidName here.
     * Errors are not cleared first; the watchers clear them as the user types.
     */
    private boolean isDataValid() {
        boolean isValid = true;
        if (radioSecNo.isChecked())
            return true;
        if (homeActivity.getTextFromEditText(tilEmail.getEditText()).length() > 0) {
            if (!AppUtilities.isValidEmail(homeActivity.getTextFromEditText(tilEmail.getEditText()))) {
                tilEmail.setError(getResources().getString(R.string.please_enter_valid_email));
                tilEmail.getEditText().requestFocus();
                isValid = false;
            }
        } else {
            tilEmail.setError(getResources().getString(R.string.required_field));
            tilEmail.getEditText().requestFocus();
            isValid = false;
        }
        if (homeActivity.getTextFromEditText(tilConfirmEmail.getEditText()).length() > 0) {
            if (!AppUtilities.isValidEmail(homeActivity.getTextFromEditText(tilConfirmEmail.getEditText()))) {
                tilConfirmEmail.setError(getResources().getString(R.string.please_enter_valid_email));
                tilConfirmEmail.getEditText().requestFocus();
                isValid = false;
            } else {
                // The match ignores case, so a confirm entry that differs only in capital letters
                // is accepted. getRequestModel then sends the email field lowercased.
                if (!homeActivity.getTextFromEditText(tilConfirmEmail.getEditText()).equalsIgnoreCase(homeActivity.getTextFromEditText(tilEmail.getEditText()))) {
                    tilConfirmEmail.setError(getResources().getString(R.string.please_enter_correct_email));
                    tilConfirmEmail.getEditText().requestFocus();
                    isValid = false;
                }
            }
        } else {
            tilConfirmEmail.setError(getResources().getString(R.string.required_field));
            tilConfirmEmail.getEditText().requestFocus();
            isValid = false;
        }
        if (!edtSecondaryBidderEmail.getText().toString().isEmpty()) {
            if (!AppUtilities.isValidEmail(edtSecondaryBidderEmail.getText().toString())) {
                tilEmail.setError(getResources().getString(R.string.please_enter_valid_email));
                tilEmail.getEditText().requestFocus();
                isValid = false;
            } else {
                // A match here also clears both email fields and shows an alert through
                // isCoBidderSameAsPrimary, so the user has to retype the email.
                if (isCoBidderSameAsPrimary(edtSecondaryBidderEmail.getText().toString())) {
                    isValid = false;
                }
            }
        }
        // The name check comes last, so when the name is empty it takes focus even if an email
        // check also failed.
        if (homeActivity.getTextFromEditText(tilName.getEditText()).isEmpty()) {
            tilName.setError(getResources().getString(R.string.required_field));
            tilName.getEditText().requestFocus();
            isValid = false;
        }
        return isValid;
    }

    /**
     * Looser check used by Save & Exit so that a partly filled form can be stored. For the
     * co-bidder, nothing is checked unless an email has been entered; once it has, the email must
     * be valid and the confirm present, valid and matching. The name is never checked here.
     * Example: secondary Yes with an empty email passes, and the request sends the name text with
     * an empty email.
     */
    private boolean isDataValidForSave() {
        boolean isValid = true;
        if (radioSecYes.isChecked()) {
            if (homeActivity.getTextFromEditText(tilEmail.getEditText()).length() > 0) {
                if (!AppUtilities.isValidEmail(homeActivity.getTextFromEditText(tilEmail.getEditText()))) {
                    tilEmail.setError(getResources().getString(R.string.please_enter_valid_email));
                    tilEmail.getEditText().requestFocus();
                    isValid = false;
                }
                if (homeActivity.getTextFromEditText(tilConfirmEmail.getEditText()).length() > 0) {
                    if (!AppUtilities.isValidEmail(homeActivity.getTextFromEditText(tilConfirmEmail.getEditText()))) {
                        tilConfirmEmail.setError(getResources().getString(R.string.please_enter_valid_email));
                        tilConfirmEmail.getEditText().requestFocus();
                        isValid = false;
                    } else {
                        if (!homeActivity.getTextFromEditText(tilConfirmEmail.getEditText()).equalsIgnoreCase(homeActivity.getTextFromEditText(tilEmail.getEditText()))) {
                            tilConfirmEmail.setError(getResources().getString(R.string.please_enter_correct_email));
                            tilConfirmEmail.getEditText().requestFocus();
                            isValid = false;
                        }
                    }
                } else {
                    tilConfirmEmail.setError(getResources().getString(R.string.required_field));
                    tilConfirmEmail.getEditText().requestFocus();
                    isValid = false;
                }
            }
        }
        // For the purchaser, each of name, email and authority is checked only when non-empty, so
        // empty purchaser fields pass here although validatePurchaserFields requires the name and
        // authority.
        if (radioPurchaserYes.isChecked()) {
            tilPurchaserEmail.setError(null);
            tilPurchaserName.setError(null);
            if (homeActivity.getTextFromEditText(tilPurchaserName.getEditText()).length() > 0) {
                if (AppUtilities.isValidName(homeActivity.getTextFromEditText(tilPurchaserName.getEditText())))
                    tilPurchaserName.setErrorEnabled(false);
                else {
                    tilPurchaserName.setError(getResources().getString(R.string.please_enter_valid_name));
                    tilPurchaserName.getEditText().requestFocus();
                    isValid = false;
                }
            }

            if (homeActivity.getTextFromEditText(tilPurchaserEmail.getEditText()).length() > 0) {
                if (!AppUtilities.isValidEmail(homeActivity.getTextFromEditText(tilPurchaserEmail.getEditText()))) {
                    tilPurchaserEmail.setError(getResources().getString(R.string.please_enter_valid_email));
                    tilPurchaserEmail.getEditText().requestFocus();
                    isValid = false;
                }
            }
            // Clears any error the authority field still shows from an earlier failed check,
            // before deciding afresh.
            tilNameOfAuthority.setErrorEnabled(false);
            if (homeActivity.getTextFromEditText(tilNameOfAuthority.getEditText()).length() > 0) {
                if (AppUtilities.isValidName(homeActivity.getTextFromEditText(tilNameOfAuthority.getEditText())))
                    tilNameOfAuthority.setErrorEnabled(false);
                else {
                    tilNameOfAuthority.setError(getResources().getString(R.string.please_enter_valid_role));
                    tilNameOfAuthority.getEditText().requestFocus();
                    isValid = false;
                }
            }
        }
        return isValid;
    }


    /**
     * Hides this step's bottom buttons and the parent's bottom bar while the keyboard is open, and
     * brings both back when it closes, so the fields are not covered. setKeyboardListener comes
     * from BaseSubFragment.
     */
    private void setupKeyboardListener() {
        setKeyboardListener(
                homeActivity,
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {
                        if (isOpen) {
                            llBottom.setVisibility(View.GONE);
                            baseFragment.hideBottomBar();
                        } else {
                            llBottom.setVisibility(View.VISIBLE);
                            baseFragment.showBottomBar();
                        }
                    }
                });
    }

    /**
     * Public entry for Save & Exit; the activity's exit-button listener set in setupClicks calls
     * it.
     */
    public void setupExitButtonClick() {
        performSaveAndExit();
    }

    /**
     * With both No options checked, Next behaves like Skip and sends an empty co-bidder. Otherwise
     * both sections must validate before an action-1 request is sent, and on "ok" the upload step
     * opens. Example: secondary No with purchaser Yes passes isDataValid at once and depends only
     * on the purchaser fields.
     */
    private void performNextClick() {
        if (radioSecNo.isChecked() && radioPurchaserNo.isChecked()) {
            baseFragment.setUserSkippedStep3(true);
            performSkip();
        } else {
            // This standalone call puts purchaser errors on screen even when isDataValid fails and
            // the short-circuiting && never reaches the second call.
            validatePurchaserFields();
            if (isDataValid() && validatePurchaserFields()) {
                if (AppUtilities.isNetworkAvailable(homeActivity)) {
                    showProgressDialog(getResources().getString(R.string.please_wait));
                    RetrofitManager.getInstance(homeActivity).addCoBidder(aucId, getRequestModel(false)).enqueue(new RetrofitCallback() {
                        @Override
                        public void onSuccessResponse(Call call, BaseResponseModel baseResponseModel) {
                            hideProgressDialog();
                            // On "ok" it passes the name field's text to
                            // baseFragment.setSecondaryEmail, records that step 3 was not skipped
                            // and opens the upload step.
                            if (baseResponseModel.getStatus().equalsIgnoreCase("ok")) {
                                baseFragment.setSecondaryEmail(tilName.getEditText().getText().toString());
                                baseFragment.setUserSkippedStep3(false);
                                baseFragment.showFragment(UploadIdFragment.newInstance(aucId, navigationValue, 0), UploadIdFragment.FRAGMENT_NAME);
                            } else {
                                // Six fixed message fragments, matched case-sensitively with
                                // contains, mark the registration as no longer possible. They show
                                // an alert whose OK returns to the home screen, while any other
                                // message shows as a toast with false as the second argument.
                                if (baseResponseModel.getMessage().contains("the time-frame for submitting the bidder registration application has closed") ||
                                        baseResponseModel.getMessage().contains("blocked by admin") ||
                                        baseResponseModel.getMessage().contains("auction has been removed") ||
                                        baseResponseModel.getMessage().contains("auction has been suspended") ||
                                        baseResponseModel.getMessage().contains("application is no longer valid") ||
                                        baseResponseModel.getMessage().contains("Invalid auction id")) {
                                    homeActivity.showErrorAlertWithOkListener(baseResponseModel.getMessage(), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (baseResponseModel.getMessage().contains("the time-frame for submitting the bidder registration application has closed") ||
                                                    baseResponseModel.getMessage().contains("blocked by admin") ||
                                                    baseResponseModel.getMessage().contains("auction has been removed") ||
                                                    baseResponseModel.getMessage().contains("auction has been suspended") ||
                                                    baseResponseModel.getMessage().contains("application is no longer valid") ||
                                                    baseResponseModel.getMessage().contains("Invalid auction id")) {
                                                homeActivity.showHomeFragment();
                                            }
                                        }
                                    });
                                } else {
                                    homeActivity.showToast(baseResponseModel.getMessage(), false);
                                }
                            }
                        }

                        @Override
                        public void onFailureResponse(Call call, String message) {
                            hideProgressDialog();
                            // Transport or server failures use the same six fragments, but a
                            // non-matching message shows its toast with true as the second
                            // argument. message must not be null for contains.
                            if (message.contains("the time-frame for submitting the bidder registration application has closed") ||
                                    message.contains("blocked by admin") ||
                                    message.contains("auction has been removed") ||
                                    message.contains("auction has been suspended") ||
                                    message.contains("application is no longer valid") ||
                                    message.contains("Invalid auction id")) {
                                homeActivity.showErrorAlertWithOkListener(message, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (message.contains("the time-frame for submitting the bidder registration application has closed") ||
                                                message.contains("blocked by admin") ||
                                                message.contains("auction has been removed") ||
                                                message.contains("auction has been suspended") ||
                                                message.contains("application is no longer valid") ||
                                                message.contains("Invalid auction id")) {
                                            homeActivity.showHomeFragment();
                                        }
                                    }
                                });
                            } else {
                                homeActivity.showToast(message, true);
                            }

                        }
                    });
                } else {
                    // With no network only a toast is shown; no request is sent and the form is
                    // unchanged.
                    homeActivity.showToast(getResources().getString(R.string.network_not_available), true);
                }
            }
        }
    }


    /**
     * Runs the loose save validation, then with secondary Yes also rejects the user's own email,
     * because isDataValidForSave does not check that. It sends an action-0 request and returns
     * home on "ok". Example: Yes with an empty email passes the own-email check, since the empty
     * string does not match a non-empty user email.
     */
    private void performSaveAndExit() {
        if (isDataValidForSave()) {
            if (radioSecYes.isChecked()) {
                if (isCoBidderSameAsPrimary(edtSecondaryBidderEmail.getText().toString())) {
                    return;
                }
            }
            if (AppUtilities.isNetworkAvailable(homeActivity)) {
                showProgressDialog(getResources().getString(R.string.please_wait));
                RetrofitManager.getInstance(homeActivity).addCoBidder(aucId, getRequestModel(true))
                        .enqueue(new RetrofitCallback() {
                            @Override
                            public void onSuccessResponse(Call call, BaseResponseModel baseResponseModel) {
                                hideProgressDialog();
                                if (baseResponseModel.getStatus().equalsIgnoreCase("ok")) {
                                    homeActivity.showHomeFragment();
                                } else {
                                    if (baseResponseModel.getMessage().contains("the time-frame for submitting the bidder registration application has closed") ||
                                            baseResponseModel.getMessage().contains("blocked by admin") ||
                                            baseResponseModel.getMessage().contains("auction has been removed") ||
                                            baseResponseModel.getMessage().contains("auction has been suspended") ||
                                            baseResponseModel.getMessage().contains("application is no longer valid") ||
                                            baseResponseModel.getMessage().contains("Invalid auction id")) {
                                        homeActivity.showErrorAlertWithOkListener(baseResponseModel.getMessage(), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (baseResponseModel.getMessage().contains("the time-frame for submitting the bidder registration application has closed") ||
                                                        baseResponseModel.getMessage().contains("blocked by admin") ||
                                                        baseResponseModel.getMessage().contains("auction has been removed") ||
                                                        baseResponseModel.getMessage().contains("auction has been suspended") ||
                                                        baseResponseModel.getMessage().contains("application is no longer valid") ||
                                                        baseResponseModel.getMessage().contains("Invalid auction id")) {
                                                    homeActivity.showHomeFragment();
                                                }
                                            }
                                        });
                                    } else {
                                        homeActivity.showToast(baseResponseModel.getMessage(), false);
                                    }
                                }
                            }

                            @Override
                            public void onFailureResponse(Call call, String message) {
                                hideProgressDialog();
                                if (message.contains("the time-frame for submitting the bidder registration application has closed") ||
                                        message.contains("blocked by admin") ||
                                        message.contains("auction has been removed") ||
                                        message.contains("auction has been suspended") ||
                                        message.contains("application is no longer valid") ||
                                        message.contains("Invalid auction id")) {
                                    homeActivity.showErrorAlertWithOkListener(message, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (message.contains("the time-frame for submitting the bidder registration application has closed") ||
                                                    message.contains("blocked by admin") ||
                                                    message.contains("auction has been removed") ||
                                                    message.contains("auction has been suspended") ||
                                                    message.contains("application is no longer valid") ||
                                                    message.contains("Invalid auction id")) {
                                                homeActivity.showHomeFragment();
                                            }
                                        }
                                    });
                                } else {
                                    homeActivity.showToast(message, true);
                                }

                            }
                        });
            } else {
                homeActivity.showToast(getResources().getString(R.string.network_not_available), true);
            }
        }
    }

    private void showSkipPopup() {
        // SKIP discards by calling performSkip, and BACK only closes the dialog, leaving the
        // entered data in place.
        OKCancelDialogFragment okCancelDialogFragment = OKCancelDialogFragment.newInstance("Skipping this step will discard all Secondary Buyer information. To proceed with nominated Secondary Buyer, please close this pop-up and select NEXT", null, "SKIP", "BACK");
        okCancelDialogFragment.setSelectionListener(new OKCancelDialogFragment.SelectionListener() {
            @Override
            public void onOkClicked(Dialog dialog) {
                dialog.dismiss();
                performSkip();
            }

            @Override
            public void onCancelClicked(Dialog dialog) {
                dialog.dismiss();
            }
        });
        okCancelDialogFragment.show(homeActivity.getSupportFragmentManager(), "OKCancelDialogFragment");
    }

    /**
     * Sends an action-1 request with an empty name and email and no purchaser details. On "ok" it
     * marks step 3 as skipped and opens the upload step, and the server messages are handled as in
     * performNextClick.
     */
    private void performSkip() {
        if (AppUtilities.isNetworkAvailable(homeActivity)) {
            showProgressDialog(getResources().getString(R.string.please_wait));
            CoBidderRequestModel coBidderRequestModel = new CoBidderRequestModel();
            coBidderRequestModel.setAction(1);
            coBidderRequestModel.setCoBidderName("");
            coBidderRequestModel.setCoBidderEmail("");
            RetrofitManager.getInstance(homeActivity)
                    .addCoBidder(aucId, coBidderRequestModel).enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel baseResponseModel) {
                    hideProgressDialog();
                    if (baseResponseModel.getStatus().equalsIgnoreCase("ok")) {
                        baseFragment.setUserSkippedStep3(true);
                        showUploadIdFragment();
                    } else {
                        if (baseResponseModel.getMessage().contains("the time-frame for submitting the bidder registration application has closed") ||
                                baseResponseModel.getMessage().contains("blocked by admin") ||
                                baseResponseModel.getMessage().contains("auction has been removed") ||
                                baseResponseModel.getMessage().contains("auction has been suspended") ||
                                baseResponseModel.getMessage().contains("application is no longer valid") ||
                                baseResponseModel.getMessage().contains("Invalid auction id")) {
                            homeActivity.showErrorAlertWithOkListener(baseResponseModel.getMessage(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (baseResponseModel.getMessage().contains("the time-frame for submitting the bidder registration application has closed") ||
                                            baseResponseModel.getMessage().contains("blocked by admin") ||
                                            baseResponseModel.getMessage().contains("auction has been removed") ||
                                            baseResponseModel.getMessage().contains("auction has been suspended") ||
                                            baseResponseModel.getMessage().contains("application is no longer valid") ||
                                            baseResponseModel.getMessage().contains("Invalid auction id")) {
                                        homeActivity.showHomeFragment();
                                    }
                                }
                            });
                        } else {
                            homeActivity.showToast(baseResponseModel.getMessage(), false);
                        }
                    }
                }

                @Override
                public void onFailureResponse(Call call, String message) {
                    hideProgressDialog();
                    if (message.contains("the time-frame for submitting the bidder registration application has closed") ||
                            message.contains("blocked by admin") ||
                            message.contains("auction has been removed") ||
                            message.contains("auction has been suspended") ||
                            message.contains("application is no longer valid") ||
                            message.contains("Invalid auction id")) {
                        homeActivity.showErrorAlertWithOkListener(message, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (message.contains("the time-frame for submitting the bidder registration application has closed") ||
                                        message.contains("blocked by admin") ||
                                        message.contains("auction has been removed") ||
                                        message.contains("auction has been suspended") ||
                                        message.contains("application is no longer valid") ||
                                        message.contains("Invalid auction id")) {
                                    homeActivity.showHomeFragment();
                                }
                            }
                        });
                    } else {
                        homeActivity.showToast(message, true);
                    }

                }
            });
        } else {
            homeActivity.showToast(getResources().getString(R.string.network_not_available), true);
        }
    }

    /**
     * Builds the add-co-bidder body: action 0 for Save & Exit and 1 for Next. The co-bidder name
     * and email are set only when secondary Yes is checked, with the email lowercased. Purchaser
     * details are attached only when purchaser Yes is checked, with all five fields copied as
     * entered, including the unvalidated ABN/ACN and address, and with the purchaser email not
     * lowercased. Example: Next with secondary No and purchaser Yes gives action 1, no co-bidder
     * values set and a filled purchaser object.
     */
    private CoBidderRequestModel getRequestModel(boolean isSaveExit) {
        CoBidderRequestModel coBidderRequestModel = new CoBidderRequestModel();
        if (isSaveExit)
            coBidderRequestModel.setAction(0);
        else
            coBidderRequestModel.setAction(1);
        if (radioSecYes.isChecked()) {
            coBidderRequestModel.setCoBidderName(homeActivity.getTextFromEditText(tilName.getEditText()));
            coBidderRequestModel.setCoBidderEmail(homeActivity.getTextFromEditText(tilEmail.getEditText()).toLowerCase());
        }
        if (radioPurchaserYes.isChecked()) {
            PurchaserDetails purchaserDetails = new PurchaserDetails();
            purchaserDetails.setNatureOfAuthority(homeActivity.getTextFromEditText(tilNameOfAuthority.getEditText()));
            purchaserDetails.setAbnOrAcn(homeActivity.getTextFromEditText(tilAbnAcn.getEditText()));
            purchaserDetails.setAddress(homeActivity.getTextFromEditText(tilPurchaserAddress.getEditText()));
            purchaserDetails.setName(homeActivity.getTextFromEditText(tilPurchaserName.getEditText()));
            purchaserDetails.setEmail(homeActivity.getTextFromEditText(tilPurchaserEmail.getEditText()));
            coBidderRequestModel.setPurchaserDetails(purchaserDetails);
        }
        return coBidderRequestModel;
    }

    /**
     * Any Activity host is cast to HomeActivity, so this fragment must be hosted by HomeActivity
     * or the cast throws ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            homeActivity = (HomeActivity) context;
        }
    }

    /**
     * Runs on every resume, so returning here from a later step restores this step's header and
     * footer. Steps 1 to 3 are enabled and 4 and 5 disabled, the exit button is shown and labelled
     * Save & Exit, and the secondary-buyer element in the parent is hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        baseFragment.setIs1Enabled(true);
        baseFragment.setIs2Enabled(true);
        baseFragment.setIs3Enabled(true);
        baseFragment.changeAddressBackgroundColor(false);
        baseFragment.showBottomBar();
        homeActivity.showExit();
        homeActivity.changeExitText(getString(R.string.save_exit));
        baseFragment.enableView1();
        baseFragment.enableView2();
        baseFragment.enableView3();
        baseFragment.disableView4();
        baseFragment.disableView5();
        baseFragment.showNavigateText();
        baseFragment.hideSecondaryBuyer();
        baseFragment.changeBottomBackgroundColor(false);
        baseFragment.increaseMarginForAddressBar(false);
    }

    private void getSecondaryBidderData() {
    }

    /**
     * Each call creates a new dialog that cannot be dismissed with Back; each request callback and
     * onPause close it through hideProgressDialog.
     */
    private void showProgressDialog(String message) {
        progressDialog = new ProgressDialog(homeActivity);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Safe to call when no dialog was created or it is already closed, which is why the offline
     * path and late callbacks can call it without checks.
     */
    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Closes any open dialog before the screen pauses so it does not outlive the view; a callback
     * that arrives afterwards finds it not showing and does nothing.
     */
    @Override
    public void onPause() {
        hideProgressDialog();
        super.onPause();
    }
}
