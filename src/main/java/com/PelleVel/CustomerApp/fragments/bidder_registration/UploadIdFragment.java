/*
 * Runs one bidder-registration step that collects a photo ID (driver's licence, passport or
 * another document) and a photo of the user holding that ID, then saves the step on the server.
 * onCreateView binds the views and reads the arguments, then either forwards to the credit-card
 * step or calls getUploadedIds. getUploadedIds fetches what is already on record, and
 * setUploadedData turns that into IdCard fields, availability flags and row styling. Two popups,
 * showPhotoIDPopup and showPhotoHoldingIdPopup, share the fragment's bitmaps, "uploaded" flags,
 * photoIDOption and lastClickTime. They submit through callUploadIdApi or callUploadPhotoApi,
 * whose success paths refetch the data and recompute the Next button in checkAllIdsUploaded. The
 * Next and exit buttons both post idSaveAndExit with different action codes, and most click
 * handlers share one 300 ms debounce.
 */
package com.PelleVel.CustomerApp.fragments.bidder_registration;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.adapter.NoFilterArrayAdapter;
import com.PelleVel.CustomerApp.fragments.OKCancelDialogFragment;
import com.PelleVel.CustomerApp.manager.PreferenceManager;
import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.PelleVel.CustomerApp.models.bidder_upload_id.IdCard;
import com.PelleVel.CustomerApp.models.bidder_upload_id.ImageID;
import com.PelleVel.CustomerApp.models.bidder_upload_id.SaveAndExitUploadIdRequestModel;
import com.PelleVel.CustomerApp.models.bidder_upload_id.UploadIDRequestData;
import com.PelleVel.CustomerApp.models.bidder_upload_id.UploadIdGetData;
import com.PelleVel.CustomerApp.models.bidder_upload_id.UploadIdGetResponseModel;
import com.PelleVel.CustomerApp.models.bidder_upload_id.UploadIdRequestModel;
import com.PelleVel.CustomerApp.models.bidder_upload_id.UploadIdResponseModel;
import com.PelleVel.CustomerApp.models.bidder_upload_photo.UploadPhotoRequest;
import com.PelleVel.CustomerApp.models.bidder_upload_photo.UploadPhotoResponse;
import com.PelleVel.CustomerApp.retrofit.RetrofitCallback;
import com.PelleVel.CustomerApp.retrofit.RetrofitManager;
import com.PelleVel.CustomerApp.utils.AppUtilities;
import com.PelleVel.CustomerApp.utils.date_picker.SlideDateTimeListener;
import com.PelleVel.CustomerApp.utils.date_picker.SlideDateTimePicker;
import com.google.android.material.textfield.TextInputLayout;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.listeners.IPickResult;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;

/**
 * Extends BaseSubFragment, whose baseFragment field is the host used here to switch steps, toggle
 * the step indicators and show bars. baseFragment can be null, so most calls on it are guarded,
 * and the row-styling helpers skip their colour changes when it is null.
 */
public class UploadIdFragment extends BaseSubFragment {

    /**
     * Tag passed alongside the fragment when a host shows this step, in the same way this class
     * passes CreditCardDetailsFragment.FRAGMENT_NAME and AskDataSaveFragment.FRAGMENT_NAME.
     */
    public static String FRAGMENT_NAME = "UploadIdFragment";

    /**
     * Bundle keys shared by newInstance, which writes them, and initVariables, which reads them
     * back; both sides must use the same constants, or getInt silently returns 0.
     */
    private static final String KEY_ID = "auctionId";
    private static final String KEY_FROM = "from";
    private static final String KEY_NAVIGATION_VALUE = "navigationValue";

    //region BindViews
    private Button btnNext;
    /**
     * Views bound in initVariables; tvNumber4 shows the step number, which changes to "3" for
     * co-bidder applications.
     */
    private TextView tvDrLicense, tvPhotoHoldId, txtExit, tvNumber4;
    /**
     * The two tappable rows that open the photo ID popup and the photo-holding popup.
     */
    private RelativeLayout rlDrivingLicense, rlPhotoHoldingId;
    /**
     * Tick containers that photoIdUploaded and photoHoldingIdUploaded show and the matching
     * "NotUploaded" methods hide.
     */
    private LinearLayout uploadedTickPhotoId, uploadedTickPhotoHoldingId;
    private LinearLayout photoIdBackground, photoHoldingIdBackground;
    private ImageView rightArrowPhotoHoldingId, rightArrowPhotoId;
    //endregion

    //region SavedVariables
    private Bitmap bitmapLicenseFront, bitmapLicenseBack, bitmapPassport, bitmapOther, bitmapPhotoHoldingId, bitmapAdditionalIdPassport;
    /**
     * Availability flags meaning a document is on record: set by setUploadedData from server data
     * or by the success setters after an upload, cleared by resetAllData, and read by
     * checkAllIdsUploaded to enable Next.
     */
    private boolean isDrLicenseAvailable, isPassportAvailable, isPhotoHoldingIdAvailable, isOtherAvailable, isAdditionalIdAvailable;
    /**
     * Auction id from the arguments; every server call here is keyed by it.
     */
    private int aucId;
    /**
     * Licence expiry kept as display text in the "dd-MMM-yyyy" form, set from the server in
     * setUploadedData or from the expiry field on submit, and read by isExpired before Next
     * proceeds.
     */
    private String licenceExpiry;

    /**
     * Assigned in onAttach, which the framework runs before onCreateView, so views and helpers
     * here can use it as their context.
     */
    private HomeActivity homeActivity;
    /**
     * Cleared by resetAllData; no other code here reads or sets it.
     */
    private boolean isEverythingSet;
    /**
     * Makes the forward jump to the credit-card step happen at most once for this fragment
     * instance, even if its view is created again.
     */
    private boolean isAlreadySet;
    /**
     * Shared debounce timestamp: nearly every click handler returns early when less than 300 ms
     * have passed since the value stored here, so a tap on one control also blocks taps on the
     * others within that window.
     */
    private long lastClickTime;

    /**
     * Selected photo ID type in the popup: -1 for none, 0 licence, 1 passport, 2 other. These
     * match the positions in the dropdown list and the idType sent to the server.
     */
    private int photoIDOption;
    private String passportExpiry, otherIdType;
    /**
     * True when the image currently shown for that slot came from the server record; on submit the
     * stored server string is then resent with base64 set to false instead of encoding a local
     * bitmap. Picking a new image sets the matching flag back to false.
     */
    private boolean isUploadedLicensFrontAvailable, isUploadedLicensBackAvailable, isUploadedPhotoHoldingIdAvailable, isUploadedPassportAvailable, isUploadedOtherAvailable;
    /**
     * Server records for the current document, filled by setUploadedData and read by setSavedViews
     * and the zoom handlers to restore or show existing images.
     */
    private IdCard licenseId;
    private IdCard passportId;
    private IdCard otherId;
    /**
     * Filled by setUploadedData with the same list element as licenseId, passportId or otherId
     * respectively.
     */
    private IdCard savedLicenseId;
    private IdCard savedPassportId;
    private IdCard savedOtherId;

    /**
     * Server record of the photo-holding image; showPhotoHoldingIdPopup uses its thumbnail for
     * display and its full string for zoom and resubmission.
     */
    private ImageID photo;
    /**
     * Type of the photo ID found on the server (0, 1 or 2), set by setUploadedData; it stays -1
     * until a record is found.
     */
    private Integer savedPhotoIdOption = -1;
    /**
     * One dialog, created in initVariables and reused by showProgressDialog for every request, so
     * it must exist before any network call is made.
     */
    private ProgressDialog progressDialog;

    /**
     * Last response from getUploadedIds, kept even when its status is not "ok". Closing the photo
     * ID popup replays its data through setUploadedData to restore the state the popup cleared on
     * opening.
     */
    private UploadIdGetResponseModel initialData;
    /**
     * Read from the arguments; from == 0 together with a navigationValue above 4 makes
     * onCreateView forward to the credit-card step.
     */
    private int from;
    private int navigationValue;

    //endregion

    //region OnCreateViewMethod

    public static UploadIdFragment newInstance(int auctionId, int navigationValue, int from) {
        // Puts the three values into the arguments Bundle, so they are read back in initVariables
        // and survive re-creation by the framework.
        UploadIdFragment uploadIdFragment = new UploadIdFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ID, auctionId);
        bundle.putInt(KEY_FROM, from);
        bundle.putInt(KEY_NAVIGATION_VALUE, navigationValue);
        uploadIdFragment.setArguments(bundle);
        return uploadIdFragment;
    }

    /**
     * Set from the isTab boolean resource each time onCreateView runs, and used only to pick the
     * layout.
     */
    Boolean isTabScreen=false;



    /**
     * The order matters: initVariables must run before getUploadedIds, because the request needs
     * aucId and progressDialog. updateViews then paints both rows as not uploaded, and the
     * asynchronous response repaints them later through setUploadedData.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Tablets use their own layout
        isTabScreen=getResources().getBoolean(R.bool.isTab);
        View views;
        if(isTabScreen){
            views = inflater.inflate(R.layout.fragment_upload_id_fragment_for_tab, container, false);
        }
        else{
            views = inflater.inflate(R.layout.fragment_upload_id, container, false);
        }

        // Applies the app font to the whole inflated tree before binding, so styles set
        // afterwards, such as the bold step number, override it.
        AppUtilities.changeAllFontsToMuseoSans500(homeActivity,views);

        // Bind the views and read the arguments.
        initVariables(views);


        // Jump straight to the credit card step when the navigation is already past this one.
        if (navigationValue > 4 && !isAlreadySet && from == 0) {
            // Forward path when navigationValue is above 4 and from is 0. isAlreadySet is set
            // first, so a later view of the same instance skips the jump and fetches uploads
            // instead. No fetch runs on this path.
            isAlreadySet = true;
            if (baseFragment != null)
                baseFragment.showFragment(CreditCardDetailsFragment.newInstance(aucId), CreditCardDetailsFragment.FRAGMENT_NAME);
        } else {
            getUploadedIds();
        }
        // Runs right after the fetch is queued; the response arrives later on the main thread, so
        // this "not uploaded" styling comes first and cannot overwrite the server state.
        updateViews();

        // For setting onClickListener.
        setupClicks();

        return views;
    }

    //endregion

    //region initVariablesMethod

    private void initVariables(View views) {

        // Starting at 0 lets the first tap through, since elapsed time since boot is normally well
        // past the 300 ms window.
        lastClickTime = 0;


        //Binding gui elements with the variables.

        btnNext = (Button) views.findViewById(R.id.btn_next);

        // Row labels whose text colour switches between the red "select" colour and the default
        // colour as documents are uploaded.
        tvDrLicense = (TextView) views.findViewById(R.id.tv_drivers_license);
        tvPhotoHoldId = (TextView) views.findViewById(R.id.tv_photo_holding_id);

        tvNumber4 = views.findViewById(R.id.txt_numer_4);
        rlDrivingLicense = views.findViewById(R.id.rl_driving_license);
        rlPhotoHoldingId = views.findViewById(R.id.rl_photo_holding_id);
        uploadedTickPhotoId = views.findViewById(R.id.uploaded_tick_photo_id);
        uploadedTickPhotoHoldingId = views.findViewById(R.id.uploaded_tick_photo_holding_id);
        rightArrowPhotoHoldingId = views.findViewById(R.id.upload_photo_holding_id_right_arrow);
        rightArrowPhotoId = views.findViewById(R.id.upload_photo_id_right_arrow);
        photoIdBackground = views.findViewById(R.id.photo_id_background);
        photoHoldingIdBackground = views.findViewById(R.id.photo_holding_id_background);

        // The photo-holding row starts enabled; nothing in this class disables it later.
        rlPhotoHoldingId.setEnabled(true);

        // The step number gets a heavier face than the rest of the tree, which
        // changeAllFontsToMuseoSans500 set earlier.
        tvNumber4.setTypeface(AppUtilities.getMuseoSans700(homeActivity));

        //Reading the fragment arguments
        aucId = getArguments().getInt(KEY_ID);
        // getArguments is non-null only when the fragment was built through newInstance; a bare
        // constructor would throw here.
        from = getArguments().getInt(KEY_FROM);
        navigationValue = getArguments().getInt(KEY_NAVIGATION_VALUE);

        // For co-bidder applications this step is shown as step 3 and the button submits; the Next
        // handler then sends action 2 instead of 1.
        if(baseFragment!=null&&baseFragment.isHasCoBidderStatus()) {
            tvNumber4.setText("3");
            btnNext.setText("Submit application");
        }

        // The exit view belongs to the activity. setupClicks replaces any listener already on it
        // with this step's save-and-exit handler, so the handler stays tied to whichever fragment
        // called setupClicks last.
        txtExit = homeActivity.getExitButton();

        // Need to setup this for showing progress dialog at the start of every service.
        progressDialog = new ProgressDialog(homeActivity);
    }

    //endregion

    //region updateViews

    private void updateViews() {
        // Resets both document rows to the red "not uploaded" look and hides their ticks; the
        // server response repaints them if documents exist.
        photoIdNotUploaded();
        photoHoldingIdNotUploaded();
    }
    //endregion

    //region setOnClickListener Method

    private void setupClicks() {
        // Next runs isExpired before posting anything, so an expired saved document shows an alert
        // and stops the step. The co-bidder flag only chooses the action code sent by
        // setupNextButtonClick.
        btnNext.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {

                // Debounce example: a tap at 10,000 ms stores 10,000; a second tap at 10,200 gives
                // 200 < 300 and returns; a tap at 10,350 passes.
                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }

                lastClickTime = SystemClock.elapsedRealtime();
                // isExpired shows its own alert when it returns true, so nothing else is needed on
                // that branch.
                if (!isExpired()) {

                    if (baseFragment != null) {


                        if(baseFragment.isHasCoBidderStatus())
                            setupNextButtonClick(true);
                        else
                            setupNextButtonClick(false);
                    }
                }
            }
        });

        // Opens the photo ID popup, which clears the local bitmaps and uploaded flags before
        // restoring the server images.
        rlDrivingLicense.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                showPhotoIDPopup();
            }
        });


        // Opens the popup for the photo of the user holding their ID.
        rlPhotoHoldingId.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {

                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                showPhotoHoldingIdPopup();
            }
        });

        // Save-and-exit, sharing the same debounce timestamp as the other buttons.
        txtExit.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {

                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();


                setupExitButtonClick();
            }
        });
    }
    //endregion

    //region onAttach Method

    @Override
    public void onAttach(Context context) {
        // Any Activity is cast to HomeActivity, so hosting this fragment in another activity type
        // throws ClassCastException; a non-Activity context leaves homeActivity null.
        super.onAttach(context);
        if (context instanceof Activity) {
            homeActivity = (HomeActivity) context;
        }
    }

    //endregion

    //region onResume Method
    @Override
    public void onResume() {
        // Each time the step becomes visible it re-applies the host's state: steps 1 to 4 enabled,
        // step 5 disabled, bottom bar and exit shown with the "save and exit" text, and the
        // keyboard hidden.
        super.onResume();


        if (baseFragment != null) {

            if(baseFragment.isHasCoBidderStatus()) {
                baseFragment.setIs3Enabled(true);
                baseFragment.enableView3();
            }
            // These calls run whether or not the application has co-bidder status, so steps 1 to 4
            // always end up enabled after resume.
            baseFragment.setIs1Enabled(true);
            baseFragment.setIs2Enabled(true);
            baseFragment.setIs3Enabled(true);
            baseFragment.setIs4Enabled(true);

            baseFragment.enableView1();
            baseFragment.enableView2();
            baseFragment.enableView3();
            baseFragment.enableView4();
            baseFragment.disableView5();
            baseFragment.showBottomBar();
            homeActivity.showExit();
            homeActivity.changeExitText(homeActivity.getResources().getString(R.string.save_exit));
            baseFragment.showNavigateText();
            baseFragment.changeBottomBackgroundColor(true);
            baseFragment.increaseMarginForAddressBar(false);
            // The secondary-buyer control is shown only when the user has not skipped; nothing
            // here hides it otherwise.
            if(!baseFragment.isUserSkipped()){
                baseFragment.showSecondaryBuyer();
            }
            // Dismisses any keyboard left open by the previous step.
            AppUtilities.hideKeyboard(homeActivity);
        }

    }

    //endregion

    //region getUploadedIds method

    private void getUploadedIds() {
        // With no network the method does nothing at all: no request, no progress dialog and no
        // toast, so the rows keep their current styling.
        if (AppUtilities.isNetworkAvailable(homeActivity)) {
            showProgressDialog(getResources().getString(R.string.please_wait));
            RetrofitManager.getInstance(homeActivity).getUploadedIds(aucId).enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, final BaseResponseModel baseResponse) {
                    hideProgressDialog();

                    // Any successful response disables step 5 in the host, whatever its status
                    // says.
                    if (baseFragment != null) {
                        baseFragment.setIs5Enabled(false);
                        baseFragment.disableView5();
                    }

                    // The callback delivers the base model, and the cast relies on this endpoint
                    // returning UploadIdGetResponseModel.
                    UploadIdGetResponseModel getResponse = (UploadIdGetResponseModel) baseResponse;
                    // Stored before the status check, so a non-"ok" response still replaces
                    // initialData; the popup close handler restores only when getData is non-null.
                    initialData = getResponse;
                    if (getResponse.getStatus().equalsIgnoreCase("ok") && getResponse.getData() != null) {

                        setUploadedData(getResponse.getData());

                    }
                }

                @Override
                public void onFailureResponse(Call call, String errorMessage) {

                    // Failure shows the server or network message as a toast; the fields and rows
                    // keep their previous state.
                    homeActivity.showToast(errorMessage, true);
                    hideProgressDialog();
                }
            });
        }
    }

    //endregion


    //region ResetAllData method

    private void resetAllData() {

        // Wipes the local picture of uploads before new server data is applied or when the user
        // switches ID type. It clears the licence and passport records, the photo-holding record,
        // every picked bitmap, all five availability flags and all five "uploaded" flags.
        licenseId = null;
        passportId = null;
        photo = null;

        bitmapLicenseBack = null;
        bitmapLicenseFront = null;
        bitmapPassport = null;
        bitmapAdditionalIdPassport = null;
        bitmapPhotoHoldingId = null;

        isDrLicenseAvailable = false;
        isPassportAvailable = false;
        isAdditionalIdAvailable = false;
        isPhotoHoldingIdAvailable = false;

        isUploadedLicensFrontAvailable = false;
        isUploadedLicensBackAvailable = false;
        isUploadedPassportAvailable = false;
        isUploadedPhotoHoldingIdAvailable = false;

        isUploadedOtherAvailable = false;
        bitmapOther = null;
        isOtherAvailable = false;

        isEverythingSet = false;
    }

    //endregion

    //getPostionOfIdCardByType Method
    private int getPostionOfIdCardByType(int type, ArrayList<IdCard> idCards) {
        // Linear scan returning the list position of the first card whose idType equals type. For
        // example, cards with types [1, 0] and type 0 give 1. No match or an empty list gives -1;
        // callers check the list for null first.
        for (IdCard idCard : idCards) {
            if (type == idCard.getIdType()) {
                return idCards.indexOf(idCard);
            }
        }
        return -1;
    }

    //showPhoto Method
    private void showPhotoIDPopup() {

        // Not cancelable, so the popup closes only through the close text or a successful submit;
        // a back press does nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(homeActivity);
        builder.setCancelable(false);
        View userInputDialogEditTextView = homeActivity.getLayoutInflater().inflate(R.layout.alert_photo_id, null);
        builder.setView(userInputDialogEditTextView);
        AppUtilities.changeAllFontsToMuseoSans500(homeActivity, userInputDialogEditTextView);

        // Opening the popup forgets any earlier local picks and "uploaded" flags; setSavedViews
        // below turns the flags back on only for images that exist on the server.
        isUploadedLicensBackAvailable = false;
        isUploadedLicensFrontAvailable = false;
        isUploadedOtherAvailable = false;
        isUploadedPassportAvailable = false;

        isUploadedOtherAvailable = false;
        isOtherAvailable = false;


        bitmapLicenseFront = null;
        bitmapLicenseBack = null;
        bitmapPassport = null;
        bitmapOther = null;


        // All controls are looked up in the popup's own inflated view. They are local, so each
        // opening binds a new set, and the listeners below capture them.
        TextView tvPhotoId = (TextView) userInputDialogEditTextView.findViewById(R.id.tv_photo_id);
        TextView txtClose = (TextView) userInputDialogEditTextView.findViewById(R.id.txt_close);
        Button btnSubmit = (Button) userInputDialogEditTextView.findViewById(R.id.btn_submit);
        TextInputLayout tilIdNumber = (TextInputLayout) userInputDialogEditTextView.findViewById(R.id.til_id_number);
        TextInputLayout tilValidTo = (TextInputLayout) userInputDialogEditTextView.findViewById(R.id.til_valid_to);
        ImageView imgFrontAdded = (ImageView) userInputDialogEditTextView.findViewById(R.id.img_id_photo_close);
        ImageView imgBackAdded = (ImageView) userInputDialogEditTextView.findViewById(R.id.img_id_back_photo_close);
        ImageView imgZoomFront = (ImageView) userInputDialogEditTextView.findViewById(R.id.img_zoom_front);
        ImageView imgEditFront = (ImageView) userInputDialogEditTextView.findViewById(R.id.img_edit_front);
        ImageView imgZoomBack = (ImageView) userInputDialogEditTextView.findViewById(R.id.img_zoom_back);
        ImageView imgEditBack = (ImageView) userInputDialogEditTextView.findViewById(R.id.img_edit_back);
        ImageView imgDrlFront = (ImageView) userInputDialogEditTextView.findViewById(R.id.real_img_f);
        ImageView imgDrlBack = (ImageView) userInputDialogEditTextView.findViewById(R.id.real_drlicense_img_b);
        TextView txtUploadDrf = (TextView) userInputDialogEditTextView.findViewById(R.id.txt_upload_drf);
        TextView txtUploadDrb = (TextView) userInputDialogEditTextView.findViewById(R.id.txt_upload_drb);
        LinearLayout llFirst = (LinearLayout) userInputDialogEditTextView.findViewById(R.id.ll_first);
        LinearLayout llSecond = (LinearLayout) userInputDialogEditTextView.findViewById(R.id.ll_second);
        AutoCompleteTextView photoIdOptionsText = (AutoCompleteTextView) userInputDialogEditTextView.findViewById(R.id.photo_id_options_text);
        TextInputLayout photoIdOptionsLayout = (TextInputLayout) userInputDialogEditTextView.findViewById(R.id.photo_id_options_layout);
        TextView txtPhotoIdInstructions = (TextView) userInputDialogEditTextView.findViewById(R.id.txt_photo_id_instructions);
        TextInputLayout tilOtherType = (TextInputLayout) userInputDialogEditTextView.findViewById(R.id.til_other_type);
        TextView txtIdInstructions = (TextView) userInputDialogEditTextView.findViewById(R.id.txt_id_instructions);
        LinearLayout idImageUpload = (LinearLayout) userInputDialogEditTextView.findViewById(R.id.id_image_upload);
        RelativeLayout secondImageUpload = (RelativeLayout) userInputDialogEditTextView.findViewById(R.id.second_image_upload);
        ImageView drDemoFront = (ImageView) userInputDialogEditTextView.findViewById(R.id.dr_demo_f);
        LinearLayout llIdDetails = (LinearLayout) userInputDialogEditTextView.findViewById(R.id.ll_id_details);
        TextView tvImgFrontError = (TextView) userInputDialogEditTextView.findViewById(R.id.img_front_error);
        TextView tvImgBackError = (TextView) userInputDialogEditTextView.findViewById(R.id.img_back_error);
        LinearLayout llMain = (LinearLayout) userInputDialogEditTextView.findViewById(R.id.ll_main);


        // Title and input hints get specific faces on top of the tree-wide font set just above.
        tvPhotoId.setTypeface(AppUtilities.getMuseoSans900(homeActivity));
        tilIdNumber.setTypeface(AppUtilities.getMuseoSans500(homeActivity));
        tilValidTo.setTypeface(AppUtilities.getMuseoSans500(homeActivity));

        // The dialog is shown before the rest of the setup; the transparent window background lets
        // the layout's own shape show instead of the default dialog frame.
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // ss1 is a field because onPhotoIdPopupItemClick rebuilds it and sets it on the front
        // prompt. The span covers characters 0 to 10, exactly "CLICK HERE", giving that part a
        // lighter face.
        ss1 = new SpannableString("CLICK HERE\nto upload front side");
        ss1.setSpan(new CustomTypefaceSpan("", AppUtilities.getMuseoSans300(homeActivity)), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // ss2 stays local and is passed to the item listener, which puts it back on the back-side
        // prompt when the type changes.
        SpannableString ss2 = new SpannableString("CLICK HERE\nto upload back side");
        ss2.setSpan(new CustomTypefaceSpan("", AppUtilities.getMuseoSans300(homeActivity)), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        txtUploadDrf.setText(ss1);
        txtUploadDrb.setText(ss2);

        // Submit starts disabled; it is re-enabled below only if setSavedViews finds a saved
        // document, or later when the user picks a type.
        btnSubmit.setEnabled(false);
        btnSubmit.setAlpha(0.4f);


        // Final alias so the anonymous listeners below can capture the front prompt.
        final TextView cirTvDrFrontCircle = txtUploadDrf;
        // Clears errors and hides the image error texts before the saved values are loaded.
        clearErrorMessages(tilIdNumber, tilValidTo, tilOtherType, tvImgFrontError, tvImgBackError);

        // The order of this array fixes the meaning of the index i in the item click: 0 licence, 1
        // passport, 2 other. The same numbers are stored in photoIDOption and sent as idType.
        final String[] items = new String[]{"Driver's Licence", "Passport", "Other"};
        // Reset before setSavedViews, which sets it to 0, 1 or 2 when a licence, passport or other
        // record exists; otherwise it stays -1 and nothing is preselected.
        photoIDOption = -1;
        // Array adapter for the type dropdown, overridden so each row view gets the app font when
        // it is drawn.
        NoFilterArrayAdapter<String> itemsAdapter =
                new NoFilterArrayAdapter<String>(getActivity(), R.layout.upload_id_spinner_options, items) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View v = super.getView(position, convertView, parent);
                        AppUtilities.changeAllFontsToMuseoSans500(getContext(), v);
                        return v;
                    }
                };
        // Threshold 1 and a fixed anchor view position the dropdown under the field; the click
        // listener below opens the full list on any tap.
        photoIdOptionsText.setThreshold(1);
        photoIdOptionsText.setDropDownAnchor(R.id.anchor_view);

        final TextInputLayout tilDrlValidTo = tilValidTo;
        // Loads the server record into the fields and images and sets photoIDOption and the
        // "uploaded" flags; the branches below depend on it having run first.
        setSavedViews(tilIdNumber, tilValidTo, llFirst, cirTvDrFrontCircle, imgDrlFront, imgFrontAdded, imgDrlBack, txtUploadDrb, llSecond, imgBackAdded, tilOtherType);

        // Submit looks enabled only when a type is known, and the submit handler itself refuses to
        // send while its alpha is not 1.0.
        if (photoIDOption == -1) {
            btnSubmit.setEnabled(false);
            btnSubmit.setAlpha(0.4f);
        } else {
            btnSubmit.setEnabled(true);
            btnSubmit.setAlpha(1f);
        }

        final TextInputLayout tilIdNum = tilIdNumber;
        final TextInputLayout tilOtherTypeCapture = tilOtherType;
        // The listener forwards the selection to onPhotoIdPopupItemClick together with every view
        // it has to reconfigure.
        photoIdOptionsText.setOnItemClickListener(new UploadIdFragmentItemClickListener(this, btnSubmit, tilIdNumber, tilValidTo, tilOtherType, tvImgFrontError, tvImgBackError, llIdDetails, secondImageUpload, txtIdInstructions, drDemoFront, imgDrlBack, imgDrlFront, cirTvDrFrontCircle, txtUploadDrb, ss2, llFirst, llSecond, imgFrontAdded, imgBackAdded, photoIdOptionsLayout, txtPhotoIdInstructions, idImageUpload));

        photoIdOptionsText.setAdapter(itemsAdapter);
        // Tapping the field opens the full option list instead of waiting for typed text.
        photoIdOptionsText.setOnClickListener(v -> photoIdOptionsText.showDropDown());


        // Sets up the popup for a restored type the same way onPhotoIdPopupItemClick does, but
        // without clearing fields or images, so the saved values stay visible.
        if (photoIDOption == 0 || photoIDOption == 1) {

            tilOtherType.setVisibility(View.GONE);
            llIdDetails.setVisibility(View.VISIBLE);
            idImageUpload.setVisibility(View.VISIBLE);

            // ss1 is rebuilt to the front-side prompt for licence and passport.
            ss1 = new SpannableString("CLICK HERE\nto upload front side");
            ss1.setSpan(new CustomTypefaceSpan("", AppUtilities.getMuseoSans300(homeActivity)), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            if (photoIDOption == 0) {
                // Licence layout: number hint "Licence Number", back-side upload area visible,
                // licence instructions and a licence demo image.
                photoIdOptionsText.setText("Driver's Licence");
                photoIDOption = 0;
                tilIdNumber.setHint("Licence Number");
                secondImageUpload.setVisibility(View.VISIBLE);
                txtIdInstructions.setText(getResources().getString(R.string.license_id_instructions));
                drDemoFront.setImageDrawable(ContextCompat.getDrawable(homeActivity, R.drawable.ic_lc_front));
            } else {
                // Passport layout: the back-side area is made INVISIBLE, so it keeps its space and
                // the layout does not shift.
                photoIDOption = 1;
                photoIdOptionsText.setText("Passport");
                txtIdInstructions.setText(getResources().getString(R.string.passport_id_instructions));
                secondImageUpload.setVisibility(View.INVISIBLE);
                tilIdNumber.setHint("Passport Number");
                drDemoFront.setImageDrawable(ContextCompat.getDrawable(homeActivity, R.drawable.ic_passport_new));
            }

            txtIdInstructions.setVisibility(View.VISIBLE);

            txtPhotoIdInstructions.setVisibility(View.GONE);
        } else if (photoIDOption == 2) {
            // "Other" hides the number and expiry block and shows the free-text type field; the
            // front prompt text changes to "upload the photo ID".
            photoIDOption = 2;
            photoIdOptionsText.setText("Other");
            txtIdInstructions.setText(getResources().getString(R.string.other_id_instructions));
            secondImageUpload.setVisibility(View.INVISIBLE);
            tilOtherType.setVisibility(View.VISIBLE);
            drDemoFront.setImageDrawable(ContextCompat.getDrawable(homeActivity, R.drawable.group_2));
            llIdDetails.setVisibility(View.GONE);
            tilIdNumber.setHint("Number");

            idImageUpload.setVisibility(View.VISIBLE);
            txtIdInstructions.setVisibility(View.VISIBLE);
            txtPhotoIdInstructions.setVisibility(View.GONE);
            ss1 = new SpannableString("CLICK HERE\nto upload the photo ID");
            ss1.setSpan(new CustomTypefaceSpan("", AppUtilities.getMuseoSans300(homeActivity)), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        // Submit validates every field before returning, so all errors show at once. lastClickTime
        // is updated only at the end, after validation and any request, and not at the top like
        // the other handlers.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }

                // The expiry text is read before validation, because checkForExpiryDate below
                // needs it.
                String validToText = tilDrlValidTo.getEditText().getText().toString().trim();
                Boolean valid = true;

                // The number is required only for licence and passport, and only while its layout
                // is visible. setError(null) before the new message makes the message apply fresh
                // even if an error was already showing.
                if (tilIdNum.getVisibility() == View.VISIBLE && tilIdNum.getEditText().getText().toString().length() == 0
                        && photoIDOption != 2
                ) {
                    tilIdNum.setError(null);
                    valid = false;
                    if (photoIDOption == 0)
                        tilIdNum.setError("Licence number is required");
                    else if (photoIDOption == 1)
                        tilIdNum.setError("Passport number is required");
                }

                // For "Other" the document type name must be filled in, since it is sent as
                // idName.
                if (photoIDOption == 2 && tilOtherTypeCapture.getVisibility() == View.VISIBLE && tilOtherTypeCapture.getEditText().getText().length() == 0) {
                    tilOtherTypeCapture.setError(null);
                    tilOtherTypeCapture.setError("Please specify the type of ID you are using");
                    valid = false;
                }

                // Expiry is required for licence and passport; the message names the chosen type.
                if (tilDrlValidTo.getVisibility() == View.VISIBLE && tilDrlValidTo.getEditText().getText().length() == 0 && photoIDOption != 2) {
                    valid = false;
                    tilDrlValidTo.setError(null);
                    if (photoIDOption == 0)
                        tilDrlValidTo.setError("Licence expiry date is required");
                    else if (photoIDOption == 1)
                        tilDrlValidTo.setError("Passport expiry date is required");
                }

                // The front image counts as present only when the tick icon's drawable has the
                // same constant state as accept_bid, which the picker and setSavedViews set once
                // an image is in place.
                if (!imgFrontAdded.getDrawable().getConstantState().equals(ContextCompat.getDrawable(homeActivity, R.drawable.accept_bid).getConstantState())) {
                    tvImgFrontError.setVisibility(View.VISIBLE);
                    valid = false;
                }
                // For a licence the back image is also required; its presence is read from
                // llSecond, which becomes visible only when a back image is picked or restored.
                if (photoIDOption == 0) {

                    if (llSecond.getVisibility() != View.VISIBLE) {
                        valid = false;
                        tvImgBackError.setVisibility(View.VISIBLE);
                    }

                }

                // Runs whenever the expiry layout itself reports VISIBLE; checkForExpiryDate
                // compares today's date with the entered date through AppUtilities.isValidDate,
                // and a false result marks the ID as expired.
                if (tilDrlValidTo.getVisibility() == View.VISIBLE) {
                    if (!checkForExpiryDate(validToText)) {
                        tilDrlValidTo.setError(null);
                        tilDrlValidTo.setError("ID expired");
                        valid = false;


                    }


                }
                // Both the enabled look (alpha exactly 1.0) and the validation result must pass;
                // the request branch is chosen by photoIDOption.
                if (btnSubmit.getAlpha() == 1.0f && valid) {
                    if (photoIDOption == 0) {

                        new UploadIdRequestModel();
                        UploadIDRequestData uploadIDRequestData = new UploadIDRequestData();
                        // Licence request: the number comes from the field, the expiry is
                        // converted by the request-date helper, and the type is 0 with the name
                        // "DRIVING LICENCE".
                        uploadIDRequestData.setIdNumber(homeActivity.getTextFromEditText(tilIdNum.getEditText()));
                        uploadIDRequestData.setIdType(0);
                        uploadIDRequestData.setValidUpto(AppUtilities.getFormattedDateForUoploadIdRequest(homeActivity.getTextFromEditText(tilDrlValidTo.getEditText())));
                        uploadIDRequestData.setIdName("DRIVING LICENCE");

                        ImageID frontViewImage = new ImageID();

                        // When the shown front image came from the server, its stored string is
                        // resent with base64 false; otherwise the picked bitmap is encoded and
                        // marked base64 true.
                        if (licenseId != null && isUploadedLicensFrontAvailable) {
                            frontViewImage.setBase64String(licenseId.getFrontView().getBase64String());
                            frontViewImage.setExtension(homeActivity.getResources().getString(R.string.jpeg)); //extensions can be png , jpeg etc
                            frontViewImage.setBase64(false); // True is used when base64String is filled with byte[] data
                        } else {
                            frontViewImage.setBase64String(AppUtilities.convertImageToBase64(bitmapLicenseFront));
                            frontViewImage.setExtension(homeActivity.getResources().getString(R.string.jpeg));
                            frontViewImage.setBase64(true);
                        }
                        uploadIDRequestData.setFrontViewImage(frontViewImage);

                        ImageID backViewImage = new ImageID();
                        // The back view follows the same rule using the back flag and the back
                        // bitmap, so a saved front can be combined with a new back and the other
                        // way round.
                        if (licenseId != null && isUploadedLicensBackAvailable) {
                            backViewImage.setBase64String(licenseId.getBackView().getBase64String());
                            backViewImage.setExtension(homeActivity.getResources().getString(R.string.jpeg));
                            backViewImage.setBase64(false); // True is used when base64String is filled with byte[] data
                        } else {
                            backViewImage.setBase64String(AppUtilities.convertImageToBase64(bitmapLicenseBack));
                            backViewImage.setExtension(homeActivity.getResources().getString(R.string.jpeg));
                            backViewImage.setBase64(true);
                        }
                        uploadIDRequestData.setBackViewImage(backViewImage);
                        // The dialog is passed in so it is dismissed only after an "ok" response;
                        // the last argument selects setLicenceSuccess.
                        callUploadIdApi(uploadIDRequestData, alertDialog, 0);

                        // Recorded as soon as the request is queued, not when it succeeds;
                        // isExpired reads this value on the next Next tap.
                        licenceExpiry = tilDrlValidTo.getEditText().getText().toString().trim();


                    } else if (photoIDOption == 1) {

                        new UploadIdRequestModel();
                        new ArrayList<>();
                        UploadIDRequestData uploadIDRequestData = new UploadIDRequestData();
                        uploadIDRequestData.setIdNumber(homeActivity.getTextFromEditText(tilIdNum.getEditText()));
                        // Passport request: type 1, name "PASSPORT", and a front image only.
                        uploadIDRequestData.setIdType(1);
                        uploadIDRequestData.setValidUpto(AppUtilities.getFormattedDateForUoploadIdRequest(homeActivity.getTextFromEditText(tilDrlValidTo.getEditText())));
                        uploadIDRequestData.setIdName("PASSPORT");

                        ImageID frontViewImage = new ImageID();
                        if (passportId != null && isUploadedPassportAvailable) {
                            frontViewImage.setBase64String(passportId.getFrontView().getBase64String());
                            frontViewImage.setExtension(homeActivity.getResources().getString(R.string.jpeg)); //extensions can be png , jpeg etc
                            frontViewImage.setBase64(false); // True is used when base64String is filled with byte[] data
                        } else {
                            frontViewImage.setBase64String(AppUtilities.convertImageToBase64(bitmapPassport));
                            frontViewImage.setExtension(homeActivity.getResources().getString(R.string.jpeg));
                            frontViewImage.setBase64(true);
                        }
                        uploadIDRequestData.setFrontViewImage(frontViewImage);
                        callUploadIdApi(uploadIDRequestData, alertDialog, 1);
                        // Passport expiry is kept the same way, right after the request is queued.
                        passportExpiry = tilDrlValidTo.getEditText().getText().toString().trim();

                    } else {

                        new UploadIdRequestModel();
                        UploadIDRequestData uploadIDRequestData = new UploadIDRequestData();
                        // Other request: no number and no expiry; the user's typed document type
                        // is sent as idName with type 2.
                        uploadIDRequestData.setIdNumber(null);
                        uploadIDRequestData.setIdName(homeActivity.getTextFromEditText(tilOtherTypeCapture.getEditText()));
                        uploadIDRequestData.setIdType(2);
                        uploadIDRequestData.setValidUpto(null);
                        ImageID frontViewImage = new ImageID();
                        if (otherId != null && isUploadedOtherAvailable) {
                            frontViewImage.setBase64String(otherId.getFrontView().getBase64String());
                            frontViewImage.setExtension(homeActivity.getResources().getString(R.string.jpeg)); //extensions can be png , jpeg etc
                            frontViewImage.setBase64(false); // True is used when base64String is filled with byte[] data
                        } else {
                            frontViewImage.setBase64String(AppUtilities.convertImageToBase64(bitmapOther));
                            frontViewImage.setExtension(homeActivity.getResources().getString(R.string.jpeg));
                            frontViewImage.setBase64(true);
                        }
                        uploadIDRequestData.setFrontViewImage(frontViewImage);
                        callUploadIdApi(uploadIDRequestData, alertDialog, 2);
                        // Kept as typed and trimmed; nothing else in this class reads it.
                        otherIdType = tilOtherTypeCapture.getEditText().getText().toString().trim();

                    }
                }
                lastClickTime = SystemClock.elapsedRealtime();
            }
        });

        // One front-image picker listener, also triggered by the front edit icon through
        // callOnClick.
        View.OnClickListener listener;
        listener = new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {

                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();


                // Opens the library's camera/gallery chooser; the result comes back asynchronously
                // in onPickResult.
                PickImageDialog.build(new PickSetup().setCameraButtonText(homeActivity.getResources().getString(R.string.camera))
                        .setGalleryButtonText(homeActivity.getResources().getString(R.string.gallery)))
                        .setOnPickResult(new IPickResult() {
                            @Override
                            public void onPickResult(PickResult r) {
                                // A result counts only with no error and a non-null uri; anything
                                // else shows the generic file error dialog.
                                if (r.getError() == null && r.getUri() != null) {
                                    try {
                                        // scaledBitmap returns null when the file is too large,
                                        // after showing its own popup, or when reading fails; in
                                        // both cases nothing here changes.
                                        Bitmap selectedImage = scaledBitmap(r);
                                        if (selectedImage != null) {
                                            // Rotation follows the EXIF orientation tag read from
                                            // the file path: "6" rotates 90, "8" rotates 270, "3"
                                            // rotates 180, and any other value or a missing tag
                                            // leaves the bitmap as it is.
                                            ExifInterface ei = new ExifInterface(r.getPath());
                                            if ("6".equalsIgnoreCase(ei.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                                                selectedImage = AppUtilities.rotate(selectedImage, 90);
                                            } else if ("8".equalsIgnoreCase(ei.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                                                selectedImage = AppUtilities.rotate(selectedImage, 270);
                                            } else if ("3".equalsIgnoreCase(ei.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                                                selectedImage = AppUtilities.rotate(selectedImage, 180);
                                            }

                                            // Shows the picked image, hides the "CLICK HERE"
                                            // prompt and sets the accept_bid tick that the submit
                                            // check compares against.
                                            imgDrlFront.setVisibility(View.VISIBLE);
                                            imgDrlFront.setImageBitmap(selectedImage);

                                            cirTvDrFrontCircle.setVisibility(View.INVISIBLE);
                                            imgFrontAdded.setImageResource(R.drawable.accept_bid);

                                            tvImgFrontError.setVisibility(View.GONE);

                                            // The bitmap goes to the slot of the current type, and
                                            // that slot's "uploaded" flag is cleared so submit
                                            // encodes this new image rather than resending the
                                            // server one.
                                            if (photoIDOption == 0) {
                                                bitmapLicenseFront = selectedImage;
                                                isUploadedLicensFrontAvailable = false;
                                            } else if (photoIDOption == 1) {
                                                bitmapPassport = selectedImage;
                                                isUploadedPassportAvailable = false;
                                            } else {
                                                bitmapOther = selectedImage;
                                                isUploadedOtherAvailable = false;
                                            }

                                            // llFirst holds the zoom and edit icons for the front
                                            // image and becomes visible once an image exists.
                                            llFirst.setVisibility(View.VISIBLE);

                                        }
                                    }
                                    catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    catch (Exception e){
                                        e.printStackTrace();
                                        showFileErrorMessage();
                                    }

                                } else {

                                    showFileErrorMessage();
                                }
                            }
                        })
                        .show(homeActivity.getSupportFragmentManager());
            }
        };


        txtUploadDrf.setOnClickListener(listener);


        final TextView frontCircle = txtUploadDrf;
        final TextView cirTvDrBackCircle = txtUploadDrb;

        // The back-side picker works like the front one, but always stores into bitmapLicenseBack,
        // since only the licence layout shows a back area.
        txtUploadDrb.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {

                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }

                lastClickTime = SystemClock.elapsedRealtime();

                PickImageDialog.build(new PickSetup().setCameraButtonText(homeActivity.getResources().getString(R.string.camera))
                        .setGalleryButtonText(homeActivity.getResources().getString(R.string.gallery)))
                        .setOnPickResult(new IPickResult() {
                            @Override
                            public void onPickResult(PickResult r) {
                                if (r.getError() == null && r.getUri() != null) {
                                    try {
                                        Bitmap selectedImage = scaledBitmap(r);
                                        if (selectedImage != null) {
                                            ExifInterface ei = new ExifInterface(r.getPath());
                                            if ("6".equalsIgnoreCase(ei.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                                                selectedImage = AppUtilities.rotate(selectedImage, 90);
                                            } else if ("8".equalsIgnoreCase(ei.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                                                selectedImage = AppUtilities.rotate(selectedImage, 270);
                                            } else if ("3".equalsIgnoreCase(ei.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                                                selectedImage = AppUtilities.rotate(selectedImage, 180);
                                            }

                                            imgDrlBack.setVisibility(View.VISIBLE);
                                            imgDrlBack.setImageBitmap(selectedImage);
                                            cirTvDrBackCircle.setVisibility(View.INVISIBLE);
                                            bitmapLicenseBack = selectedImage;
                                            isUploadedLicensBackAvailable = false;
                                            // Making llSecond visible is what the licence submit
                                            // check reads as "back image present", and it also
                                            // reveals the back zoom and edit icons.
                                            llSecond.setVisibility(View.VISIBLE);
                                            imgBackAdded.setImageResource(R.drawable.accept_bid);
                                            tvImgBackError.setVisibility(View.GONE);

                                        }
                                    }
                                    catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    catch (Exception e){
                                        e.printStackTrace();
                                        showFileErrorMessage();
                                    }
                                } else {
                                    showFileErrorMessage();
                                }
                            }
                        })
                        .show(homeActivity.getSupportFragmentManager());
            }
        });


        // Expiry is filled only through the date picker; focus is cleared and the minimum date is
        // set to now, so past dates cannot be chosen.
        tilDrlValidTo.getEditText().setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                tilDrlValidTo.getEditText().clearFocus();
                datePicker(tilDrlValidTo.getEditText(), new Date());
            }
        });

        // Typing in a field removes its error and disables the error slot; the focus listeners
        // below can set the error again.
        tilIdNumber.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clearing only when an error is enabled avoids redundant layout work on each
                // keystroke.
                if (tilIdNum.isErrorEnabled()) {
                    tilIdNum.setError(null);
                    tilIdNum.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        tilOtherType.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (tilOtherTypeCapture.isErrorEnabled()) {
                    tilOtherTypeCapture.setError(null);
                    tilOtherTypeCapture.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        tilDrlValidTo.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (tilDrlValidTo.isErrorEnabled()) {
                    tilDrlValidTo.setError(null);
                    tilDrlValidTo.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // When the number field loses focus while empty, the error is the hint plus the "can not
        // be empty" string, for example "Licence Number" followed by that text.
        tilIdNumber.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    if (homeActivity.getTextFromEditText(tilIdNum.getEditText()).length() < 1) {
                        tilIdNum.setError(null);
                        tilIdNum.setError(tilIdNum.getHint().toString() + getResources().getString(R.string.can_not_be_empty));
                    }
                }
            }
        });

        // The same empty check on focus loss for the expiry field, using its own hint.
        tilDrlValidTo.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    if (homeActivity.getTextFromEditText(tilDrlValidTo.getEditText()).length() < 1) {
                        tilDrlValidTo.setError(null);
                        tilDrlValidTo.setError(tilDrlValidTo.getHint().toString() + getResources().getString(R.string.can_not_be_empty));
                    }
                }
            }
        });


        // Edit icons reuse the prompt's pick flow through callOnClick, so that handler's debounce
        // applies as well.
        imgEditFront.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frontCircle.callOnClick();
            }
        });

        imgEditBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cirTvDrBackCircle.callOnClick();
            }
        });


        // Zoom prefers a freshly picked bitmap. With no bitmap it builds an image address from the
        // saved record's full image string followed by the session token, while the inline
        // thumbnails use getThumbnail.
        imgZoomFront.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                if (photoIDOption == 0) {
                    if (bitmapLicenseFront == null)
                        homeActivity.showImageInPopup(null,"https://api.bidding-platform.example/api/mob/v1/" + licenseId.getFrontView().getBase64String() + PreferenceManager.getInstance(homeActivity).getToken());
                    else
                        homeActivity.showImageInPopup(bitmapLicenseFront, null);
                } else if (photoIDOption == 1) {
                    if (bitmapPassport == null)
                        homeActivity.showImageInPopup( null,"https://api.bidding-platform.example/api/mob/v1/" + passportId.getFrontView().getBase64String() + PreferenceManager.getInstance(homeActivity).getToken());
                    else
                        homeActivity.showImageInPopup( bitmapPassport, null);
                } else if (photoIDOption == 2) {
                    if (bitmapOther == null)
                        homeActivity.showImageInPopup(null, "https://api.bidding-platform.example/api/mob/v1/" + otherId.getFrontView().getBase64String() + PreferenceManager.getInstance(homeActivity).getToken());
                    else
                        homeActivity.showImageInPopup(bitmapOther, null);
                }

            }
        });

        // Back-side zoom is licence-only and follows the same rule with bitmapLicenseBack and the
        // saved licence back view.
        imgZoomBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                if (bitmapLicenseBack == null)
                {
                    homeActivity.showImageInPopup( null, "https://api.bidding-platform.example/api/mob/v1/" + licenseId.getBackView().getBase64String() + PreferenceManager.getInstance(homeActivity).getToken());
                }
                else
                    homeActivity.showImageInPopup(  bitmapLicenseBack, null);

            }
        });



        // Opening the popup cleared the flags and bitmaps, so closing replays initialData through
        // setUploadedData to restore the row state and the Next button before dismissing.
        txtClose.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {

                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                if (initialData != null && initialData.getData() != null)
                    setUploadedData(initialData.getData());
                alertDialog.dismiss();
            }
        });
    }

    /**
     * The photo-ID type popup's item click, reached through UploadIdFragmentItemClickListener with
     * the popup's views.
     */
    void onPhotoIdPopupItemClick(Button btnSubmit, TextInputLayout tilIdNumber, TextInputLayout tilValidTo, TextInputLayout tilOtherType, TextView tvImgFrontError, TextView tvImgBackError, LinearLayout llIdDetails, RelativeLayout secondImageUpload, TextView txtIdInstructions, ImageView drDemoFront, ImageView imgDrlBack, ImageView imgDrlFront, TextView cirTvDrFrontCircle, TextView txtUploadDrb, SpannableString ss2, LinearLayout llFirst, LinearLayout llSecond, ImageView imgFrontAdded, ImageView imgBackAdded, TextInputLayout photoIdOptionsLayout, TextView txtPhotoIdInstructions, LinearLayout idImageUpload,
                                 AdapterView<?> adapterView, View view, int i, long l) {
        // Acts only when the selection changes; choosing the type already selected leaves every
        // field and image as it is.
        if (i != photoIDOption) {
            AppUtilities.hideKeyboard(homeActivity);

            // Any type choice enables submit, and validation then decides whether a request is
            // sent.
            btnSubmit.setEnabled(true);
            btnSubmit.setAlpha(1f);

            clearErrorMessages(tilIdNumber, tilValidTo, tilOtherType, tvImgFrontError, tvImgBackError);
            // The field layout is switched first and resetAllData runs after it, so the server
            // records and flags are gone once the user changes type.
            if (i == 0 || i == 1) {
                tilOtherType.setVisibility(View.GONE);
                llIdDetails.setVisibility(View.VISIBLE);
                ss1 = new SpannableString("CLICK HERE\nto upload front side");
                ss1.setSpan(new CustomTypefaceSpan("", AppUtilities.getMuseoSans300(homeActivity)), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (i == 0) {
                    photoIDOption = 0;
                    tilIdNumber.setHint("Licence Number");
                    secondImageUpload.setVisibility(View.VISIBLE);


                    txtIdInstructions.setText(getResources().getString(R.string.license_id_instructions));
                    drDemoFront.setImageDrawable(ContextCompat.getDrawable(homeActivity, R.drawable.ic_lc_front));
                } else {
                    photoIDOption = 1;


                    txtIdInstructions.setText(getResources().getString(R.string.passport_id_instructions));
                    secondImageUpload.setVisibility(View.INVISIBLE);
                    tilIdNumber.setHint("Passport Number");
                    drDemoFront.setImageDrawable(ContextCompat.getDrawable(homeActivity, R.drawable.ic_passport_new));
                }
            } else if (i == 2) {
                photoIDOption = 2;
                txtIdInstructions.setText(getResources().getString(R.string.other_id_instructions));
                secondImageUpload.setVisibility(View.INVISIBLE);
                tilOtherType.setVisibility(View.VISIBLE);
                drDemoFront.setImageDrawable(ContextCompat.getDrawable(homeActivity, R.drawable.group_2));
                llIdDetails.setVisibility(View.GONE);
                tilIdNumber.setHint("Number");
                ss1 = new SpannableString("CLICK HERE\nto upload the photo ID");
                ss1.setSpan(new CustomTypefaceSpan("", AppUtilities.getMuseoSans300(homeActivity)), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Switching type discards restored images and clears all three text fields; the submit
            // check then requires new images.
            resetAllData();
            tilOtherType.getEditText().setText("");
            tilIdNumber.getEditText().setText("");
            tilValidTo.getEditText().setText("");

            tilIdNumber.setError(null);
            tilValidTo.setError(null);
            tilOtherType.setError(null);

            imgDrlBack.setImageDrawable(null);
            // Picasso loads a transparent colour into the front image with NO_CACHE memory policy,
            // clearing whatever was shown there.
            Picasso.get().load(android.R.color.transparent).memoryPolicy(MemoryPolicy.NO_CACHE).fit().into(imgDrlFront);
            // Puts back the front prompt, using the ss1 just rebuilt for the chosen type, and the
            // back prompt from ss2.
            cirTvDrFrontCircle.setText(ss1);
            txtUploadDrb.setText(ss2);

            txtUploadDrb.setVisibility(View.VISIBLE);
            cirTvDrFrontCircle.setVisibility(View.VISIBLE);


            // Hiding llFirst and llSecond and setting both tick icons back to the close icon make
            // the submit checks treat both images as missing.
            llFirst.setVisibility(View.GONE);
            llSecond.setVisibility(View.GONE);

            imgFrontAdded.setImageResource(R.drawable.ic_close_bd_reg);
            imgBackAdded.setImageResource(R.drawable.ic_close_bd_reg);

            // Removes any error slot on the type field and switches from the general instructions
            // to the type-specific ones.
            photoIdOptionsLayout.setErrorEnabled(false);
            txtPhotoIdInstructions.setVisibility(View.GONE);
            txtIdInstructions.setVisibility(View.VISIBLE);
            idImageUpload.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Restores one saved record into the popup, checked in order licence, then passport, then
     * other; the first non-null record sets photoIDOption, the text fields, the images and the
     * matching "uploaded" flags.
     */
    private void setSavedViews(TextInputLayout tilIdNumber, TextInputLayout tilValidTo, LinearLayout llFirst, TextView cirTvDrFrontCircle, ImageView imgDrlFront, ImageView imgFrontAdded, ImageView imgDrlBack, TextView txtUploadDrb, LinearLayout llSecond, ImageView imgBackAdded, TextInputLayout tilOtherType) {
        if (licenseId != null) {
            photoIDOption = 0;

            // The number and expiry are filled only when non-empty; expiry goes through the
            // response-date helper to reach the display format the picker also uses.
            if (licenseId.getIdNumber() != null && licenseId.getIdNumber().length() > 0) {
                tilIdNumber.getEditText().setText(licenseId.getIdNumber().trim());

            }
            if (licenseId.getValidUpto() != null && licenseId.getValidUpto().length() > 0) {
                String inputDT = licenseId.getValidUpto().trim();
                tilValidTo.getEditText().setText(AppUtilities.getFormattedDateForUoploadIdResponse(inputDT));


            }
            // The front image is restored when the record has a full image string, but the
            // thumbnail is what gets loaded into the view.
            if (licenseId.getFrontView() != null) {
                if (licenseId.getFrontView().getBase64String() != null) {
                    homeActivity.setImageForImageView(imgDrlFront, "https://api.bidding-platform.example/api/mob/v1/" + licenseId.getFrontView().getThumbnail() + PreferenceManager.getInstance(homeActivity).getToken(), 0);

                    imgDrlFront.setVisibility(View.VISIBLE);
                    llFirst.setVisibility(View.VISIBLE);

                    isUploadedLicensFrontAvailable = true;
                    cirTvDrFrontCircle.setVisibility(View.INVISIBLE);
                    imgFrontAdded.setImageResource(R.drawable.accept_bid);
                }
                // The back image is checked inside the front-view block, so it is restored only
                // when the record also has a front view object.
                if (licenseId.getBackView() != null && licenseId.getBackView().getThumbnail() != null) {
                    homeActivity.setImageForImageView(imgDrlBack, "https://api.bidding-platform.example/api/mob/v1/" + licenseId.getBackView().getThumbnail() + PreferenceManager.getInstance(homeActivity).getToken(), 0);
                    imgDrlBack.setVisibility(View.VISIBLE);
                    txtUploadDrb.setVisibility(View.INVISIBLE);
                    llSecond.setVisibility(View.VISIBLE);
                    isUploadedLicensBackAvailable = true;
                    imgBackAdded.setImageResource(R.drawable.accept_bid);
                }
            }
        } else if (passportId != null) {
            photoIDOption = 1;

            // Passport restore: number, expiry and front thumbnail only, since passports have no
            // back side here.
            if (passportId.getIdNumber() != null && passportId.getIdNumber().length() > 0) {
                tilIdNumber.getEditText().setText(passportId.getIdNumber().trim());
            }
            if (passportId.getValidUpto() != null && passportId.getValidUpto().length() > 0) {
                String inputDT = passportId.getValidUpto().trim();
                tilValidTo.getEditText().setText(AppUtilities.getFormattedDateForUoploadIdResponse(inputDT));

            }
            if (passportId.getFrontView() != null && passportId.getFrontView().getThumbnail() != null) {
                homeActivity.setImageForImageView(imgDrlFront, "https://api.bidding-platform.example/api/mob/v1/" + passportId.getFrontView().getThumbnail() + PreferenceManager.getInstance(homeActivity).getToken(), 0);
                imgDrlFront.setVisibility(View.VISIBLE);
                llFirst.setVisibility(View.VISIBLE);
                cirTvDrFrontCircle.setVisibility(View.INVISIBLE);
                isUploadedPassportAvailable = true;
                imgFrontAdded.setImageResource(R.drawable.accept_bid);
            }
        } else if (otherId != null) {
            photoIDOption = 2;
            // Other restore: the type name and the front thumbnail; there is no number or expiry
            // for this type.
            if (otherId.getIdName() != null && otherId.getIdName().length() > 0)
                tilOtherType.getEditText().setText(otherId.getIdName().trim());
            if (otherId.getFrontView() != null && otherId.getFrontView().getThumbnail() != null) {
                homeActivity.setImageForImageView(imgDrlFront, "https://api.bidding-platform.example/api/mob/v1/" + otherId.getFrontView().getThumbnail() + PreferenceManager.getInstance(homeActivity).getToken(), 0);
                imgDrlFront.setVisibility(View.VISIBLE);
                llFirst.setVisibility(View.VISIBLE);

                cirTvDrFrontCircle.setVisibility(View.INVISIBLE);
                isUploadedOtherAvailable = true;
                imgFrontAdded.setImageResource(R.drawable.accept_bid);
            }
        }
    }

    /**
     * Clears the three field errors and hides both image error texts, and is used when the popup
     * opens and when the type changes.
     */
    private void clearErrorMessages(TextInputLayout tilIdNumber, TextInputLayout tilValidTo, TextInputLayout tilOtherType, TextView tvImgFrontError, TextView tvImgBackError) {
        tilIdNumber.setError(null);
        tilValidTo.setError(null);
        tilOtherType.setError(null);
        tvImgFrontError.setVisibility(View.GONE);
        tvImgBackError.setVisibility(View.GONE);
    }

    /**
     * Both buttons of the shared OK/Cancel dialog just dismiss it; nothing else changes.
     */
    private void showFileErrorMessage  () {

                OKCancelDialogFragment okCancelDialogFragment = OKCancelDialogFragment.newInstance(homeActivity.getResources().getString(R.string.image_selected_error_message), null, null, "Close");
                okCancelDialogFragment.setSelectionListener(new OKCancelDialogFragment.SelectionListener() {
                    @Override
                    public void onOkClicked(Dialog successDialog) {
                        successDialog.dismiss();
                    }

                    @Override
                    public void onCancelClicked(Dialog successDialog) {
                        successDialog.dismiss();
                    }
                });
                okCancelDialogFragment.show(homeActivity.getSupportFragmentManager(), "OKCancelDialogFragment");

    }

    private void checkAllFieldsForLicense(TextInputLayout tilDrLicenseNumber, TextInputLayout tilDrLicenseExpiry, Button btnSubmit) {
        if ((homeActivity.getTextFromEditText(tilDrLicenseNumber.getEditText()).length() > 0) &&
                (homeActivity.getTextFromEditText(tilDrLicenseExpiry.getEditText()).length() > 0) &&
                ((bitmapLicenseBack != null && bitmapLicenseFront != null) || (isUploadedLicensBackAvailable && isUploadedLicensFrontAvailable))
                        || (bitmapLicenseBack != null && isUploadedLicensFrontAvailable) ||
                        bitmapLicenseFront != null && isUploadedLicensBackAvailable)
        {
            btnSubmit.setEnabled(true);
            btnSubmit.setAlpha(1f);
        } else {
            btnSubmit.setEnabled(false);
            btnSubmit.setAlpha(0.4f);
        }

    }

    /**
     * The passport check passes with both text fields filled and exactly one image source: a new
     * bitmap with the server flag off, or the server image with no new bitmap.
     */
    private void checkAllFieldsForPassport(TextInputLayout tilPassportNumber, TextInputLayout tilPassportExpiry, Button btnSubmit) {
        if ((homeActivity.getTextFromEditText(tilPassportNumber.getEditText()).length() > 0) &&
                (homeActivity.getTextFromEditText(tilPassportExpiry.getEditText()).length() > 0) &&
                (bitmapPassport != null && !isUploadedPassportAvailable || bitmapPassport == null && isUploadedPassportAvailable)
        ) {
            btnSubmit.setEnabled(true);
            btnSubmit.setAlpha(1f);
        } else {
            btnSubmit.setEnabled(false);
            btnSubmit.setAlpha(0.4f);
        }
    }

    /**
     * Same rule for "Other", without an expiry field: the type name must be filled, and exactly
     * one of a new bitmap or the server image must be present.
     */
    private void checkAllFieldsForOther(TextInputLayout tilOtherIdDetails, Button btnSubmit) {

        if ((homeActivity.getTextFromEditText(tilOtherIdDetails.getEditText()).length() > 0) &&
                (bitmapOther != null && !isUploadedOtherAvailable || bitmapOther == null && isUploadedOtherAvailable)
        ) {
            btnSubmit.setEnabled(true);
            btnSubmit.setAlpha(1f);
        } else {
            btnSubmit.setEnabled(false);
            btnSubmit.setAlpha(0.4f);
        }
    }

    /**
     * Enabled only while a newly picked photo-holding bitmap exists.
     */
    private void checkAllFieldsForPhotoHoldID(Button btnSubmit) {

        if (bitmapPhotoHoldingId == null) {
            btnSubmit.setEnabled(false);
            btnSubmit.setAlpha(0.4f);
        } else {
            btnSubmit.setEnabled(true);
            btnSubmit.setAlpha(1f);
        }
    }

    //showPhotoHoldingIdPopup Method
    private void showPhotoHoldingIdPopup() {

        // Not cancelable, like the photo ID popup. Opening it forgets any local pick and the
        // "uploaded" flag, but not isPhotoHoldingIdAvailable, so the row keeps its state.
        AlertDialog.Builder builder = new AlertDialog.Builder(homeActivity);
        builder.setCancelable(false);
        View userInputDialogEditTextView = homeActivity.getLayoutInflater().inflate(R.layout.alert_photo_holding_id, null);
        builder.setView(userInputDialogEditTextView);

        AppUtilities.changeAllFontsToMuseoSans500(homeActivity, userInputDialogEditTextView);
        isUploadedPhotoHoldingIdAvailable = false;
        bitmapPhotoHoldingId = null;


        TextView tvPhotoId = userInputDialogEditTextView.findViewById(R.id.tv_photo_id);
        TextView txtClose = userInputDialogEditTextView.findViewById(R.id.txt_close);
        Button btnSubmit = userInputDialogEditTextView.findViewById(R.id.btn_submit);
        TextView cirTxtTap = userInputDialogEditTextView.findViewById(R.id.txt_document_round);
        ImageView imgDocument = userInputDialogEditTextView.findViewById(R.id.img_document);
        ImageView imageAdded = userInputDialogEditTextView.findViewById(R.id.img_driving_license_photo_close);
        LinearLayout llEdit = userInputDialogEditTextView.findViewById(R.id.ll_first);
        ImageView imgZoomFront = userInputDialogEditTextView.findViewById(R.id.img_zoom_front);
        ImageView imgEditFront = userInputDialogEditTextView.findViewById(R.id.img_edit_front);
        TextView tvImgFrontError = userInputDialogEditTextView.findViewById(R.id.img_front_error);


        tvPhotoId.setTypeface(AppUtilities.getMuseoSans900(homeActivity));


        // A local SpannableString that shadows the ss1 field, so this popup does not disturb the
        // photo ID popup's prompt; the span again covers "CLICK HERE".
        SpannableString ss1 = new SpannableString("CLICK HERE\nto upload\nphoto with your ID");
        ss1.setSpan(new CustomTypefaceSpan("", AppUtilities.getMuseoSans300(homeActivity)), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        cirTxtTap.setText(ss1);

        tvImgFrontError.setVisibility(View.GONE);


        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Submit starts enabled here; the handler checks llEdit to decide whether an image exists.
        btnSubmit.setAlpha(1f);
        btnSubmit.setEnabled(true);

        // A saved photo with a non-empty string is shown from its thumbnail and marks the image as
        // already uploaded.
        if (photo != null && photo.getBase64String() != null && photo.getBase64String().length() > 0) {
            cirTxtTap.setVisibility(View.GONE);
            imgDocument.setVisibility(View.VISIBLE);
            llEdit.setVisibility(View.VISIBLE);
            imageAdded.setImageResource(R.drawable.accept_bid);
            homeActivity.setImageForImageView(imgDocument, "https://api.bidding-platform.example/api/mob/v1/" + photo.getThumbnail() + PreferenceManager.getInstance(homeActivity).getToken(), 0);

            isUploadedPhotoHoldingIdAvailable = true;
        }


        btnSubmit.setOnClickListener(new View.OnClickListener() {

                                         @Override
                                         public void onClick(View view) {

                                             if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                                                 return;
                                             }

                                             Boolean valid = true;

                                             // llEdit becomes visible only after an image is
                                             // restored or picked, so it serves as the "image
                                             // present" test.
                                             if (llEdit.getVisibility() != View.VISIBLE) {
                                                 valid = false;
                                                 tvImgFrontError.setVisibility(View.VISIBLE);
                                             }


                                             if (btnSubmit.getAlpha() == 1.0f && valid) {
                                                 UploadPhotoRequest uploadPhotoRequest = new UploadPhotoRequest();
                                                 // A server image already on record is not sent
                                                 // again: the popup closes, the row is painted as
                                                 // uploaded and the data is refetched, which sets
                                                 // isPhotoHoldingIdAvailable through setUploadedData.
                                                 if (isUploadedPhotoHoldingIdAvailable) {

                                                     uploadPhotoRequest.setBase64String(photo.getBase64String());
                                                     uploadPhotoRequest.setExtension(homeActivity.getResources().getString(R.string.jpeg)); //extensions can be png , jpeg etc
                                                     uploadPhotoRequest.setBase64(false); // True is used when base64String is filled with byte[] data
                                                     alertDialog.dismiss();
                                                     checkAllIdsUploaded();
                                                     photoHoldingIdUploaded();
                                                     getUploadedIds();
                                                 } else {
                                                     // A newly picked image is encoded and sent through
                                                     // callUploadPhotoApi, which closes the popup once a
                                                     // response arrives.
                                                     uploadPhotoRequest.setBase64String(AppUtilities.convertImageToBase64(bitmapPhotoHoldingId));
                                                     uploadPhotoRequest.setExtension(homeActivity.getResources().getString(R.string.jpeg)); //extensions can be png , jpeg etc
                                                     uploadPhotoRequest.setBase64(true); // True is used when base64String is filled with byte[] data


                                                     callUploadPhotoApi(uploadPhotoRequest, alertDialog);
                                                 }
                                             }
                                             lastClickTime = SystemClock.elapsedRealtime();
                                         }
                                     }

        );

        // Picker for the photo-holding image, using the same scaling and EXIF rotation as the ID
        // pickers.
        cirTxtTap.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {

                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                PickImageDialog.build(new PickSetup().setCameraButtonText(homeActivity.getResources().getString(R.string.camera))
                        .setGalleryButtonText(homeActivity.getResources().getString(R.string.gallery)))
                        .setOnPickResult(new IPickResult() {
                            @Override
                            public void onPickResult(PickResult r) {
                                if (r.getError() == null && r.getUri() != null) {
                                    try {
                                        Bitmap selectedImage = scaledBitmap(r);
                                        if (selectedImage != null) {
                                            ExifInterface ei = new ExifInterface(r.getPath());
                                            if ("6".equalsIgnoreCase(ei.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                                                selectedImage = AppUtilities.rotate(selectedImage, 90);
                                            } else if ("8".equalsIgnoreCase(ei.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                                                selectedImage = AppUtilities.rotate(selectedImage, 270);
                                            } else if ("3".equalsIgnoreCase(ei.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                                                selectedImage = AppUtilities.rotate(selectedImage, 180);
                                            }
                                            imgDocument.setImageBitmap(selectedImage);
                                            imgDocument.setVisibility(View.VISIBLE);
                                            cirTxtTap.setVisibility(View.INVISIBLE);
                                            llEdit.setVisibility(View.VISIBLE);
                                            imageAdded.setImageResource(R.drawable.accept_bid);

                                            // A new pick clears the "uploaded" flag, so submit
                                            // sends this bitmap instead of skipping the upload.
                                            isUploadedPhotoHoldingIdAvailable = false;
                                            bitmapPhotoHoldingId = selectedImage;
                                            tvImgFrontError.setVisibility(View.GONE);
                                        }
                                    }  catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    catch (Exception e){
                                        e.printStackTrace();
                                        showFileErrorMessage();
                                    }
                                } else {
                                    showFileErrorMessage();
                                }
                            }
                        })
                        .show(homeActivity.getSupportFragmentManager());
            }
        });

        // The edit icon reuses the tap area's pick flow.
        imgEditFront.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cirTxtTap.callOnClick();
            }
        });


        imgZoomFront.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                // Shows the local bitmap if one was picked; otherwise loads the saved photo's full
                // image string together with the session token.
                if ( bitmapPhotoHoldingId == null) {
                    homeActivity.showImageInPopup(null,  ("https://api.bidding-platform.example/api/mob/v1/" + photo.getBase64String() + PreferenceManager.getInstance(homeActivity).getToken()));
                } else {
                    homeActivity.showImageInPopup( bitmapPhotoHoldingId, null);
                }
            }
        });

        // Only dismisses; opening this popup never cleared isPhotoHoldingIdAvailable or the row
        // styling, so there is nothing to restore.
        txtClose.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {

                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                alertDialog.dismiss();
            }
        });


    }

    /**
     * Compares today's date, formatted "dd-MMM-yyyy", with each stored expiry through
     * AppUtilities.isValidDate. A null or empty expiry counts as valid. The passport is checked
     * first, so when both have expired only the passport alert is shown. Returning true stops
     * Next.
     */
    private boolean isExpired() {
        Date currentDate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        String formattedCurrentDate = dateFormat.format(currentDate);

        boolean licenceValid = true;
        boolean passportValid = true;

        if (licenceExpiry != null && licenceExpiry.length() > 0) {
            licenceValid = AppUtilities.isValidDate(formattedCurrentDate, licenceExpiry);
        }
        if (passportExpiry != null && passportExpiry.length() > 0) {
            passportValid = AppUtilities.isValidDate(formattedCurrentDate, passportExpiry);
        }

        if (!passportValid) {
            homeActivity.showErrorAlert("The following previously saved ID documents have expired: Passport. Please follow the document upload sequence, and update relevant expired ID documents to continue.");
            return true;
        } else if (!licenceValid) {
            homeActivity.showErrorAlert("The following previously saved ID documents have expired: Driver's Licence. Please follow the document upload sequence, and update relevant expired ID documents to continue.");
            return true;
        } else
            return false;
    }

    /**
     * Saves the step with action 0. An "ok" status returns to home; otherwise the message decides
     * between a blocking alert and a toast.
     */
    public void setupExitButtonClick() {

        if (AppUtilities.isNetworkAvailable(homeActivity)) {
            showProgressDialog(getResources().getString(R.string.please_wait));
            SaveAndExitUploadIdRequestModel saveAndExitRequestModel = new SaveAndExitUploadIdRequestModel();
            saveAndExitRequestModel.setAction(0);

            RetrofitManager.getInstance(homeActivity).idSaveAndExit(aucId, saveAndExitRequestModel).enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, final BaseResponseModel baseResponse) {
                    hideProgressDialog();
                    // Status is compared case-insensitively against "ok".
                    if (baseResponse.getStatus().equalsIgnoreCase("ok")) {
                        homeActivity.showHomeFragment();
                    } else {
                        // Messages containing any of these phrases mean the application can no
                        // longer continue; the alert's OK listener then sends the user to home.
                        if (baseResponse.getMessage().contains("the time-frame for submitting the bidder registration application has closed") ||
                                baseResponse.getMessage().contains("blocked by admin") ||
                                baseResponse.getMessage().contains("auction has been removed") ||
                                baseResponse.getMessage().contains("auction has been suspended") ||
                                baseResponse.getMessage().contains("application is no longer valid") ||
                                baseResponse.getMessage().contains("Invalid auction id")) {

                            homeActivity.showErrorAlertWithOkListener(baseResponse.getMessage(), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (baseResponse.getMessage().contains("the time-frame for submitting the bidder registration application has closed") ||
                                            baseResponse.getMessage().contains("blocked by admin") ||
                                            baseResponse.getMessage().contains("auction has been removed") ||
                                            baseResponse.getMessage().contains("auction has been suspended") ||
                                            baseResponse.getMessage().contains("application is no longer valid") ||
                                            baseResponse.getMessage().contains("Invalid auction id")) {

                                        homeActivity.showHomeFragment();
                                    }
                                }
                            });

                        } else {
                            // Any other message is shown as a toast and the user stays on this
                            // step.
                            homeActivity.showToast(baseResponse.getMessage(),false);
                        }
                    }

                }

                @Override
                public void onFailureResponse(Call call, String errorMessage) {
                    hideProgressDialog();
                    // Network or parse failures follow the same phrase test on the error text.
                    if (errorMessage.contains("the time-frame for submitting the bidder registration application has closed") ||
                            errorMessage.contains("blocked by admin") ||
                            errorMessage.contains("auction has been removed") ||
                            errorMessage.contains("auction has been suspended") ||
                            errorMessage.contains("application is no longer valid") ||
                            errorMessage.contains("Invalid auction id")) {

                        homeActivity.showErrorAlertWithOkListener(errorMessage, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (errorMessage.contains("the time-frame for submitting the bidder registration application has closed") ||
                                        errorMessage.contains("blocked by admin") ||
                                        errorMessage.contains("auction has been removed") ||
                                        errorMessage.contains("auction has been suspended") ||
                                        errorMessage.contains("application is no longer valid") ||
                                        errorMessage.contains("Invalid auction id")) {

                                    homeActivity.showHomeFragment();
                                }
                            }
                        });

                    } else
                        homeActivity.showToast(errorMessage, true);
                }
            });
        } else {
            // With no network nothing is posted and only a toast is shown.
            homeActivity.showToast(getResources().getString(R.string.network_not_available), true);
        }
    }

    /**
     * Same request as exit, but with action 2 for co-bidder submission or 1 for a normal Next, and
     * "ok" moves on to AskDataSaveFragment instead of home.
     */
    public void setupNextButtonClick(boolean onlyCoBuyer) {

        if (AppUtilities.isNetworkAvailable(homeActivity)) {
            showProgressDialog(getResources().getString(R.string.please_wait));
            SaveAndExitUploadIdRequestModel saveAndExitRequestModel = new SaveAndExitUploadIdRequestModel();
            if(onlyCoBuyer)
                saveAndExitRequestModel.setAction(2);
            else
                saveAndExitRequestModel.setAction(1);

            RetrofitManager.getInstance(homeActivity).idSaveAndExit(aucId, saveAndExitRequestModel).enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, final BaseResponseModel baseResponse) {
                    hideProgressDialog();
                    if (baseResponse.getStatus().equalsIgnoreCase("ok")) {
                        // The null check guards the showFragment call on the following line; the
                        // blank line between them does not change that.
                        if(baseFragment!=null)

                        baseFragment.showFragment(AskDataSaveFragment.newInstance(aucId), AskDataSaveFragment.FRAGMENT_NAME);
                    } else {
                        // Error handling matches setupExitButtonClick: the closing phrases lead to
                        // an alert that goes home on OK, and other messages become a toast.
                        if (baseResponse.getMessage().contains("the time-frame for submitting the bidder registration application has closed") ||
                                baseResponse.getMessage().contains("blocked by admin") ||
                                baseResponse.getMessage().contains("auction has been removed") ||
                                baseResponse.getMessage().contains("auction has been suspended") ||
                                baseResponse.getMessage().contains("application is no longer valid") ||
                                baseResponse.getMessage().contains("Invalid auction id")) {

                            homeActivity.showErrorAlertWithOkListener(baseResponse.getMessage(), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (baseResponse.getMessage().contains("the time-frame for submitting the bidder registration application has closed") ||
                                            baseResponse.getMessage().contains("blocked by admin") ||
                                            baseResponse.getMessage().contains("auction has been removed") ||
                                            baseResponse.getMessage().contains("auction has been suspended") ||
                                            baseResponse.getMessage().contains("application is no longer valid") ||
                                            baseResponse.getMessage().contains("Invalid auction id")) {

                                        homeActivity.showHomeFragment();
                                    }
                                }
                            });

                        } else {
                            homeActivity.showToast(baseResponse.getMessage(),false);
                        }
                    }

                }

                @Override
                public void onFailureResponse(Call call, String errorMessage) {
                    hideProgressDialog();
                    if (errorMessage.contains("the time-frame for submitting the bidder registration application has closed") ||
                            errorMessage.contains("blocked by admin") ||
                            errorMessage.contains("auction has been removed") ||
                            errorMessage.contains("auction has been suspended") ||
                            errorMessage.contains("application is no longer valid") ||
                            errorMessage.contains("Invalid auction id")) {

                        homeActivity.showErrorAlertWithOkListener(errorMessage, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (errorMessage.contains("the time-frame for submitting the bidder registration application has closed") ||
                                        errorMessage.contains("blocked by admin") ||
                                        errorMessage.contains("auction has been removed") ||
                                        errorMessage.contains("auction has been suspended") ||
                                        errorMessage.contains("application is no longer valid") ||
                                        errorMessage.contains("Invalid auction id")) {

                                    homeActivity.showHomeFragment();
                                }
                            }
                        });

                    } else
                        homeActivity.showToast(errorMessage, true);
                }
            });
        } else {
            homeActivity.showToast(getResources().getString(R.string.network_not_available), true);
        }
    }

    //Override onSaveInstanceState Method
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Shared front-prompt text written by showPhotoIDPopup and onPhotoIdPopupItemClick.
     */
    private SpannableString ss1;

    //region datePicker Method
    private void datePicker(final EditText editText, Date date) {

        // Date-only picker: it opens at the current date, cannot go before the given minimum date
        // and writes the choice into editText as "dd-MMM-yyyy" (two-digit day, abbreviated month
        // name in the default locale, four-digit year), the same form that isExpired and
        // checkForExpiryDate compare.
        new SlideDateTimePicker.Builder(homeActivity.getSupportFragmentManager())
                .setListener(new SlideDateTimeListener() {
                    @Override
                    public void onDateTimeSet(Date date) {
                        SimpleDateFormat simpleDateFormat =
                                new SimpleDateFormat("dd-MMM-yyyy");

                        String dob = simpleDateFormat.format(date);
                        editText.setText(dob);

                    }
                }).setInitialDate(new Date())
                .setIndicatorColor(Color.parseColor("#FF4081"))
                .setTheme(R.style.AppTheme)
                .setMinDate(date)
                .build()
                .show();
    }
    //endregion

    //region callUploadIdApi method

    private void callUploadIdApi(UploadIDRequestData uploadIDRequestData, AlertDialog alertDialog, int idTye) {
        // On an "ok" response it refetches uploads, marks the chosen type as available, closes the
        // popup and recomputes Next. Any other status shows a toast and leaves the popup open, so
        // the user can change the input and submit again.
        if (AppUtilities.isNetworkAvailable(homeActivity)) {
            showProgressDialog(getResources().getString(R.string.please_wait));
            RetrofitManager.getInstance(homeActivity).uploadIdCards(aucId, uploadIDRequestData).enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, final BaseResponseModel baseResponse) {
                    hideProgressDialog();
                    UploadIdResponseModel responseModel = (UploadIdResponseModel) baseResponse;
                    if (responseModel.getStatus().equalsIgnoreCase("ok")) {
                        getUploadedIds();
                        // idTye is the photoIDOption captured at submit: 0 licence, 1 passport, 2
                        // other; any other value marks nothing.
                        switch (idTye) {
                            case 0:
                                setLicenceSuccess();
                                break;
                            case 1:
                                setPassportSuccess();
                                break;
                            case 2:
                                setOtherSuccess();
                                break;
                        }

                        alertDialog.dismiss();
                        checkAllIdsUploaded();
                    } else {

                        homeActivity.showToast(responseModel.getMessage().toString(),false);
                    }
                }

                @Override
                public void onFailureResponse(Call call, String
                        errorMessage) {
                    // Failure leaves the popup open and shows the message.
                    hideProgressDialog();

                    homeActivity.showToast(errorMessage, true);
                }
            });
        } else {
            // Without network the request is not sent and the popup stays open.
            homeActivity.showToast(getResources().getString(R.string.network_not_available), true);
        }
    }

    //endregion

    //region SetSuccessMethods For Passport ,Licence and Other Id

    private void setLicenceSuccess() {
        // Each success setter sets its availability flag, which checkAllIdsUploaded counts, and
        // paints the photo ID row as done.
        isDrLicenseAvailable = true;
        photoIdUploaded();
    }

    private void setOtherSuccess() {
        isOtherAvailable = true;
        photoIdUploaded();
    }

    private void setPassportSuccess() {
        isPassportAvailable = true;
        photoIdUploaded();
    }

    //endregion

    //region photoIdDocumentUploaded Method
    private void photoIdNotUploaded() {

        // Row colours change only while baseFragment is non-null, but the tick is hidden in every
        // case.
        if (baseFragment != null) {
            rightArrowPhotoId.setImageDrawable(ContextCompat.getDrawable(homeActivity, R.drawable.path_6));
            photoIdBackground.setBackground(ContextCompat.getDrawable(homeActivity, R.drawable.bg_id_documentation_white));
            tvDrLicense.setTextColor(ContextCompat.getColor(homeActivity, R.color.bdRegisterSelectRed));
        }

        uploadedTickPhotoId.setVisibility(View.GONE);
    }

    /**
     * The done style uses the black arrow, a transparent background and the default text colour,
     * and shows the tick.
     */
    private void photoIdUploaded() {

        if (baseFragment != null) {
            rightArrowPhotoId.setImageDrawable(ContextCompat.getDrawable(homeActivity, R.drawable.path_6_black));
            photoIdBackground.setBackground(ContextCompat.getDrawable(homeActivity, R.drawable.bg_id_documentation_transparent));
            tvDrLicense.setTextColor(ContextCompat.getColor(homeActivity, R.color.bdRegisterDefault));
        }

        uploadedTickPhotoId.setVisibility(View.VISIBLE);
    }

    /**
     * Same done style for the photo-holding row.
     */
    private void photoHoldingIdUploaded() {
        if (baseFragment != null) {
            rightArrowPhotoHoldingId.setImageDrawable(ContextCompat.getDrawable(homeActivity, R.drawable.path_6_black));
            photoHoldingIdBackground.setBackground(ContextCompat.getDrawable(homeActivity, R.drawable.bg_id_documentation_transparent));
            tvPhotoHoldId.setTextColor(ContextCompat.getColor(homeActivity, R.color.bdRegisterDefault));
        }

        uploadedTickPhotoHoldingId.setVisibility(View.VISIBLE);
    }

    /**
     * Not-done style for the photo-holding row: red text, white background and the plain arrow,
     * with the tick hidden.
     */
    private void photoHoldingIdNotUploaded() {
        if (baseFragment != null) {
            rightArrowPhotoHoldingId.setImageDrawable(ContextCompat.getDrawable(homeActivity, R.drawable.path_6));
            photoHoldingIdBackground.setBackground(ContextCompat.getDrawable(homeActivity, R.drawable.bg_id_documentation_white));
            tvPhotoHoldId.setTextColor(ContextCompat.getColor(homeActivity, R.color.bdRegisterSelectRed));
        }

        uploadedTickPhotoHoldingId.setVisibility(View.GONE);
    }

    //endregion

    //region callUploadPhotoApi

    private void callUploadPhotoApi(UploadPhotoRequest uploadPhotoRequest, final AlertDialog alertDialog) {
        // Any server response closes the popup, ok or not; a failure keeps it open. Without
        // network nothing happens and no toast is shown.
        if (AppUtilities.isNetworkAvailable(homeActivity)) {
            showProgressDialog(getResources().getString(R.string.please_wait));
            RetrofitManager.getInstance(homeActivity).uploadPhotoholdingId(aucId, uploadPhotoRequest).enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, final BaseResponseModel baseResponse) {
                    hideProgressDialog();
                    UploadPhotoResponse photoResponse = (UploadPhotoResponse) baseResponse;
                    // On "ok" it recomputes Next and refetches; the refetch then sets
                    // isPhotoHoldingIdAvailable and the row style through setUploadedData.
                    if (photoResponse.getStatus().equalsIgnoreCase("ok")) {
                        checkAllIdsUploaded();
                        getUploadedIds();
                    } else {

                        homeActivity.showToast(photoResponse.getMessage().toString(),false);
                    }
                    alertDialog.dismiss();
                }

                @Override
                public void onFailureResponse(Call call, String
                        errorMessage) {
                    hideProgressDialog();

                    homeActivity.showToast(errorMessage, true);
                }
            });
        }
    }

    //endregion

    //region ScaledBitmap Method

    // Returns the picked image scaled so its longer side is 1920 px, or null when it is too large or unreadable.
    public Bitmap scaledBitmap(PickResult r) {

        // Stays null unless scaling completes, so a too-large file or a read error returns null to
        // the picker, which then leaves its view unchanged.
        Bitmap converetdImage = null;
        try {
            Bitmap pickedImage = MediaStore.Images.Media.getBitmap(homeActivity.getContentResolver(), r.getUri());
            long aKBytes;
            // On the newer branch the size is the file length in KB, for example a 5,000,000-byte
            // file gives 4,882. The older branch uses the bitmap's row bytes times its height.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
                aKBytes = pickedImage.getRowBytes() * pickedImage.getHeight();
            } else {
                File file = new File(r.getPath());
                aKBytes = file.length() / 1024;
            }
            // The limit is 100 × 1024 = 102,400; above it the size popup is shown and null is
            // returned.
            if (aKBytes > 100 * 1024) {
                showImageSizeErrorPopup();
            } else {
                int width = pickedImage.getWidth();
                int height = pickedImage.getHeight();
                int scaledDeviceWidth = 1920;
                int scaledDeviceHeight = 1920;
                // The longer side becomes 1920 and the other side keeps the ratio with integer
                // division. For example, 4000×3000 gives height 3000×1920/4000 = 1440, so
                // 1920×1440, and 3000×4000 gives 1440×1920. Smaller images are scaled up, for
                // example 800×600 becomes 1920×1440.
                if (width > height) {

                    scaledDeviceHeight = (height * scaledDeviceHeight) / width;
                } else {

                    scaledDeviceWidth = (width * scaledDeviceWidth) / height;
                }
                // The filter flag is false, so scaling does not smooth the pixels.
                converetdImage = Bitmap.createScaledBitmap(pickedImage, scaledDeviceWidth, scaledDeviceHeight, false);
            }

        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (Exception e){
            e.printStackTrace();
            showFileErrorMessage();
        }
        return converetdImage;
    }

    //endregion

    //region showImageSizeErrorPopup Method

    private void showImageSizeErrorPopup() {

        // Blocking popup with a single close button, shown from scaledBitmap when a picked file is
        // over the size limit.
        AlertDialog.Builder builder = new AlertDialog.Builder(homeActivity);
        builder.setCancelable(false);
        View userInputDialogEditTextView = getLayoutInflater().inflate(R.layout.image_size_error_popup, null);
        builder.setView(userInputDialogEditTextView);
        AppUtilities.changeAllFontsToMuseoSans500(homeActivity, userInputDialogEditTextView);
        Button btnClose = (Button) userInputDialogEditTextView.findViewById(R.id.btn_close);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        btnClose.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                alertDialog.dismiss();
            }
        });

    }

    //endregion

    //region checkAllIdsUploaded method

    private void checkAllIdsUploaded() {

        // Counts one for any photo ID type on record and one for the photo-holding image, and
        // enables Next only at 2. For example, a passport and no photo give 1, so the button is
        // disabled.
        int count = 0;
        if (isDrLicenseAvailable || isPassportAvailable || isOtherAvailable)
            count++;
        if (isPhotoHoldingIdAvailable)
            count++;
        if (count >= 2) {
            btnNext.setEnabled(true);
            btnNext.setAlpha(1.0f);

        } else {
            btnNext.setEnabled(false);
            btnNext.setAlpha(0.4f);
        }
    }

    //endregion

    //region ProgressDialog Method
    private void showProgressDialog(String message) {
        // Reuses the single dialog created in initVariables; it cannot be cancelled, so only
        // hideProgressDialog closes it.
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideProgressDialog() {
        // Safe to call repeatedly or when nothing is showing, which is why it appears in both
        // callbacks and the lifecycle methods.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    //endregion

    //region OnDestroyViewMethod

    @Override
    public void onDestroyView() {
        // Dismisses the dialog before the view is torn down, so it does not stay on screen after
        // this step's view is gone.
        hideProgressDialog();
        super.onDestroyView();

    }

    //endregion

    //region onPauseMethod
    @Override
    public void onPause() {
        // Pausing also hides it; a request still in flight will call hideProgressDialog again,
        // which then does nothing.
        hideProgressDialog();
        super.onPause();
    }
    //endregion

    //region setUploadedDataMethod
    private void setUploadedData(UploadIdGetData uploadIgetData) {
        // Starts from a clean slate with resetAllData, then takes only the first type found in the
        // order licence, passport, other, so a single photo ID record drives the popup.
        // imgUploadedCount counts that ID plus the photo-holding image.
        int imgUploadedCount = 0;
        resetAllData();

        if (uploadIgetData.getIdCards() != null && uploadIgetData.getIdCards().size() > 0) {

            // Each lookup scans the list again, but all the calls for a given type return the same
            // index.
            if (getPostionOfIdCardByType(0, uploadIgetData.getIdCards()) != -1) {
                licenseId = uploadIgetData.getIdCards().get(getPostionOfIdCardByType(0, uploadIgetData.getIdCards()));
                savedLicenseId = uploadIgetData.getIdCards().get(getPostionOfIdCardByType(0, uploadIgetData.getIdCards()));
                savedPhotoIdOption = 0;
                // A licence counts as uploaded only when both front and back views exist; its
                // expiry is converted for isExpired.
                if (licenseId != null && licenseId.getFrontView() != null && licenseId.getBackView() != null) {
                    imgUploadedCount++;
                    setLicenceSuccess();
                    String inputDT = licenseId.getValidUpto().trim();
                    licenceExpiry = AppUtilities.getFormattedDateForUoploadIdResponse(inputDT);

                }

            } else if (getPostionOfIdCardByType(1, uploadIgetData.getIdCards()) != -1) {
                passportId = uploadIgetData.getIdCards().get(getPostionOfIdCardByType(1, uploadIgetData.getIdCards()));
                savedPassportId = uploadIgetData.getIdCards().get(getPostionOfIdCardByType(1, uploadIgetData.getIdCards()));
                savedPhotoIdOption = 1;
                // A passport or other record counts with just a front view.
                if (passportId != null && passportId.getFrontView() != null) {
                    imgUploadedCount++;
                    setPassportSuccess();
                    String inputDT = passportId.getValidUpto().trim();
                    passportExpiry = (AppUtilities.getFormattedDateForUoploadIdResponse(inputDT));

                }
            } else if (getPostionOfIdCardByType(2, uploadIgetData.getIdCards()) != -1) {
                otherId = uploadIgetData.getIdCards().get(getPostionOfIdCardByType(2, uploadIgetData.getIdCards()));
                savedOtherId = uploadIgetData.getIdCards().get(getPostionOfIdCardByType(2, uploadIgetData.getIdCards()));
                savedPhotoIdOption = 2;
                if (otherId != null && otherId.getFrontView() != null) {
                    imgUploadedCount++;
                    setOtherSuccess();

                }

            }

        }

        // The photo-holding image counts only when its string is non-empty; otherwise the row is
        // painted as not uploaded.
        if (uploadIgetData.getPhoto() != null && uploadIgetData.getPhoto().getBase64String() != null && uploadIgetData.getPhoto().getBase64String().length() > 0) {

            photo = uploadIgetData.getPhoto();
            imgUploadedCount++;
            isPhotoHoldingIdAvailable = true;
            photoHoldingIdUploaded();

        } else {
            isPhotoHoldingIdAvailable = false;
            photoHoldingIdNotUploaded();
        }

        // With both documents present Next is enabled right away, without waiting for
        // checkAllIdsUploaded.
        if (imgUploadedCount >= 2) {
            btnNext.setEnabled(true);
            btnNext.setAlpha(1.0f);
        }
    }
    //endregion

    private boolean checkForExpiryDate(String validToText) {
        // Formats today as "dd-MMM-yyyy" and passes it with the entered text to
        // AppUtilities.isValidDate; the submit handler treats false as expired.
        Date aucSaveDate = new Date();
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd-MMM-yyyy");
        String formatted = dateFormat1.format(aucSaveDate);

        return (AppUtilities.isValidDate(formatted, validToText));
    }


    //region setName Font Method
    public class CustomTypefaceSpan extends TypefaceSpan {

        /**
         * Span that swaps in a given Typeface rather than a family name; the "" family passed to
         * super is not used for drawing, because both update methods are overridden.
         */
        private final Typeface newType;

        public CustomTypefaceSpan(String family, Typeface type) {
            super(family);
            newType = type;
        }

        /**
         * Applied both when drawing and when measuring, so the measured width matches what is
         * drawn.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            applyCustomTypeFace(ds, newType);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            applyCustomTypeFace(paint, newType);
        }

        private void applyCustomTypeFace(Paint paint, Typeface tf) {
            int oldStyle;
            Typeface old = paint.getTypeface();
            if (old == null) {
                oldStyle = 0;
            } else {
                oldStyle = old.getStyle();
            }

            // fake keeps the style bits the old typeface had that the new one lacks. For example,
            // old BOLD_ITALIC (3) with a NORMAL (0) new face gives 3, so bold is simulated with
            // fake bold text and italic with a -0.25 skew.
            int fake = oldStyle & ~tf.getStyle();
            if ((fake & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }

            if ((fake & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f);
            }

            // The new typeface is set last, after the simulated bold and italic flags, and
            // replaces the paint's old one.
            paint.setTypeface(tf);
        }
    }
    //endregion

}
