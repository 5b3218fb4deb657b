/*
 * Collects and submits one bidder's personal details for an auction registration: name, phone with
 * country code, and residential address. onCreateView either forwards straight to the next step or
 * fetches saved details and prefills the form from them, falling back to the stored current user.
 * The Next button fully validates the form and posts it with action 1, then opens the upload-ID or
 * secondary-buyer step depending on the parent's co-bidder status. The activity's shared exit
 * button posts a partially validated form with action 0 and returns home. onResume and
 * onDestroyView set up and reset the parent fragment's step bar and the activity's screen
 * listener.
 */
package com.PelleVel.CustomerApp.fragments.bidder_registration;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.manager.PreferenceManager;
import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.PelleVel.CustomerApp.models.bidder_confirm_details.BidderConfirmDetailsGetResponse;
import com.PelleVel.CustomerApp.models.bidder_confirm_details.BidderConfirmDetailsRequest;
import com.PelleVel.CustomerApp.models.bidder_confirm_details.BidderConfirmDetailsResponse;
import com.PelleVel.CustomerApp.models.bidder_confirm_details.ResidentialAddress;
import com.PelleVel.CustomerApp.retrofit.RetrofitCallback;
import com.PelleVel.CustomerApp.retrofit.RetrofitManager;
import com.PelleVel.CustomerApp.utils.AppUtilities;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import retrofit2.Call;

/**
 * Sub-step of the registration flow hosted by baseFragment; implementing
 * HomeActivity.HomeScreenInteractionListener lets the activity route menu and back-image events
 * here once onResume registers this instance with setListener.
 */
public class ConfirmDetailFragment extends BaseSubFragment implements HomeActivity.HomeScreenInteractionListener{

    public static String FRAGMENT_NAME = "ConfirmDetailFragment";
    /**
     * Step position passed in by the caller; above 2 with from == 0, onCreateView skips this
     * screen. It is also handed unchanged to the next step's fragment.
     */
    private int navigationValue;
    private PopupMenu popupMenu;
    /**
     * Origin marker from the arguments: 0 lets onCreateView auto-forward, while the steps opened
     * from here after a successful submit receive 1.
     */
    private int from;
    /**
     * Set once the auto-forward has happened, so that when this same instance rebuilds its view,
     * getValues keeps the current fields and onCreateView loads the form instead of forwarding
     * again.
     */
    private boolean isAlreadySet;
    /**
     * Auction id used both to fetch and to submit the bidder details.
     */
    private int aucId;
    private RelativeLayout rootView;
    private TextInputLayout tilFirstName;
    private TextInputLayout tilMiddleName;
    private TextInputLayout tilLastName;
    private TextInputLayout tilCountryCode;
    private TextInputLayout tilContactNumber;
    private TextInputLayout tilAddressLine;
    private TextInputLayout tilSuburb;
    private TextInputLayout tilState;
    private TextInputLayout tilCountry;
    private TextInputLayout tilPostCode;
    private CheckBox sameAsPrimaryCheckBox;
    private TextInputEditText suburbText;
    private TextInputEditText streetAddressText;
    private TextInputEditText countryText;
    private TextInputEditText pinText;
    private TextInputEditText stateText;
    private LinearLayout llData;
    private Button btnNext;
    private HomeActivity homeActivity;
    private ProgressDialog progressDialog;
    private TextView txt2;
    private TextView txtExit;
    /**
     * Uptime in milliseconds of the last accepted Next tap, used to ignore repeat taps within 300
     * ms.
     */
    private long lastClickTime;
    /**
     * Address returned by the server for the primary bidder, kept so that ticking the
     * same-as-primary box can copy it into the address fields; stays null if the response carried
     * none.
     */
    ResidentialAddress primaryBidderAddress;
    @BindView(R.id.last_name_info_icon)
    ImageButton lastNameInfoIcon;
    @BindView(R.id.txt_name_entered)
    TextView txtNameEntered;
    @BindView(R.id.last_name_info_button)
    Button lastNameInfoButton;

    /**
     * Argument keys shared by newInstance (writer) and getValues (reader); changing one side
     * without the other silently yields 0 values.
     */
    private static final String KEY_FROM = "from";
    private static final String KEY_ID = "auctionId";
    private static final String KEY_NAVIGATION_VALUE = "navigationValue";

    /**
     * Packs the auction id, step value and origin into the argument bundle so they survive
     * fragment recreation; getValues reads them back.
     */
    public static ConfirmDetailFragment newInstance(int id, int navigationValue, int from) {
        ConfirmDetailFragment confirmDetailFragment = new ConfirmDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ID, id);
        bundle.putInt(KEY_FROM, from);
        bundle.putInt(KEY_NAVIGATION_VALUE, navigationValue);
        confirmDetailFragment.setArguments(bundle);
        return confirmDetailFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Fonts are applied and ButterKnife binds before initVariables, because initVariables sets
        // typefaces on the bound txtNameEntered and later steps use the bound info views.
        View view = inflater.inflate(R.layout.fragment_confirm_details, container, false);
        AppUtilities.changeAllFontsToMuseoSans500(homeActivity, view);
        ButterKnife.bind(this, view);
        // Arguments must be read first: the auto-forward test below depends on navigationValue and
        // from.
        getValues();
        // Hides the last-name hint controls when the parent reports co-bidder status; onResume
        // repeats this.
        setLastNameInfoIcon();
        initVariables(view);
        // Example: navigationValue 3 and from 0 on first creation forward immediately to the next
        // step; with from 1, with navigationValue 2, or on a later view rebuild where isAlreadySet
        // is true, the saved details are fetched instead.
        if(navigationValue>2&& !isAlreadySet&& from ==0){
            isAlreadySet = true;
            // Both branches below open UploadIdFragment with from 0, so the next step can tell it
            // was reached by auto-forwarding rather than by a submit.
            if(baseFragment.isHasCoBidderStatus()){
                if(getResources().getBoolean(R.bool.isTab)) {
                    baseFragment.showFragment(UploadIdFragment.newInstance(aucId, navigationValue,0), UploadIdFragment.FRAGMENT_NAME);
                }else{
                    baseFragment.showFragment(UploadIdFragment.newInstance(aucId, navigationValue,0), UploadIdFragment.FRAGMENT_NAME);
                }
            }else{
                baseFragment.showFragment(SecondaryBuyerFragment.newInstance(aucId, navigationValue,0), SecondaryBuyerFragment.FRAGMENT_NAME);
            }
        }else {
            // Asynchronous: the form fields are filled later in setInitialResponseValues, after
            // the listeners below are attached.
            getBidderDetails();
        }
        // Listeners are attached on every view creation because the views are new each time; the
        // shared exit button's click handler is replaced, not added to.
        setupClicks();
        setupTextWatcher();
        setupKeyboardListener();
        return view;
    }

    private void initVariables(View view) {
        // Resetting to 0 makes the first Next tap always pass the 300 ms check, since
        // elapsedRealtime counts from device boot.
        lastClickTime = 0;
        btnNext = view.findViewById(R.id.btn_next);
        txt2 = view.findViewById(R.id.txt_numer_2);
        rootView = view.findViewById(R.id.root_view);
        tilFirstName = view.findViewById(R.id.til_first_name);
        tilMiddleName = view.findViewById(R.id.til_middle_name);
        tilLastName = view.findViewById(R.id.til_last_name);
        tilCountryCode = view.findViewById(R.id.til_prefix);
        tilContactNumber = view.findViewById(R.id.til_phone_number);
        tilAddressLine = view.findViewById(R.id.til_address_line);
        tilSuburb = view.findViewById(R.id.til_suburb);
        tilState = view.findViewById(R.id.til_state);
        tilCountry = view.findViewById(R.id.til_country);
        tilPostCode = view.findViewById(R.id.til_post_code);
        sameAsPrimaryCheckBox = view.findViewById(R.id.same_as_primary_buyer_check);
        // suburbText is assigned again below from the suburb view, so the later assignment is the
        // one that takes effect.
        suburbText = view.findViewById(R.id.state_text);
        streetAddressText = view.findViewById(R.id.street_address_text);
        countryText = view.findViewById(R.id.country_text);
        pinText = view.findViewById(R.id.pincode_text);
        stateText = view.findViewById(R.id.state_text);
        suburbText = view.findViewById(R.id.suburb_text);
        llData = view.findViewById(R.id.ll_data);
        // TYPE_NULL stops keyboard input in the country code field; its value can only come from
        // the popup menu opened in setupClicks.
        tilCountryCode.getEditText().setInputType(InputType.TYPE_NULL);
        txt2.setTypeface(AppUtilities.getMuseoSans700(homeActivity));
        tilFirstName.setTypeface(AppUtilities.getMuseoSans500(homeActivity));
        tilLastName.setTypeface(AppUtilities.getMuseoSans500(homeActivity));
        tilMiddleName.setTypeface(AppUtilities.getMuseoSans500(homeActivity));
        tilCountryCode.setTypeface(AppUtilities.getMuseoSans500(homeActivity));
        tilContactNumber.setTypeface(AppUtilities.getMuseoSans500(homeActivity));
        sameAsPrimaryCheckBox.setTypeface(AppUtilities.getMuseoSans500(homeActivity));
        tilAddressLine.setTypeface(AppUtilities.getMuseoSans500(homeActivity));
        tilSuburb.setTypeface(AppUtilities.getMuseoSans500(homeActivity));
        tilState.setTypeface(AppUtilities.getMuseoSans500(homeActivity));
        tilCountry.setTypeface(AppUtilities.getMuseoSans500(homeActivity));
        tilPostCode.setTypeface(AppUtilities.getMuseoSans500(homeActivity));
        txtNameEntered.setTypeface(AppUtilities.getMuseoSans700(homeActivity));
        // The exit button belongs to the activity, not this layout, so it is fetched from
        // homeActivity and shared with other screens.
        txtExit = homeActivity.getExitButton();
    }

    private void getValues() {
        // Arguments are only read before the first auto-forward; once isAlreadySet is true, the
        // values already in the fields are kept.
        if(getArguments()!=null)
            if(!isAlreadySet) {
                aucId = getArguments().getInt(KEY_ID);
                from = getArguments().getInt(KEY_FROM);
                navigationValue = getArguments().getInt(KEY_NAVIGATION_VALUE);
            }
    }

    private void getBidderDetails(){
        // With no network the form is simply left empty; no toast or retry happens here.
        if(AppUtilities.isNetworkAvailable(homeActivity)) {
            showProgressDialog(getResources().getString(R.string.please_wait));
            Call<BidderConfirmDetailsGetResponse> call = RetrofitManager.getInstance(homeActivity).getBidderDetails(aucId);
            call.enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel baseResponse) {
                    hideProgressDialog();
                    BidderConfirmDetailsGetResponse response = (BidderConfirmDetailsGetResponse) baseResponse;
                    // Only an "ok" status (in any letter case) fills the form; any other status
                    // leaves the fields as they are, without a message.
                    if (response.getStatus().equalsIgnoreCase("ok")) {
                        setInitialResponseValues(response);
                    }
                }

                @Override
                public void onFailureResponse(Call call, String message) {
                    // Any transport failure shows the network-unavailable text, whatever the
                    // message argument says.
                    homeActivity.showToast(homeActivity.getResources().getString(R.string.network_not_available), true);
                    hideProgressDialog();
                }
            });
        }
    }

    private void setInitialResponseValues(BidderConfirmDetailsGetResponse response) {
      // With no data object at all, only the name, phone and country code are prefilled from the
      // stored user; address and checkbox keep their layout defaults.
      if(response.getData()!=null){
          // For each scalar field, null and empty are handled differently: a non-empty value is
          // used, null falls back to the stored current user, and an empty string leaves the field
          // untouched.
          if(response.getData().getFirstName()!=null&&response.getData().getFirstName().length()>0){
              tilFirstName.getEditText().setText(response.getData().getFirstName().toString());
          }else if(response.getData().getFirstName()==null){
              tilFirstName.getEditText().setText(PreferenceManager.getInstance(homeActivity).getCurrentUser().getFirstName());
          }
          // Middle name has no stored-user fallback; null or empty leaves it blank.
          if(response.getData().getMiddleName()!=null&&response.getData().getMiddleName().length()>0){
              tilMiddleName.getEditText().setText(response.getData().getMiddleName().toString());
          }
          if(response.getData().getLastName()!=null&&response.getData().getLastName().length()>0){
              tilLastName.getEditText().setText(response.getData().getLastName().toString());
          }else if(response.getData().getLastName()==null){
              tilLastName.getEditText().setText(PreferenceManager.getInstance(homeActivity).getCurrentUser().getLastName());
          }
          if(response.getData().getCountryCode()!=null&&response.getData().getCountryCode().length()>0){
              tilCountryCode.getEditText().setText(response.getData().getCountryCode().toString());
          }else if(response.getData().getCountryCode()==null){
              tilCountryCode.getEditText().setText(PreferenceManager.getInstance(homeActivity).getCurrentUser().getCountryCode());
          }
          if(response.getData().getMobile()!=null&&response.getData().getMobile().length()>0){
              tilContactNumber.getEditText().setText(response.getData().getMobile().toString());
          }else if(response.getData().getMobile()==null){
              tilContactNumber.getEditText().setText(PreferenceManager.getInstance(homeActivity).getCurrentUser().getPhone());
          }
          // Address parts come only from the response; each missing or empty part leaves its field
          // as it was.
          if(response.getData().getResidentialAddress()!=null){
              if(response.getData().getResidentialAddress().getStreetAddress()!=null&&response.getData().getResidentialAddress().getStreetAddress().length()>0){
                  tilAddressLine.getEditText().setText(response.getData().getResidentialAddress().getStreetAddress().toString());
              }
              if(response.getData().getResidentialAddress().getSuburb()!=null&&response.getData().getResidentialAddress().getSuburb().length()>0){
                  tilSuburb.getEditText().setText(response.getData().getResidentialAddress().getSuburb().toString());
              }
              if(response.getData().getResidentialAddress().getState()!=null&&response.getData().getResidentialAddress().getState().length()>0){
                  tilState.getEditText().setText(response.getData().getResidentialAddress().getState().toString());
              }
              if(response.getData().getResidentialAddress().getCountry()!=null&&response.getData().getResidentialAddress().getCountry().length()>0){
                  tilCountry.getEditText().setText(response.getData().getResidentialAddress().getCountry().toString());
              }
              if(response.getData().getResidentialAddress().getPostalCode()!=null&&response.getData().getResidentialAddress().getPostalCode().length()>0){
                  tilPostCode.getEditText().setText(response.getData().getResidentialAddress().getPostalCode().toString());
              }
          }
          // The same-as-primary box is only shown when getPrimaryAgent is explicitly false; true
          // or null hides it.
          if(response.getData().getPrimaryAgent()!=null){
              if(response.getData().getPrimaryAgent()){
                  sameAsPrimaryCheckBox.setVisibility(View.GONE);
              }else{
                  sameAsPrimaryCheckBox.setVisibility(View.VISIBLE);
              }
          }else{
              sameAsPrimaryCheckBox.setVisibility(View.GONE);
          }

          // Stored before the checkbox is set below, because checking the box runs the listener
          // that copies this address into the fields.
          if(response.getData().getPrimaryBidderAddress()!=null){
              primaryBidderAddress = response.getData().getPrimaryBidderAddress();
          }
          // setChecked only runs the listener when the state changes; a change to checked
          // overwrites the address just loaded with primaryBidderAddress, and a change to
          // unchecked clears the address fields. The explicit enable and disable calls cover the
          // no-change case.
          if(response.getData().getAddressSameAsPrimary()!=null){
              if(response.getData().getAddressSameAsPrimary()){
                  sameAsPrimaryCheckBox.setChecked(true);
                  disableAddressFields();
              }else{
                  sameAsPrimaryCheckBox.setChecked(false);
                  enableAddressFields();
              }
          }else{
              sameAsPrimaryCheckBox.setChecked(false);
              enableAddressFields();
          }
      }else{
          tilFirstName.getEditText().setText(PreferenceManager.getInstance(homeActivity).getCurrentUser().getFirstName());
          tilLastName.getEditText().setText(PreferenceManager.getInstance(homeActivity).getCurrentUser().getLastName());
          tilContactNumber.getEditText().setText(PreferenceManager.getInstance(homeActivity).getCurrentUser().getPhone());
          tilCountryCode.getEditText().setText(PreferenceManager.getInstance(homeActivity).getCurrentUser().getCountryCode());
      }
    }

    private void showToolTipFor(View v, String text) {
        // Tooltip sits at the start side of the anchor, ignores touches on itself and closes on
        // any outside touch; the custom layout's tv_text view receives the text.
        SimpleTooltip.Builder builder = new SimpleTooltip.Builder(homeActivity)
                .anchorView(v)
                .text(text)
                .backgroundColor(Color.BLACK)
                .arrowColor(Color.BLACK)
                .textColor(Color.WHITE)
                .gravity(Gravity.START)
                .dismissOnInsideTouch(false)
                .dismissOnOutsideTouch(true)
                .contentView(R.layout.tooltip_custom, R.id.tv_text)
                .animated(false)
                .transparentOverlay(true);
        SimpleTooltip bubbleDialogFragment = builder.build();
        bubbleDialogFragment.show();
    }

    private void setupClicks() {
        // The visible button and the separate icon are distinct views: the button takes the tap,
        // while the tooltip is anchored to the icon.
        lastNameInfoButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showToolTipFor(lastNameInfoIcon, "If you will be signing the contract as \"and or nominee\", please enter the words \"and or nominee\" in the Last Name field following your last name so that our system can accommodate this during contract signing.");
                    }
                }
        );

        // Returning false hides the keyboard without consuming the touch, so scrolling and taps on
        // child views still work.
        llData.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtilities.hideKeyboard(getActivity());
                return false;
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden even for ignored repeat taps.
                AppUtilities.hideKeyboard(getActivity());
                // Debounce: with a tap accepted at 1000 ms, a tap at 1200 ms (200 < 300) returns
                // early and does not move lastClickTime, so a tap at 1350 ms is accepted.
                if((SystemClock.elapsedRealtime() - lastClickTime)<300){
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // Focus is cleared from every field before validating; isDataValid then requests
                // focus on whichever field it finds invalid.
                tilFirstName.getEditText().clearFocus();
                tilLastName.getEditText().clearFocus();
                tilCountryCode.getEditText().clearFocus();
                tilMiddleName.getEditText().clearFocus();
                tilContactNumber.getEditText().clearFocus();
                tilAddressLine.getEditText().clearFocus();
                tilSuburb.getEditText().clearFocus();
                tilState.getEditText().clearFocus();
                tilCountry.getEditText().clearFocus();
                tilPostCode.getEditText().clearFocus();
                performNextClick();
            }
        });

        // The click covers taps while the field already has focus; the focus listener below covers
        // the first tap, which on a touch screen moves focus into an edit text instead of
        // producing a click.
        tilCountryCode.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtilities.hideKeyboard(getActivity());
                showCountryCode();
            }
        });

        tilCountryCode.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    AppUtilities.hideKeyboard(getActivity());
                    showCountryCode();
                }
            }
        });

        // Replaces any listener another screen set on the shared exit button, so exit means
        // save-and-exit while this view exists.
        txtExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupExitButtonClick();
            }
        });
    }

    private void setupTextWatcher() {
        // Each watcher below removes its field's error as soon as its text changes, including text
        // set from code such as prefills or address copies.
        tilFirstName.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (tilFirstName.isErrorEnabled())
                    tilFirstName.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        tilMiddleName.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (tilMiddleName.isErrorEnabled())
                    tilMiddleName.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        tilLastName.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (tilLastName.isErrorEnabled())
                    tilLastName.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        tilContactNumber.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (tilContactNumber.isErrorEnabled())
                    tilContactNumber.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        tilAddressLine.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (tilAddressLine.isErrorEnabled())
                    tilAddressLine.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        tilSuburb.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (tilSuburb.isErrorEnabled())
                    tilSuburb.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        tilState.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (tilState.isErrorEnabled())
                    tilState.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        tilCountry.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (tilCountry.isErrorEnabled())
                    tilCountry.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        tilPostCode.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (tilPostCode.isErrorEnabled())
                    tilPostCode.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Checking copies the primary bidder's address and locks the fields; unchecking empties
        // them and unlocks them, so the user must type an address again.
        sameAsPrimaryCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    setAddressFields();
                    disableAddressFields();
                }else{
                    setAddressFieldsEmpty();
                   enableAddressFields();
                }
            }
        });
    }

    private void disableAddressFields() {
        // The edit texts are disabled and their layouts dimmed to 60% opacity; enableAddressFields
        // reverses both.
        suburbText.setEnabled(false);
        pinText.setEnabled(false);
        streetAddressText.setEnabled(false);
        stateText.setEnabled(false);
        countryText.setEnabled(false);
        tilCountry.setAlpha(0.6f);
        tilState.setAlpha(0.6f);
        tilSuburb.setAlpha(0.6f);
        tilPostCode.setAlpha(0.6f);
        tilAddressLine.setAlpha(0.6f);
    }

    private void enableAddressFields() {
        suburbText.setEnabled(true);
        pinText.setEnabled(true);
        streetAddressText.setEnabled(true);
        stateText.setEnabled(true);
        countryText.setEnabled(true);
        tilCountry.setAlpha(1);
        tilState.setAlpha(1);
        tilSuburb.setAlpha(1);
        tilPostCode.setAlpha(1);
        tilAddressLine.setAlpha(1);
    }

    private void setAddressFields() {
        // When no primary address was received, checking the box locks whatever is already in the
        // fields.
        if(primaryBidderAddress!=null){
            tilAddressLine.getEditText().setText(primaryBidderAddress.getStreetAddress());
            tilCountry.getEditText().setText(primaryBidderAddress.getCountry());
            tilState.getEditText().setText(primaryBidderAddress.getState());
            tilSuburb.getEditText().setText(primaryBidderAddress.getSuburb());
            tilPostCode.getEditText().setText(primaryBidderAddress.getPostalCode());
        }
    }

    private void setAddressFieldsEmpty() {
        tilAddressLine.getEditText().setText("");
        tilCountry.getEditText().setText("");
        tilState.getEditText().setText("");
        tilSuburb.getEditText().setText("");
        tilPostCode.getEditText().setText("");
    }

    private void setupKeyboardListener() {
        // The bottom bar is hidden while the soft keyboard is up and shown again when it closes.
        setKeyboardListener(homeActivity, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                if(visible)  baseFragment.hideBottomBar();
                else baseFragment.showBottomBar();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Configures the parent's shared step bar for this screen: steps 1 and 2 enabled, steps 3
        // to 5 disabled, plus exit text and bottom bar; onDestroyView resets the second-screen
        // flag.
        baseFragment.setSecondScreen(true);
        baseFragment.setIs1Enabled(true);
        baseFragment.setIs2Enabled(true);
        baseFragment.setPreviousdataAsked(true);
        baseFragment.changeAddressBackgroundColor(false);
        baseFragment.showBottomBar();
        homeActivity.showExit();
        homeActivity.changeExitText(homeActivity.getResources().getString(R.string.save_exit));
        // Registers this fragment so the activity delivers onMenuClicked and onImgBackPressed
        // here; cleared again in onDestroyView.
        homeActivity.setListener(this);
        baseFragment.enableView1();
        baseFragment.enableView2();
        baseFragment.disableView3();
        baseFragment.disableView4();
        baseFragment.disableView5();
        baseFragment.changeBottomBackgroundColor(false);
        baseFragment.increaseMarginForAddressBar(false);
        baseFragment.showNavigateText();
        baseFragment.showSecondaryBuyer();
        homeActivity.setHasCoBidderStatus(false);
        // Re-run here because the co-bidder status may have changed while this screen was in the
        // background; it only ever hides the hint controls.
        setLastNameInfoIcon();
    }

    /**
     * Checks run from the bottom of the form to the top and every failure calls requestFocus, so
     * the topmost invalid field ends up focused. Example: an invalid post code and an empty last
     * name both get errors, but the last name keeps focus. All errors are set before returning,
     * not only the first.
     */
    private boolean isDataValid() {
        boolean flags = true;
        if (homeActivity.getTextFromEditText(tilPostCode.getEditText()).isEmpty()) {
            flags = false;
            tilPostCode.setError(getResources().getString(R.string.required_field));
            tilPostCode.getEditText().requestFocus();
        }else{
            if(!AppUtilities.isValidPostalCode(homeActivity.getTextFromEditText(tilPostCode.getEditText()))){
                flags = false;
                tilPostCode.setError(getResources().getString(R.string.please_enter_valid_postalcode));
                tilPostCode.getEditText().requestFocus();
            }
        }
        if (homeActivity.getTextFromEditText(tilCountry.getEditText()).isEmpty()) {
            flags = false;
            tilCountry.setError(getResources().getString(R.string.required_field));
            tilCountry.getEditText().requestFocus();
        }
        if (homeActivity.getTextFromEditText(tilState.getEditText()).isEmpty()) {
            flags = false;
            tilState.setError(getResources().getString(R.string.required_field));
            tilState.getEditText().requestFocus();
        }
        if (homeActivity.getTextFromEditText(tilSuburb.getEditText()).isEmpty()) {
            flags = false;
            tilSuburb.setError(getResources().getString(R.string.required_field));
            tilSuburb.getEditText().requestFocus();
        }
        if (homeActivity.getTextFromEditText(tilAddressLine.getEditText()).isEmpty()) {
            flags = false;
            tilAddressLine.setError(getResources().getString(R.string.required_field));
            tilAddressLine.getEditText().requestFocus();
        }
        if (homeActivity.getTextFromEditText(tilContactNumber.getEditText()).isEmpty()) {
            flags = false;
            tilContactNumber.setError(getResources().getString(R.string.required_field));
            tilContactNumber.getEditText().requestFocus();
        }else{
            if(!AppUtilities.isValidPhone(homeActivity.getTextFromEditText(tilContactNumber.getEditText()))){
                flags = false;
                tilContactNumber.setError(getResources().getString(R.string.please_enter_valid_phone));
                tilContactNumber.getEditText().requestFocus();
            }
        }

        if (homeActivity.getTextFromEditText(tilLastName.getEditText()).isEmpty()) {
            flags = false;
            tilLastName.setError(getResources().getString(R.string.required_field));
            tilLastName.getEditText().requestFocus();
        }else{
            if(!AppUtilities.isValidName(homeActivity.getTextFromEditText(tilLastName.getEditText()))){
                flags = false;
                tilLastName.setError(getResources().getString(R.string.please_enter_valid_last_name));
                tilLastName.getEditText().requestFocus();
            }
        }
        // Middle name is optional: it is only checked for format when non-empty.
        if (!homeActivity.getTextFromEditText(tilMiddleName.getEditText()).isEmpty()) {
            if(!AppUtilities.isValidName(homeActivity.getTextFromEditText(tilMiddleName.getEditText()))){
                flags = false;
                tilMiddleName.setError(getResources().getString(R.string.please_enter_valid_middle_name));
                tilMiddleName.getEditText().requestFocus();
            }
        }

        if (homeActivity.getTextFromEditText(tilFirstName.getEditText()).isEmpty()) {
            flags = false;
            tilFirstName.setError(getResources().getString(R.string.required_field));
            tilFirstName.getEditText().requestFocus();
        }else{
            if(!AppUtilities.isValidName(homeActivity.getTextFromEditText(tilFirstName.getEditText()))){
                flags = false;
                tilFirstName.setError(getResources().getString(R.string.please_enter_valid_first_name));
                tilFirstName.getEditText().requestFocus();
            }
        }
        return flags;
    }

    private void performNextClick() {
        // On a validation failure no request is sent; the field errors set by isDataValid are the
        // only feedback.
        if(isDataValid()){
            if(AppUtilities.isNetworkAvailable(homeActivity)) {
                showProgressDialog(getResources().getString(R.string.please_wait));
                // getRequestModel(false) marks the request with action 1, the submit-and-continue
                // action.
                Call<BidderConfirmDetailsResponse> call = RetrofitManager.getInstance(homeActivity).confirmBidderDetails(aucId,getRequestModel(false));
                call.enqueue(new RetrofitCallback() {
                    @Override
                    public void onSuccessResponse(Call call, BaseResponseModel baseResponse) {
                        hideProgressDialog();
                        BidderConfirmDetailsResponse response = (BidderConfirmDetailsResponse) baseResponse;
                        if (response.getStatus().equalsIgnoreCase("ok")) {

                            // The next step depends on the parent's co-bidder status; both steps
                            // receive from 1, meaning they were reached by a submit.
                            if(baseFragment.isHasCoBidderStatus()){
                                baseFragment.showFragment(UploadIdFragment.newInstance(aucId, navigationValue,1), UploadIdFragment.FRAGMENT_NAME);
                            }else{
                                baseFragment.showFragment(SecondaryBuyerFragment.newInstance(aucId, navigationValue,1), SecondaryBuyerFragment.FRAGMENT_NAME);
                            }
                        } else {
                            // Messages containing any of these phrases end the registration: an
                            // alert is shown whose OK button returns to the home screen. Any other
                            // server message is only shown as a toast and the user stays on the
                            // form.
                            if (baseResponse.getMessage().contains("the time-frame for submitting the bidder registration application has closed") || baseResponse.getMessage().contains("blocked by admin")
                                    || baseResponse.getMessage().contains("auction has been removed") || baseResponse.getMessage().contains("auction has been suspended")
                                    || baseResponse.getMessage().contains("application is no longer valid") || baseResponse.getMessage().contains("Invalid auction id")) {
                                homeActivity.showErrorAlertWithOkListener(baseResponse.getMessage(), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (baseResponse.getMessage().contains("the time-frame for submitting the bidder registration application has closed") || baseResponse.getMessage().contains("blocked by admin")
                                                || baseResponse.getMessage().contains("auction has been removed") || baseResponse.getMessage().contains("auction has been suspended")
                                                || baseResponse.getMessage().contains("application is no longer valid") || baseResponse.getMessage().contains("Invalid auction id")) {
                                            homeActivity.showHomeFragment();
                                        }
                                    }
                                });
                            } else {
                                homeActivity.showToast(baseResponse.getMessage(), false);
                            }
                        }
                    }

                    @Override
                    public void onFailureResponse(Call call, String message) {
                        hideProgressDialog();
                        if (message.contains("the time-frame for submitting the bidder registration application has closed") || message.contains("blocked by admin")
                                || message.contains("auction has been removed") || message.contains("auction has been suspended")
                                || message.contains("application is no longer valid") || message.contains("Invalid auction id")) {
                            homeActivity.showErrorAlertWithOkListener(message, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    if (message.contains("the time-frame for submitting the bidder registration application has closed") || message.contains("blocked by admin")
                                            || message.contains("auction has been removed") || message.contains("auction has been suspended")
                                            || message.contains("application is no longer valid") || message.contains("Invalid auction id")) {
                                        homeActivity.showHomeFragment();
                                    }
                                }
                            });
                        } else {
                            homeActivity.showToast(message, true);
                        }
                    }
                });
            }else{
                homeActivity.showToast(getResources().getString(R.string.network_not_available),true);
            }
        }
    }

    private void showCountryCode() {
        // A new popup is built on each open, anchored to the country code field, from the country
        // code menu resource.
        popupMenu = new PopupMenu(homeActivity, tilCountryCode.getEditText());
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.country_code_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                String itemName = item.getTitle().toString();
                // Menu titles carry the dialling code in parentheses
                tilCountryCode.getEditText().setText(itemName.substring(itemName.indexOf("(") + 1, itemName.indexOf(")")));
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Looser check for save-and-exit: empty fields pass, so partial progress can be saved, but any
     * non-empty post code, phone or name must be well formed. The order is bottom to top as in
     * isDataValid, so the topmost bad field keeps focus; the other address lines are not checked.
     */
    private boolean isDataValidForSave() {
        boolean flags = true;
        if(!homeActivity.getTextFromEditText(tilPostCode.getEditText()).isEmpty()){
            if(!AppUtilities.isValidPostalCode(homeActivity.getTextFromEditText(tilPostCode.getEditText()))){
                flags = false;
                tilPostCode.setError(getResources().getString(R.string.please_enter_valid_postalcode));
                tilPostCode.getEditText().requestFocus();
            }
        }
        if(homeActivity.getTextFromEditText(tilContactNumber.getEditText()).length()>0){
            if(!AppUtilities.isValidPhone(homeActivity.getTextFromEditText(tilContactNumber.getEditText()))){
                flags = false;
                tilContactNumber.setError(getResources().getString(R.string.please_enter_valid_phone));
                tilContactNumber.getEditText().requestFocus();
            }
        }

        if(homeActivity.getTextFromEditText(tilLastName.getEditText()).length()>0){
            if(!AppUtilities.isValidName(homeActivity.getTextFromEditText(tilLastName.getEditText()))){
                flags = false;
                tilLastName.setError(getResources().getString(R.string.please_enter_valid_last_name));
                tilLastName.getEditText().requestFocus();
            }
        }
        if (homeActivity.getTextFromEditText(tilMiddleName.getEditText()).length()>0) {
            if(!AppUtilities.isValidName(homeActivity.getTextFromEditText(tilMiddleName.getEditText()))){
                flags = false;
                tilMiddleName.setError(getResources().getString(R.string.please_enter_valid_middle_name));
                tilMiddleName.getEditText().requestFocus();
            }
        }
        if (homeActivity.getTextFromEditText(tilFirstName.getEditText()).length()>0) {
            if(!AppUtilities.isValidName(homeActivity.getTextFromEditText(tilFirstName.getEditText()))){
                flags = false;
                tilFirstName.setError(getResources().getString(R.string.please_enter_valid_first_name));
                tilFirstName.getEditText().requestFocus();
            }
        }
        return flags;
    }

    private void performSaveAndExit() {
        if(isDataValidForSave()){
            if(AppUtilities.isNetworkAvailable(homeActivity)) {
                showProgressDialog(getResources().getString(R.string.please_wait));
                // getRequestModel(true) marks the request with action 0; this posts to the same
                // endpoint as Next.
                Call<BidderConfirmDetailsResponse> call = RetrofitManager.getInstance(homeActivity).confirmBidderDetails(aucId,getRequestModel(true));
                call.enqueue(new RetrofitCallback() {
                    @Override
                    public void onSuccessResponse(Call call, BaseResponseModel baseResponse) {
                        hideProgressDialog();
                        BidderConfirmDetailsResponse response = (BidderConfirmDetailsResponse) baseResponse;
                        // A successful save leaves the registration flow and goes straight to the
                        // home screen.
                        if (response.getStatus().equalsIgnoreCase("ok")) {
                            homeActivity.showHomeFragment();
                        } else {
                            if (baseResponse.getMessage().contains("the time-frame for submitting the bidder registration application has closed") || baseResponse.getMessage().contains("blocked by admin")
                                    || baseResponse.getMessage().contains("auction has been removed") || baseResponse.getMessage().contains("auction has been suspended")
                                    || baseResponse.getMessage().contains("application is no longer valid") || baseResponse.getMessage().contains("Invalid auction id")) {
                                homeActivity.showErrorAlertWithOkListener(baseResponse.getMessage(), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (baseResponse.getMessage().contains("the time-frame for submitting the bidder registration application has closed") || baseResponse.getMessage().contains("blocked by admin")
                                                || baseResponse.getMessage().contains("auction has been removed") || baseResponse.getMessage().contains("auction has been suspended")
                                                || baseResponse.getMessage().contains("application is no longer valid") || baseResponse.getMessage().contains("Invalid auction id")) {
                                            homeActivity.showHomeFragment();
                                        }
                                    }
                                });
                            } else {
                                homeActivity.showToast(baseResponse.getMessage(), false);
                            }
                        }
                    }

                    @Override
                    public void onFailureResponse(Call call, String message) {
                        hideProgressDialog();
                        if (message.contains("the time-frame for submitting the bidder registration application has closed") || message.contains("blocked by admin")
                                || message.contains("auction has been removed") || message.contains("auction has been suspended")
                                || message.contains("application is no longer valid") || message.contains("Invalid auction id")) {
                            homeActivity.showErrorAlertWithOkListener(message, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    if (message.contains("the time-frame for submitting the bidder registration application has closed") || message.contains("blocked by admin")
                                            || message.contains("auction has been removed") || message.contains("auction has been suspended")
                                            || message.contains("application is no longer valid") || message.contains("Invalid auction id")) {
                                        homeActivity.showHomeFragment();
                                    }
                                }
                            });
                        } else {
                            homeActivity.showToast(message, true);
                        }
                    }
                });
            }else{
                homeActivity.showToast(getResources().getString(R.string.network_not_available),true);
            }
        }
    }
    @Override
    public void onImgBackPressed() {

    }

    /**
     * Run by the activity's exit button, which setupClicks points here.
     */
    public void setupExitButtonClick() {
        performSaveAndExit();
    }

    private BidderConfirmDetailsRequest getRequestModel(boolean isSaveAndExit) {
        BidderConfirmDetailsRequest request = new BidderConfirmDetailsRequest();
        // The non-bidding-buyer flag mirrors the parent's co-bidder status at the time of the
        // request.
        if(baseFragment.isHasCoBidderStatus()) request.setNonBiddingBuyer(true);
        else request.setNonBiddingBuyer(false);
        // Action 0 is sent for save-and-exit and 1 for Next; the two calls otherwise build the
        // same request.
        if(isSaveAndExit)request.setAction(0);
        else request.setAction(1);
        request.setFirstName(homeActivity.getTextFromEditText(tilFirstName.getEditText()));
        request.setMiddleName(homeActivity.getTextFromEditText(tilMiddleName.getEditText()));
        request.setLastName(homeActivity.getTextFromEditText(tilLastName.getEditText()));
        request.setCountryCode(homeActivity.getTextFromEditText(tilCountryCode.getEditText()));
        request.setMobile(homeActivity.getTextFromEditText(tilContactNumber.getEditText()));
        // The address block is always sent, even when the box is checked, in which case it holds
        // the copied primary address.
        request.setAddressSameAsPrimary(sameAsPrimaryCheckBox.isChecked());
        ResidentialAddress residentialAddress = new ResidentialAddress();
        residentialAddress.setStreetAddress(homeActivity.getTextFromEditText(tilAddressLine.getEditText()));
        residentialAddress.setSuburb(homeActivity.getTextFromEditText(tilSuburb.getEditText()));
        residentialAddress.setState(homeActivity.getTextFromEditText(tilState.getEditText()));
        residentialAddress.setCountry(homeActivity.getTextFromEditText(tilCountry.getEditText()));
        residentialAddress.setPostalCode(homeActivity.getTextFromEditText(tilPostCode.getEditText()));
        request.setResidentialAddress(residentialAddress);
        return request;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // homeActivity is used throughout the view setup, so it has to be set here, before
            // onCreateView runs.
            this.homeActivity = (HomeActivity) context;
        }
    }

    private void showProgressDialog(String message) {
        // Each call creates a new non-cancellable dialog and keeps only the newest in
        // progressDialog; hideProgressDialog dismisses that one.
        progressDialog = new ProgressDialog(homeActivity);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideProgressDialog() {
        // Safe to call when no dialog was ever shown or it is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void setLastNameInfoIcon() {
        // Only hides the hint controls; nothing here makes them visible again once hidden.
        if (baseFragment.isHasCoBidderStatus()) {
            lastNameInfoButton.setVisibility(View.GONE);
            lastNameInfoIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMenuClicked() {
        if (getActivity() != null) {
            // Moving focus to the root view takes it away from any edit text before the keyboard
            // is hidden, when the activity's menu is opened.
            rootView.requestFocus();
            AppUtilities.hideKeyboard(getActivity());
        }
    }
    @Override
    public void onPause() {
        // Closes any open progress dialog so it does not stay on screen after this fragment is
        // paused; a response arriving later still calls hideProgressDialog, which then does
        // nothing.
        hideProgressDialog();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in onResume, so the activity stops calling into this view
        // once it is gone.
        homeActivity.setListener(null);
        baseFragment.setSecondScreen(false);
        super.onDestroyView();
    }
}
