/*
 * Shows the first screen of bidder registration, with information text that changes depending on
 * whether the user is registering as a co-bidder, links to terms, privacy and help pages, and a
 * Next button. onAttach stores the host activity, and onCreateView then reads the arguments, binds
 * views, picks the text variant, wires the clicks and may redirect once to
 * PreviousDataSaveFragment. State shared with the parent flow lives in baseFragment, which holds
 * the co-bidder status, saved-data flags, the pre-authorisation amount and the step indicators. On
 * Next, the fragment either moves straight on or first sends the co-bidder status to the server
 * through Retrofit and moves on only when the reply reports success.
 */
package com.PelleVel.CustomerApp.fragments.bidder_registration;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.PelleVel.CustomerApp.models.bidder_confirm.AcceptBidderRequestModel;
import com.PelleVel.CustomerApp.retrofit.RetrofitCallback;
import com.PelleVel.CustomerApp.retrofit.RetrofitManager;
import com.PelleVel.CustomerApp.utils.AppUtilities;

import retrofit2.Call;

public class InformationFragment extends BaseSubFragment {
    public static String FRAGMENT_NAME = "InformationFragment";
    private static final String KEY_ID = "auctionId";
    private static final String KEY_NAVIGATION_VALUE = "navigationValue";
    private TextView txt1, txtTermsAndConditions, txtWhatHappens, txtIDDoc, txtCardNote, txtSecFeature, txtSecondryBuyer, txtSecondaryBuyer2, txtExit, txtInfo1, txtInfo2, txtInfo4, txtInfo5, txtInfoData;
    private Button btnNext;
    private RelativeLayout rlvHome;
    private TextView tvPreAuthText;
    /**
     * Shared debounce timestamp for the Next, Exit, terms and privacy handlers, so a tap on any of
     * them blocks the others for 300 ms.
     */
    private long lastClickTime;
    private HomeActivity homeActivity;
    private ProgressDialog progressDialog;
    /**
     * Both values come from the fragment arguments; a navigationValue above zero means the flow
     * was entered with a navigation value and should go to the confirm screen.
     */
    private int navigationValue, auctionId;
    /**
     * Kept on the instance, so it survives the view being rebuilt: the redirect in onCreateView
     * runs once, and getValues stops rereading arguments after that.
     */
    private boolean isAlreadySet;


    /**
     * Stores both ints in the argument bundle so they are restored if the system recreates the
     * fragment.
     */
    public static InformationFragment newInstance(int auctionId, int navVal) {
        InformationFragment fragment = new InformationFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_ID, auctionId);
        args.putInt(KEY_NAVIGATION_VALUE, navVal);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The call order matters: the arguments must be read before the redirect check, and the views
     * must be bound before the text and click setup touch them. homeActivity must already be set
     * by onAttach, because font loading and resources go through it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_information, container, false);
        AppUtilities.changeAllFontsToMuseoSans500(homeActivity, view);

        getValues();
        initVariables(view);
        setCustomText();
        setupClicks();


        // With a navigation value, the saved-data screen is pushed on top straight away. Example:
        // navigationValue 2 on the first view shows PreviousDataSaveFragment; returning rebuilds
        // this view with isAlreadySet true, so no second redirect happens.
        if (navigationValue > 0 && !isAlreadySet) {
            isAlreadySet = true;
            baseFragment.showFragment(PreviousDataSaveFragment.newInstance(auctionId, navigationValue), PreviousDataSaveFragment.FRAGMENT_NAME);

        }
        return view;

    }

    /**
     * Besides binding views, this sets the bold typeface on the headings, fills in the pre-auth
     * amount and builds the "Find out more" link. It also takes the exit button from the activity,
     * so setupClicks depends on this running first.
     */
    private void initVariables(View view) {
        lastClickTime = 0;
        txt1 = view.findViewById(R.id.txt_numer_1);
        txtTermsAndConditions = view.findViewById(R.id.txt_terms_and_conditions);
        txtIDDoc = view.findViewById(R.id.txt_id_doc);
        txtCardNote = view.findViewById(R.id.card_note);
        txtSecFeature = view.findViewById(R.id.txt_sec_feature);
        txtSecondryBuyer = view.findViewById(R.id.txt_secondry_buyer);
        txtWhatHappens = view.findViewById(R.id.txt_what_happens);
        btnNext = view.findViewById(R.id.btn_next);
        rlvHome = view.findViewById(R.id.rlv_home);
        tvPreAuthText = view.findViewById(R.id.pre_auth_text);
        txtSecondaryBuyer2 = view.findViewById(R.id.reg_secondary_buyer_2);
        txtInfo1 = view.findViewById(R.id.txt_info_one);
        txtInfo2 = view.findViewById(R.id.txt_info_two);
        txtInfo4 = view.findViewById(R.id.txt_info_four);
        txtInfo5 = view.findViewById(R.id.txt_info_five);
        txt1.setTypeface(AppUtilities.getMuseoSans700(homeActivity));
        txtCardNote.setTypeface(AppUtilities.getMuseoSans700(homeActivity));
        txtIDDoc.setTypeface(AppUtilities.getMuseoSans700(homeActivity));
        txtSecFeature.setTypeface(AppUtilities.getMuseoSans700(homeActivity));
        txtSecondryBuyer.setTypeface(AppUtilities.getMuseoSans700(homeActivity));
        txtWhatHappens.setTypeface(AppUtilities.getMuseoSans700(homeActivity));
        // Replace the placeholder amount in the layout text with the actual pre-authorisation amount
        String textDisplay = tvPreAuthText.getText().toString().replace("$1,500", baseFragment != null ? "$" + AppUtilities.getCommaFormattedPrice(baseFragment.getPreAuthorizationAmount()) : "");
        // When baseFragment is null, the placeholder is removed rather than replaced.
        tvPreAuthText.setText(textDisplay);

        // The string is 66 characters long, and indices 53 to 66 cover exactly "Find out more", so
        // only those words become the red, lighter, clickable link.
        String data = "Credit/Debit Card Pre-Authorisation Security Feature Find out more";
        Spannable spannable = new SpannableString(data);
        spannable.setSpan(new MyClickableSpan(), 53, 66, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.NORMAL), 53, 66, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan("", AppUtilities.getMuseoSans300(homeActivity));
        spannable.setSpan(typefaceSpan, 53, 66, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtSecFeature.setText(spannable);
        // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpan and
        // the link would do nothing.
        txtSecFeature.setMovementMethod(LinkMovementMethod.getInstance());
        // The exit button belongs to the activity's layout, not to this fragment's view.
        txtExit = homeActivity.getExitButton();
    }

    /**
     * Does nothing when baseFragment is null, which leaves the layout's default texts in place.
     */
    private void setCustomText() {
        if (baseFragment != null) {
            // A co-bidder gets the secondary wording and has the card pre-authorisation note,
            // security feature link and second secondary-buyer text hidden.
            if (baseFragment.isHasCoBidderStatus()) {
                //Change Text
                txtInfo1.setText(homeActivity.getResources().getString(R.string.bidder_reg_info_one_secondary));
                txtInfo2.setText(homeActivity.getResources().getString(R.string.bidder_reg_info_two_secondary));
                txtSecFeature.setVisibility(View.GONE);
                tvPreAuthText.setVisibility(View.GONE);
                txtCardNote.setVisibility(View.GONE);
                txtSecondaryBuyer2.setVisibility(View.GONE);
                // Here indices 15 to 29 include the space before "Find out more", so the link
                // styling starts one character early.
                String data = "Secondary Buyer Find out more";
                Spannable spannable = new SpannableString(data);
                spannable.setSpan(new MyClickableSpan(), 15, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new StyleSpan(Typeface.NORMAL), 15, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan("", AppUtilities.getMuseoSans300(homeActivity));
                spannable.setSpan(typefaceSpan, 15, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                txtSecondryBuyer.setText(spannable);
                txtSecondryBuyer.setMovementMethod(LinkMovementMethod.getInstance());

                txtInfo4.setText(homeActivity.getResources().getString(R.string.bidder_reg_info_four_secondary));
                txtInfo5.setText(homeActivity.getResources().getString(R.string.bidder_reg_info_five_secondary));
            } else {
                txtInfo1.setText(homeActivity.getResources().getString(R.string.bidder_reg_info_one));
                txtInfo2.setText(homeActivity.getResources().getString(R.string.bidder_reg_info_two));
                // Only the primary buyer gets this hard-coded text in txtInfo4; the co-bidder
                // branch loads it from a string resource instead.
                String infoFourText = "If you wish to purchase the property with a second buyer, you will have the option to add a secondary buyer as part of your application. If you are the successful buyer, the secondary buyer can sign the contract of sale along with yourself. Note: The secondary buyer will be prompted to complete a registration for ID verification once you have completed yours. Your application will only be submitted to the agent once both you and the secondary buyer have completed your applications.";
                Spannable spannable2 = new SpannableString(infoFourText);
                // Indices 240 to 245 cover the space before "Note" and the word itself, which
                // bolds it but not the colon that follows.
                spannable2.setSpan(new StyleSpan(Typeface.BOLD), 240, 245, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                txtInfo4.setText(spannable2);

                // Visibility is set explicitly in both branches, so the result depends only on the
                // current co-bidder status.
                txtSecFeature.setVisibility(View.VISIBLE);
                tvPreAuthText.setVisibility(View.VISIBLE);
                txtCardNote.setVisibility(View.VISIBLE);
                txtSecondaryBuyer2.setVisibility(View.VISIBLE);
                String data = "Adding a secondary buyer or buying on behalf of another person/entity Find out more";
                Spannable spannable = new SpannableString(data);
                // In this 83-character string, indices 70 to 83 are exactly "Find out more".
                spannable.setSpan(new MyClickableSpan(), 70, 83, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new StyleSpan(Typeface.NORMAL), 70, 83, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan("", AppUtilities.getMuseoSans300(homeActivity));
                spannable.setSpan(typefaceSpan, 70, 83, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                txtSecondryBuyer.setText(spannable);
                txtSecondryBuyer.setMovementMethod(LinkMovementMethod.getInstance());
                txtInfo5.setText(homeActivity.getResources().getString(R.string.bidder_reg_info_five));
            }
        }
    }

    /**
     * Reads the arguments only before the first redirect. After that, the field values kept on the
     * instance are used as they are.
     */
    private void getValues() {
        if (getArguments() != null && !isAlreadySet) {
            navigationValue = getArguments().getInt(KEY_NAVIGATION_VALUE);
            auctionId = getArguments().getInt(KEY_ID);
        }
    }


    /**
     * Links are placed wherever the terms and privacy resource strings occur in the terms text.
     * The whole text is then tinted grey, and both links open web popups behind the shared 300 ms
     * debounce.
     */
    private void setClicksForLinks() {
        String tcText = txtTermsAndConditions.getText().toString();
        String terms = getString(R.string.terms_and_conditions);
        int startTCIndex = tcText.indexOf(terms);
        SpannableString ss = new SpannableString(tcText);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Example: a tap at 1000 ms is accepted, one at 1200 ms is ignored and does not
                // update the timestamp, and one at 1350 ms is accepted.
                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                homeActivity.showWebContentPopup("https://bidding-site.example/consumer-tc/", getResources().getString(R.string.terms_and_conditions));
            }
        };
        ss.setSpan(clickableSpan, startTCIndex, startTCIndex + terms.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String links = getString(R.string.privacy_and_policy);
        int privacyIndex = tcText.indexOf(links);
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                homeActivity.showWebContentPopup("https://bidding-site.example/privacy-policy/", getResources().getString(R.string.privacy_statement));
            }
        };
        ss.setSpan(clickableSpan1, privacyIndex, privacyIndex + links.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The grey span covers the full text, from 0 to its length, including both links.
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(homeActivity, R.color.battleship_grey)), 0, tcText.length(), android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtTermsAndConditions.setText(ss);
        txtTermsAndConditions.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Sets up the terms links, the Next button and the activity's Exit button, all sharing
     * lastClickTime.
     */
    private void setupClicks() {
        setClicksForLinks();
        // Returning false leaves the touch unconsumed, so it is handled as usual.
        rlvHome.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // If the parent flow has already asked about previous data, the server update is
                // skipped. Otherwise navigation waits for callCoBidderUpdateApi to succeed.
                if (baseFragment.isPreviousdataAsked()) {
                    showConfirmDetailFragment();
                } else {
                    callCoBidderUpdateApi();
                }
            }
        });
        txtExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                setupExitButtonClick();
            }
        });

    }

    /**
     * Chooses between the confirm-detail screen and the saved-data screen. The saved-data screen
     * is shown only when navigationValue is zero or less, previous data has not been asked about,
     * and saved data is available.
     */
    private void showConfirmDetailFragment() {
        if (navigationValue > 0) {
            baseFragment.showFragment(ConfirmDetailFragment.newInstance(auctionId, 1, 0), ConfirmDetailFragment.FRAGMENT_NAME);
        } else {
            if (baseFragment.isPreviousdataAsked()) {
                baseFragment.showFragment(ConfirmDetailFragment.newInstance(auctionId, 1, 0), ConfirmDetailFragment.FRAGMENT_NAME);
            } else if (baseFragment.isSavedDataAvailable()) {
                baseFragment.showFragment(PreviousDataSaveFragment.newInstance(auctionId, navigationValue), PreviousDataSaveFragment.FRAGMENT_NAME);
            } else {
                baseFragment.showFragment(ConfirmDetailFragment.newInstance(auctionId, 1, 0), ConfirmDetailFragment.FRAGMENT_NAME);
            }
        }
    }

    /**
     * Sends the co-bidder flag and email hash for this auction, and shows a non-cancellable
     * progress dialog until either callback hides it.
     */
    private void callCoBidderUpdateApi() {
        if (AppUtilities.isNetworkAvailable(homeActivity)) {
            AcceptBidderRequestModel model = new AcceptBidderRequestModel();
            // A primary buyer is sent with the co-bidder flag false and an empty email hash.
            if (baseFragment.isHasCoBidderStatus()) {
                model.setCoBidder(true);
                model.setEmailHash(baseFragment.getHashCoBidder());
            } else {
                model.setCoBidder(false);
                model.setEmailHash("");
            }
            showProgressDialog(getResources().getString(R.string.please_wait));
            Call<BaseResponseModel> call = RetrofitManager.getInstance(homeActivity).updateCoBidder(auctionId, model);
            call.enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel baseResponseModel) {
                    hideProgressDialog();
                    // Only a reply flagged as success moves the flow forward. Any other reply
                    // leaves the user on this screen unless its message matches one of the closing
                    // phrases.
                    if (baseResponseModel.isSuccess()) {
                        showConfirmDetailFragment();
                    } else {
                        // Messages containing any of these six phrases get a modal alert, and its
                        // OK sends the user to the home screen. Other messages are shown as a
                        // toast.
                        if (baseResponseModel.getMessage().contains("the time-frame for submitting the bidder registration application has closed") || baseResponseModel.getMessage().contains("blocked by admin") || baseResponseModel.getMessage().contains("auction has been removed") || baseResponseModel.getMessage().contains("auction has been suspended") || baseResponseModel.getMessage().contains("application is no longer valid") || baseResponseModel.getMessage().contains("Invalid auction id")) {
                            homeActivity.showErrorAlertWithOkListener(baseResponseModel.getMessage(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The listener repeats the phrase test from the enclosing
                                    // branch, so in practice OK always leads home.
                                    if (baseResponseModel.getMessage().contains("the time-frame for submitting the bidder registration application has closed") || baseResponseModel.getMessage().contains("blocked by admin") || baseResponseModel.getMessage().contains("auction has been removed") || baseResponseModel.getMessage().contains("auction has been suspended") || baseResponseModel.getMessage().contains("application is no longer valid") || baseResponseModel.getMessage().contains("Invalid auction id")) {
                                        homeActivity.showHomeFragment();
                                    }
                                }
                            });
                        } else
                            homeActivity.showToast(baseResponseModel.getMessage(), false);
                    }
                }

                @Override
                public void onFailureResponse(Call call, String errorMsg) {
                    hideProgressDialog();
                    // Transport or server failures go through the same phrase matching as
                    // unsuccessful replies, with the raw error text shown to the user.
                    if (errorMsg.contains("the time-frame for submitting the bidder registration application has closed") || errorMsg.contains("blocked by admin") || errorMsg.contains("auction has been removed") || errorMsg.contains("auction has been suspended") || errorMsg.contains("application is no longer valid") || errorMsg.contains("Invalid auction id")) {
                        homeActivity.showErrorAlertWithOkListener(errorMsg, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (errorMsg.contains("the time-frame for submitting the bidder registration application has closed") || errorMsg.contains("blocked by admin") || errorMsg.contains("auction has been removed") || errorMsg.contains("auction has been suspended") || errorMsg.contains("application is no longer valid") || errorMsg.contains("Invalid auction id")) {
                                    homeActivity.showHomeFragment();
                                }
                            }
                        });
                    } else
                        homeActivity.showToast(errorMsg, true);
                }
            });
        } else {
            // Without a network, no request is made and no dialog is shown.
            homeActivity.showToast(getResources().getString(R.string.network_not_available), true);
        }
    }

    /**
     * A span that applies a given Typeface object, not a font family name, in both drawing and
     * measuring, so the measured width matches the drawn text. The family string passed to super
     * is never used by the overridden methods.
     */
    public class CustomTypefaceSpan extends TypefaceSpan {

        private final Typeface newType;

        public CustomTypefaceSpan(String family, Typeface type) {
            super(family);
            newType = type;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            applyCustomTypeFace(ds, newType);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            applyCustomTypeFace(paint, newType);
        }

        /**
         * Keeps any bold or italic that the surrounding text had but the new typeface lacks, by
         * faking it on the paint. A null paint typeface counts as style 0.
         */
        private void applyCustomTypeFace(Paint paint, Typeface tf) {
            int oldStyle;
            Typeface old = paint.getTypeface();
            if (old == null) {
                oldStyle = 0;
            } else {
                oldStyle = old.getStyle();
            }

            // Example: old style BOLD_ITALIC (3) and new style ITALIC (2) give 3 & ~2 = 1, so only
            // fake bold is switched on.
            int fake = oldStyle & ~tf.getStyle();
            if ((fake & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }

            if ((fake & Typeface.ITALIC) != 0) {
                // A negative skew slants the glyphs to imitate italic when the typeface has no
                // italic style of its own.
                paint.setTextSkewX(-0.25f);
            }

            paint.setTypeface(tf);
        }
    }

    /**
     * homeActivity stays null if the context is not an Activity, and almost every other method
     * uses it without a check.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            homeActivity = (HomeActivity) context;
        }
    }

    /**
     * Re-applies the step indicator state each time the screen becomes visible: view 1 is enabled,
     * views 2 to 5 are disabled, the exit label is set and the final-screen flag is cleared.
     */
    @Override
    public void onResume() {
        super.onResume();
        baseFragment.setFirstScreen(true);
        baseFragment.setIs1Enabled(true);
        homeActivity.showExit();
        homeActivity.changeExitText("EXIT");
        baseFragment.enableView1();
        baseFragment.disableView2();
        baseFragment.disableView3();
        baseFragment.disableView4();
        baseFragment.disableView5();
        baseFragment.changeBottomBackgroundColor(false);
        baseFragment.increaseMarginForAddressBar(false);
        baseFragment.showNavigateText();
        baseFragment.showSecondaryBuyer();
        baseFragment.setFinalScreen(false);
    }

    /**
     * Clears the first-screen flag and resets the activity's co-bidder status when this view is
     * torn down.
     */
    @Override
    public void onDestroyView() {
        baseFragment.setFirstScreen(false);
        homeActivity.setHasCoBidderStatus(false);
        super.onDestroyView();
    }

    /**
     * One span class serves both "Find out more" links and picks the help page from the id of the
     * TextView that was tapped. A tap on any other view does nothing, and these taps skip the
     * shared debounce.
     */
    class MyClickableSpan extends ClickableSpan {
        @Override
        public void onClick(View textView) {
            if (textView.getId() == R.id.txt_sec_feature) {
                homeActivity.showWebContent("https://bidding-site.example/how-to-bid#credit-card-pre-auth?is_mobile=true", null, true);
            } else if (textView.getId() == R.id.txt_secondry_buyer) {
                homeActivity.showWebContent("https://bidding-site.example/how-to-bid#secondary-buyer?is_mobile=true", null, true);
            }
        }

        /**
         * Replaces the default link look with red text and no underline.
         */
        @Override
        public void updateDrawState(TextPaint textPaint) {
            textPaint.setColor(Color.RED);
            textPaint.setUnderlineText(false);
        }
    }

    /**
     * Exit leaves registration and returns to the activity's home screen.
     */
    public void setupExitButtonClick() {
        homeActivity.showHomeFragment();
    }

    /**
     * Each call creates a new dialog and replaces the reference to the previous one.
     */
    private void showProgressDialog(String msg) {
        progressDialog = new ProgressDialog(homeActivity);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Does nothing if no dialog was ever created or it is no longer showing.
     */
    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Hides the dialog when the fragment pauses, so it does not stay on screen while a request is
     * still running.
     */
    @Override
    public void onPause() {
        hideProgressDialog();
        super.onPause();
    }
}
