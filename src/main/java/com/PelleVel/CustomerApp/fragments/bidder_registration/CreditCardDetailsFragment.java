/*
 * Runs the bidder-registration card step for one auction. An info panel shows the
 * pre-authorisation amount; a card panel then lets the user pick a saved card or enter a new one.
 * Continue swaps the panels and fetches a card token plus any saved cards. Next re-fetches the
 * token if none is held; otherwise it validates a new card, creates a card account through
 * PromisePayManager and calls the payment endpoint, which on an ok status opens ThankyouFragment.
 * The callbacks share the token, account id, selected card id and click timestamp as fields, and
 * baseFragment supplies the amount and drives the step bar.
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
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.TypefaceSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.adapter.CreditCardListAdapter;
import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.PelleVel.CustomerApp.models.Creditcard;
import com.PelleVel.CustomerApp.models.bidder_credit_card.BidderCreditTokenResponseModel;
import com.PelleVel.CustomerApp.models.bidder_credit_card.UpdateCreditTokenRequest;
import com.PelleVel.CustomerApp.models.bidder_credit_card.UpdateCreditTokenRespons;
import com.PelleVel.CustomerApp.models.promise_pay.PostCardDetails;
import com.PelleVel.CustomerApp.models.promise_pay.PostCardDetailsResponse;
import com.PelleVel.CustomerApp.retrofit.PromisePayCallback;
import com.PelleVel.CustomerApp.retrofit.PromisePayManager;
import com.PelleVel.CustomerApp.retrofit.RetrofitCallback;
import com.PelleVel.CustomerApp.retrofit.RetrofitManager;
import com.PelleVel.CustomerApp.utils.AppUtilities;
import com.PelleVel.CustomerApp.utils.date_picker.SlideDateTimeListener;
import com.PelleVel.CustomerApp.utils.date_picker.SlideDateTimePicker;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Pattern;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import retrofit2.Call;

public class CreditCardDetailsFragment extends BaseSubFragment {
    /**
     * Tag passed along with this fragment when it is shown by name, in the same way
     * ThankyouFragment.FRAGMENT_NAME is used when moving on after payment.
     */
    public static String FRAGMENT_NAME = "CreditCardDetailsFragment";
    /**
     * Bundle key that newInstance writes and initVariables reads back into aucId, so the fragment
     * must be built through newInstance or getArguments() is null.
     */
    private static final String KEY_ID = "auctionId";
    /**
     * Accepts 13 or 16 digits starting with 4, or 16 digits whose first four fall in 51xx-55xx or
     * 2221-2720; any other prefix or length fails even inside the 13-19 range checked before it.
     */
    private static final String REGEX_MASTER = "^(?:4[0-9]{12}(?:[0-9]{3})?|(?:5[1-5][0-9]{2}|222[1-9]|22[3-9][0-9]|2[3-6][0-9]{2}|27[01][0-9]|2720)[0-9]{12})$";
    private int aucId;
    private TextInputEditText edtCardHolderName;
    private TextInputLayout tilName, tilNumber, tilExpiry, tilCVV;
    private Button btnNext, btnContinue;
    private HomeActivity homeActivity;
    private LinearLayout rootView;
    /**
     * One timestamp shared by every debounced click handler, so a tap on any control within 300 ms
     * of a tap on another one is also ignored.
     */
    private long lastClickTime;
    /**
     * Empty or null means a fresh token must be fetched before a card can be posted; it is cleared
     * after every create-card response, success or failure, so each new-card attempt uses a new
     * token.
     */
    private String creditCardToken;
    private TextView txtCreditCard, txtExit, txtCreditInfo, txtInfo,
            tvPreAuthText, txtEnterCard, txtSelectCard, txt5;
    private CheckBox chbRememberCardDetails;
    private RecyclerView recyclerView;
    private CreditCardListAdapter adapter;
    private LinearLayout llSavedCards;
    private LinearLayout llNewCard;
    /**
     * Id of the highlighted saved card, sent with the payment request only while the saved-card
     * list is the visible panel.
     */
    private int selectedCardId;
    private ProgressDialog progressDialog;
    /**
     * Set from a successful create-card response; on the saved-card path it keeps whatever an
     * earlier call set, or null.
     */
    private String creditCardAccountId;
    private LinearLayout llCardData, llCardInfo;

    /**
     * Span that draws its text in a given Typeface object, where the platform TypefaceSpan takes
     * only a family name; both the draw and measure passes go through the same helper so width and
     * rendering agree.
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
         * Switches the paint to tf and fakes any style the old typeface had that tf lacks. For
         * example, an old style of BOLD_ITALIC (3) and a NORMAL tf (0) give fake = 3, so fake bold
         * is turned on and the text is skewed by -0.25 to imitate italic.
         */
        private void applyCustomTypeFace(Paint paint, Typeface tf) {
            int oldStyle;
            Typeface old = paint.getTypeface();
            if (old == null) {
                oldStyle = 0;
            } else {
                oldStyle = old.getStyle();
            }

            int fake = oldStyle & ~tf.getStyle();
            if ((fake & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }

            if ((fake & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f);
            }

            paint.setTypeface(tf);
        }
    }

    /**
     * Only supported way to build this fragment, since initVariables reads the auction id from the
     * arguments bundle set here.
     */
    public static CreditCardDetailsFragment newInstance(int id) {
        CreditCardDetailsFragment fragment = new CreditCardDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ID, id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The setup calls below must run in this order: initVariables finds the views and reads
        // the arguments that every listener set up afterwards relies on. homeActivity is already
        // set, because onAttach runs before onCreateView.
        View rootView = inflater.inflate(R.layout.fragment_credit_card_details, container, false);
        AppUtilities.changeAllFontsToMuseoSans500(homeActivity, rootView);
        initVariables(rootView);
        setupClicks();
        setupTextWatcher();
        setupFocusChangeListener();
        setCardNumberFormat();
        setupKeyboardListener();
        // Starts on the info panel; the card entry panel stays hidden until Continue is pressed.
        llCardInfo.setVisibility(View.VISIBLE);
        llCardData.setVisibility(View.GONE);
        return rootView;
    }

    private void initVariables(View rootView) {
        lastClickTime = 0;
        btnNext = rootView.findViewById(R.id.btn_submit);
        btnContinue = rootView.findViewById(R.id.btn_continue);
        txtCreditCard = rootView.findViewById(R.id.txt_credit_card);
        txt5 = rootView.findViewById(R.id.txt_numer_5);
        txtCreditInfo = rootView.findViewById(R.id.tv_credit_info);
        txtInfo = rootView.findViewById(R.id.txt_info);
        txtEnterCard = rootView.findViewById(R.id.txt_enter_card_details);
        txtSelectCard = rootView.findViewById(R.id.txt_select_card);
        tvPreAuthText = rootView.findViewById(R.id.tv_pre_auth_text);
        // The remember-card checkbox is found under this id; getRequestModel reads it to set
        // saveForFuture.
        chbRememberCardDetails = rootView.findViewById(R.id.img_citizenship);
        recyclerView = rootView.findViewById(R.id.recycler_view_cards);
        llSavedCards = rootView.findViewById(R.id.ll_saved_card);
        llNewCard = rootView.findViewById(R.id.ll_new_card);
        tilName = rootView.findViewById(R.id.til_card_holder_name);
        tilNumber = rootView.findViewById(R.id.til_card_number);
        tilExpiry = rootView.findViewById(R.id.til_expiry_date);
        tilCVV = rootView.findViewById(R.id.til_cvv);
        edtCardHolderName = rootView.findViewById(R.id.card_holder_name);
        edtCardHolderName.setEnabled(false);
        llCardData = rootView.findViewById(R.id.ll_card_data);
        llCardInfo = rootView.findViewById(R.id.ll_card_info);
        this.rootView = (LinearLayout) rootView.findViewById(R.id.root_view);
        aucId = getArguments().getInt(KEY_ID);
        txt5.setTypeface(AppUtilities.getMuseoSans700(homeActivity));
        txtCreditInfo.setTypeface(AppUtilities.getMuseoSans700(homeActivity));
        // Stays empty when there is no parent baseFragment, in which case both the pre-auth label
        // and the info text show no amount.
        String preAuthString = "";

        if (baseFragment != null) {
            preAuthString = "$" + AppUtilities.getCommaFormattedPrice(baseFragment.getPreAuthorizationAmount());
        }
        String preAuthText = tvPreAuthText.getText().toString();
        // The layout text carries a fixed amount, which is swapped for the parent's
        // comma-formatted amount with a dollar sign.
        String replaceText = preAuthText.replace("$1,500", preAuthString);
        tvPreAuthText.setText(replaceText);

        String rawInfoText = "To be approved for bidding, a pre-authorisation of " + preAuthString +
                " will be placed on your nominated Credit or " +
                "Debit card up to 48 hours prior to the start of the auction.\n\nIf you are " +
                "successful at the auction, the pre-authorised amount will be transacted to the agency" +
                " trust as part of the deposit towards your purchase. If unsuccessful the " +
                "pre-authorisation will be released post auction.\n\n" +
                "Note: Only Visa and Mastercard debit and credit cards are accepted.";
        SpannableString ss = new SpannableString(rawInfoText);
        // Bolds from index 28, the "a" just after "To be approved for bidding, ", up to the fixed
        // index 161. The end index does not depend on the length of preAuthString, so the amount's
        // length moves where the bold run ends inside the text.
        ss.setSpan(new CustomTypefaceSpan("", AppUtilities.getMuseoSans700(homeActivity)), 28,
                161, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Second bold run covers the closing note, from "Note" to the end of the string.
        int index = rawInfoText.indexOf("Note");
        ss.setSpan(new CustomTypefaceSpan("", AppUtilities.getMuseoSans700(homeActivity)), index,
                rawInfoText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtInfo.setText(ss);

        tilName.setTypeface(AppUtilities.getMuseoSans500(homeActivity));
        tilNumber.setTypeface(AppUtilities.getMuseoSans500(homeActivity));
        tilExpiry.setTypeface(AppUtilities.getMuseoSans500(homeActivity));
        tilCVV.setTypeface(AppUtilities.getMuseoSans500(homeActivity));
        // Exit control belongs to the host activity, not to this layout; setupClicks attaches its
        // listener after this lookup.
        txtExit = homeActivity.getExitButton();
        tilName.setEnabled(true);
    }

    /**
     * Requires a non-empty list, because the first card is preselected and its id becomes
     * selectedCardId before the user touches anything.
     */
    private void setupRecyclerView(final ArrayList<Creditcard> list) {
        list.get(0).setClicked(true);
        selectedCardId = list.get(0).getId();
        adapter = new CreditCardListAdapter(homeActivity, list);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(homeActivity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CreditCardListAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Clears every flag before setting the tapped one, so at most one card is
                // highlighted, then redraws the whole list to reflect the change.
                for (Creditcard card : adapter.getList()) {
                    card.setClicked(false);
                }
                adapter.getList().get(position).setClicked(true);
                selectedCardId = adapter.getList().get(position).getId();
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void setupClicks() {
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps that come less than 300 ms after the previous debounced tap, so one
                // quick double tap cannot start two token or payment requests.
                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // With a token already held, proceeds at once; otherwise getToken fetches one and
                // then re-enters performNextButtonClick itself.
                if (creditCardToken != null && creditCardToken.length() > 0) {
                    performNextButtonClick();
                } else {
                    getToken();
                }
            }
        });
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // Records in the parent that the info panel was passed, so onResume keeps the
                // bottom bar hidden when the user returns to this step.
                baseFragment.setCreditcardDeatailsRead(true);
                llCardData.setVisibility(View.VISIBLE);
                llCardInfo.setVisibility(View.GONE );
                baseFragment.hideBottomBar();
                // Loads the token and any saved cards, which decides whether the saved-card list
                // or the new-card form is shown first.
                getCreditCardToken();

            }
        });
        tilExpiry.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // Moves focus off the text fields before the picker opens; the expiry value is
                // only ever set by the picker callback.
                rootView.requestFocus();
                datePicker(tilExpiry.getEditText(), new Date());
            }
        });
        // Replaces the keyboard's Next action on the card number with opening the expiry picker.
        // Returning true consumes every editor action on this field, not only Next.
        tilNumber.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    hideKeyboard();
                    rootView.requestFocus();
                    datePicker(tilExpiry.getEditText(), new Date());
                }
                return true;
            }
        });
        txtEnterCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                hideSavedCard();
            }
        });
        txtSelectCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                showSavedCard();
            }
        });
        txtExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // Exit leaves the registration flow and returns to the home screen.
                homeActivity.showHomeFragment();
            }
        });
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the background closes the keyboard; returning false lets the touch
                // carry on to other handlers.
                hideKeyboard();
                return false;
            }
        });
    }

    /**
     * Card number spaces added by the formatter are removed before validation and posting. The
     * visible panel picks the path: the new-card form is validated and posted as a card account
     * first, while a saved card goes straight to payment.
     */
    private void performNextButtonClick() {
        String cardHoldername = homeActivity.getTextFromEditText(tilName.getEditText());
        String cardNo = homeActivity.getTextFromEditText(tilNumber.getEditText()).
                replace(" ", "");
        String expiry = homeActivity.getTextFromEditText(tilExpiry.getEditText());
        String cvv = homeActivity.getTextFromEditText(tilCVV.getEditText());
        if (llNewCard.getVisibility() == View.VISIBLE) {
            if (isCardDetailsValid(cardHoldername, cardNo, expiry, cvv)) {
                hideKeyboard();
                postCreateCardApi(cardHoldername, cardNo, expiry, cvv);
            }
        } else {
            hideKeyboard();
            callPaymentApi();
        }
    }

    private void postCreateCardApi(String cardHoldername, String cardNo, String expiry, String cvv) {
        // No card account can be created without a token; in that case nothing is posted and no
        // dialog is shown.
        if (creditCardToken.equals("") || creditCardToken.length() <= 0) {
            return;
        }
        // Turns the picker's MM/yy text into MM/yyyy, so the split gives a two-digit month in [0]
        // and a four-digit year in [1].
        String date = getCompleteDate(expiry);
        String[] string = date.split("/");
        PostCardDetails postCardDetails = new PostCardDetails();
        postCardDetails.setFullName(cardHoldername);
        postCardDetails.setNumber(cardNo);
        postCardDetails.setExpiryMonth(string[0]);
        postCardDetails.setExpiryYear(string[1]);
        postCardDetails.setCvv(cvv);
        postCardDetails.setCardToken(creditCardToken);
        if (AppUtilities.isNetworkAvailable(homeActivity)) {
            showProgressDialog(homeActivity.getString(R.string.please_wait));
            PromisePayManager.getInstance(homeActivity)
                    .postCreateCardAccount(postCardDetails)
                    .enqueue(new PromisePayCallback() {
                        @Override
                        public void onSuccessResponse(Call<?> call, PostCardDetailsResponse body) {
                            hideProgressDialog();
                            // Token is single use here: it is cleared so the next Next press
                            // fetches a new one through getToken.
                            creditCardToken = "";
                            if (body == null || body.getData() == null) {
                                homeActivity.showToast("Service unavailable now, please try again later", true);
                            } else {
                                String id = body.getData().getId();
                                // Keeps the new account id so getRequestModel can send it, then
                                // chains straight into the payment call.
                                creditCardAccountId = id;
                                callPaymentApi();
                            }
                        }

                        @Override
                        public void onFailureResponse(Call<?> call, String msg) {
                            creditCardToken = "";
                            hideProgressDialog();
                            homeActivity.showToast(msg, true);
                        }
                    });
        }
    }

    private void hideKeyboard() {
        AppUtilities.hideKeyboard(homeActivity);
    }

    /**
     * Checks every field without stopping at the first failure, so all errors show at once. The
     * name is checked by AppUtilities.isValidNameForCredicard. The number must have 13-19 digits
     * and match REGEX_MASTER. Expiry is only checked for being non-empty, since the picker
     * supplies its format. CVV needs at least 3 characters, with no upper limit checked here.
     */
    private boolean isCardDetailsValid(String cardHoldername, String cardNo, String expiry, String cvv) {
        boolean isValid = true;
        if (cardHoldername.isEmpty()) {
            isValid = false;
            tilName.setError(null);
            tilName.setError(getString(R.string.required_field));

        } else if (!AppUtilities.isValidNameForCredicard(cardHoldername)) {
            isValid = false;
            tilName.setError(null);
            tilName.setError("Please enter a valid credit card holder name");
        }
        if (cardNo.isEmpty()) {
            isValid = false;
            tilNumber.setError(null);
            tilNumber.setError(getString(R.string.required_field));
        } else if (cardNo.length() < 13 || cardNo.length() > 19) {
            isValid = false;
            tilNumber.setError(null);
            tilNumber.setError("Enter a valid credit card number");
        } else if (!Pattern.matches(REGEX_MASTER, cardNo)) {
            isValid = false;
            tilNumber.setError(null);
            tilNumber.setError("Only Visa and Mastercard are accepted");
        }
        if (expiry.isEmpty()) {
            isValid = false;
            tilExpiry.setError(null);
            tilExpiry.setError(getString(R.string.required_field));
        }
        if (cvv.isEmpty()) {
            isValid = false;
            tilCVV.setError(null);
            tilCVV.setError(getString(R.string.required_field));
        } else if (cvv.length() < 3) {
            isValid = false;
            tilCVV.setError(null);
            tilCVV.setError("Enter a valid CVV");
        }

        return isValid;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host activity is a HomeActivity; nearly every method in this
        // fragment dereferences homeActivity.
        if (context instanceof Activity) {
            homeActivity = (HomeActivity) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the step resumes, all five steps and their views are enabled and the step
        // bar's colours, margin and exit label are reset.
        baseFragment.setIs1Enabled(true);
        baseFragment.setIs2Enabled(true);
        baseFragment.setIs3Enabled(true);
        baseFragment.setIs4Enabled(true);
        baseFragment.setIs5Enabled(true);
        baseFragment.changeAddressBackgroundColor(false);
        baseFragment.increaseMarginForAddressBar(false);
        baseFragment.changeBottomBackgroundColor(true);
        baseFragment.showBottomBar();
        homeActivity.showExit();
        homeActivity.changeExitText("EXIT");
        baseFragment.enableView1();
        baseFragment.enableView2();
        baseFragment.enableView3();
        baseFragment.enableView4();
        baseFragment.enableView5();
        // After Continue has been pressed once, the bottom bar stays hidden even though it was
        // just shown above.
        if(baseFragment.isCreditcardDeatailsRead()){
            baseFragment.hideBottomBar();
        }
    }

    /**
     * Call Bidder Credit Card Token api to get credit card token information.
     */

    private void getCreditCardToken() {
        // Without a network only a toast is shown, and the panels keep whatever they showed
        // before.
        if (AppUtilities.isNetworkAvailable(homeActivity)) {
            showProgressDialog(getResources().getString(R.string.please_wait));
            RetrofitManager.getInstance(homeActivity)
                    .getBidderCreditCardToken(aucId)
                    .enqueue(new RetrofitCallback() {
                        @Override
                        public void onSuccessResponse(Call<?> call, BaseResponseModel model) {
                            hideProgressDialog();
                            BidderCreditTokenResponseModel responseModel = (BidderCreditTokenResponseModel) model;
                            if (responseModel.getStatus().equalsIgnoreCase("ok")) {
                                // Stores the token whether or not saved cards exist; the list size
                                // then decides the layout.
                                creditCardToken = responseModel.getData().getToken();
                                // With saved cards, the list is built with the first card selected
                                // and shown, and the "enter card" text gets a drop-down arrow as a
                                // toggle. Without them, the arrow and the "select card" toggle are
                                // removed and only the new-card form is shown.
                                if (responseModel.getData().getCreditCards() != null && responseModel.getData().getCreditCards().size() > 0) {
                                    setupRecyclerView(responseModel.getData().getCreditCards());
                                    txtSelectCard.setVisibility(View.VISIBLE);
                                    txtEnterCard.setText(homeActivity.getResources().getString(R.string.enter_credit_card_details));
                                    txtEnterCard.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop_down_arrow, 0);
                                    showSavedCard();
                                } else {
                                    txtEnterCard.setText(homeActivity.getResources().getString(R.string.add_card_details));
                                    txtEnterCard.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                    txtSelectCard.setVisibility(View.GONE);
                                    hideSavedCard();
                                }
                            } else {
                                homeActivity.showToast(responseModel.getMessage().toString(), false);
                            }
                        }

                        @Override
                        public void onFailureResponse(Call<?> call, String msg) {
                            hideProgressDialog();
                            homeActivity.showToast(msg, true);
                        }
                    });
        } else {
            homeActivity.showToast(getResources().getString(R.string.network_not_available), true);
        }
    }

    /**
     * Call Bidder Credit Card Token api to get credit card token information.
     * Then Call update credit card api complete the process.
     */

    private void getToken() {
        if (AppUtilities.isNetworkAvailable(homeActivity)) {
            showProgressDialog(getResources().getString(R.string.please_wait));
            RetrofitManager.getInstance(homeActivity)
                    .getBidderCreditCardToken(aucId)
                    .enqueue(new RetrofitCallback() {
                        @Override
                        public void onSuccessResponse(Call<?> call, BaseResponseModel model) {
                            hideProgressDialog();
                            BidderCreditTokenResponseModel responseModel = (BidderCreditTokenResponseModel) model;
                            if (responseModel.getStatus().equalsIgnoreCase("ok")) {
                                // Re-enters performNextButtonClick, which now sees the visible
                                // panel and proceeds with the new token. This is how a Next press
                                // without a token still reaches payment.
                                creditCardToken = responseModel.getData().getToken();
                                performNextButtonClick();
                            } else {
                                homeActivity.showToast(responseModel.getMessage().toString(), false);
                            }
                        }

                        @Override
                        public void onFailureResponse(Call<?> call, String msg) {
                            hideProgressDialog();
                            homeActivity.showToast(msg, true);
                        }
                    });
        } else {
            homeActivity.showToast(getResources().getString(R.string.network_not_available), true);
        }
    }

    /**
     * The two panels are exclusive: the visible one decides the branch in performNextButtonClick
     * and whether getRequestModel sends a saved card id.
     */
    private void hideSavedCard() {
        llSavedCards.setVisibility(View.GONE);
        llNewCard.setVisibility(View.VISIBLE);
    }

    private void showSavedCard() {
        llSavedCards.setVisibility(View.VISIBLE);
        llNewCard.setVisibility(View.GONE);
    }

    /**
     * Typing in a field clears any error shown on it. The card number field gets the same
     * behaviour inside setCardNumberFormat.
     */
    private void setupTextWatcher() {
        tilName.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (tilName.isErrorEnabled()) {
                    tilName.setError(null);
                    tilName.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        tilExpiry.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (tilExpiry.isErrorEnabled()) {
                    tilExpiry.setError(null);
                    tilExpiry.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        tilCVV.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (tilCVV.isErrorEnabled()) {
                    tilCVV.setError(null);
                    tilCVV.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Leaving a field empty flags it as required right away, before Next is pressed. Errors set
     * here are cleared again by the text watchers once the user types.
     */
    private void setupFocusChangeListener() {
        tilName.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    if (homeActivity.getTextFromEditText(tilName.getEditText()).length() < 1) {
                        tilName.setError(null);
                        tilName.setError(getResources().getString(R.string.required_field));
                    }
                }
            }
        });

        tilNumber.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    if (homeActivity.getTextFromEditText(tilNumber.getEditText()).length() < 1) {
                        tilNumber.setError(null);
                        tilNumber.setError(getResources().getString(R.string.required_field));
                    }
                }
            }
        });

        tilExpiry.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    if (homeActivity.getTextFromEditText(tilExpiry.getEditText()).length() < 1) {
                        tilExpiry.setError(null);
                        tilExpiry.setError(getResources().getString(R.string.required_field));
                    }
                }
            }
        });

        tilCVV.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    if (homeActivity.getTextFromEditText(tilCVV.getEditText()).length() < 1) {
                        tilCVV.setError(null);
                        tilCVV.setError(getResources().getString(R.string.required_field));
                    }
                }
            }
        });
    }

    private void setCardNumberFormat() {
        tilNumber.getEditText().addTextChangedListener(new TextWatcher() {
            // Up to 19 digits in groups of four, with a space at indices 4, 9, 14 and 19; for
            // example, 19 digits take 19 + 4 = 23 characters.
            private static final int TOTAL_SYMBOLS = 23; // max length including dividers
            private static final int TOTAL_DIGITS = 19; // max number of digits
            private static final int DIVIDER_MODULO = 5; // means divider position is every 5th symbol beginning with 1
            private static final int DIVIDER_POSITION = DIVIDER_MODULO - 1; // means divider position is every 4th symbol beginning with 0
            private static final char DIVIDER = ' ';
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (tilNumber.isErrorEnabled()) {
                    tilNumber.setError(null);
                    tilNumber.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Rewrites the field only when its text is off-format, for example after typing
                // "12345" or pasting digits. setText fires this watcher again, but the rebuilt
                // text then passes the check, so the loop stops after one pass.
                if (!isInputCorrect(editable, TOTAL_SYMBOLS, DIVIDER_MODULO, DIVIDER)) {
                    // Incorrect input
                    String string = buildCorrecntString(getDigitArray(editable, TOTAL_DIGITS), DIVIDER_POSITION, DIVIDER);
                    //Here is the correct string
                    tilNumber.getEditText().setText(string);
                    // Moves the caret to the end, because setText would otherwise leave it at the
                    // start of the rebuilt text.
                    tilNumber.getEditText().setSelection(tilNumber.getEditText().getText().length());
                }
            }

            // With dividerPosition 5, indices where (i + 1) % 5 == 0, that is 4, 9, 14 and 19,
            // must be the divider and all others must be digits. For example, "12345" fails at
            // index 4, while "1234 5" passes.
            private boolean isInputCorrect(Editable s, int size, int dividerPosition, char divider) {
                boolean isCorrect = s.length() <= size;
                for (int i = 0; i < s.length(); i++) {
                    if (i > 0 && (i + 1) % dividerPosition == 0) {
                        isCorrect &= divider == s.charAt(i);
                    } else {
                        isCorrect &= Character.isDigit(s.charAt(i));
                    }
                }
                return isCorrect;
            }

            // Appends a divider after every fourth digit (indices 3, 7, 11, 15) but not after the
            // last array slot. For example, digits "12345" give "1234 5", and a paste of exactly
            // eight digits gives "1234 5678 " with a trailing space, which still passes
            // isInputCorrect.
            private String buildCorrecntString(char[] digits, int dividerPosition, char divider) {
                final StringBuilder formatted = new StringBuilder();
                for (int i = 0; i < digits.length; i++) {
                    char dig = digits[i];
                    if (dig != 0) {
                        formatted.append(dig);
                        if ((i > 0) && (i < (digits.length - 1)) && (((i + 1) % dividerPosition) == 0)) {
                            formatted.append(divider);
                        }
                    }
                }
                return formatted.toString();
            }

            // Keeps only digits, in order, up to size; the rest of the array stays '\0', which
            // buildCorrecntString skips, and any digits after the 19th are dropped.
            private char[] getDigitArray(final Editable s, final int size) {
                char[] digits = new char[size];
                int index = 0;
                for (int i = 0; i < s.length() && index < size; i++) {
                    char current = s.charAt(i);
                    if (Character.isDigit(current)) {
                        digits[index] = current;
                        index++;
                    }
                }
                return digits;
            }

        });
    }

    /**
     * Month-and-year picker (no day column) limited to dates from old up to 19 years from now;
     * both callers pass the current date, so past months cannot be chosen. The result is written
     * as MM/yy.
     */
    private void datePicker(final EditText editText, Date old) {

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.YEAR, 19);
        new SlideDateTimePicker.Builder(homeActivity.getSupportFragmentManager())
                .setListener(new SlideDateTimeListener() {
                    @Override
                    public void onDateTimeSet(Date date) {
                        SimpleDateFormat format = new SimpleDateFormat("MM/yy");
                        String string = format.format(date);
                        editText.setText(string);
                    }

                })
                .setInitialDate(new Date())
                .setIndicatorColor(Color.parseColor("#FF4081"))
                .setTheme(R.style.AppTheme)
                .setMinDate(old)
                .setMaxDate(cal.getTime())
                .setShouldShowDay(false)
                .build()
                .show();
    }

    /**
     * Expands a two-digit year to four digits with SimpleDateFormat's century rule, which resolves
     * yy to a year within 80 years before and 20 years after the present. Null, empty or
     * unparseable text returns an empty string.
     */
    private String getCompleteDate(String date) {
        String expiryDate = "";
        if (date != null && date.length() > 0) {
            SimpleDateFormat format = new SimpleDateFormat("MM/yy");
            try {
                Date dates = format.parse(date);
                SimpleDateFormat destFormat = new SimpleDateFormat("MM/yyyy");
                destFormat.setTimeZone(TimeZone.getDefault());
                String dateStr = destFormat.format(dates);
                expiryDate = dateStr;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return expiryDate;
    }

    /**
     * Update Credit Card Token api is called through this method.
     */

    private void callPaymentApi() {
        // The response is read as an UpdateCreditTokenRespons; an ok status hides the bottom bar
        // and moves to the thank-you step. Any other status shows its message in an error alert,
        // and the user stays on this step.
        if (AppUtilities.isNetworkAvailable(homeActivity)) {
            showProgressDialog(getResources().getString(R.string.please_wait));
            RetrofitManager.getInstance(homeActivity)
                    .doPayment(aucId, getRequestModel())
                    .enqueue(new RetrofitCallback() {
                        @Override
                        public void onSuccessResponse(Call<?> call, BaseResponseModel model) {
                            hideProgressDialog();
                            UpdateCreditTokenRespons creditTokenRespons = (UpdateCreditTokenRespons) model;
                            if (creditTokenRespons.getStatus().equalsIgnoreCase("ok")) {
                                baseFragment.hideBottomBar();
                                baseFragment.showFragment(ThankyouFragment.newInstance(), ThankyouFragment.FRAGMENT_NAME);
                            } else {
                                homeActivity.showErrorAlert(creditTokenRespons.getMessage());
                            }
                        }

                        @Override
                        public void onFailureResponse(Call<?> call, String msg) {
                            hideProgressDialog();
                            homeActivity.showToast(msg, true);
                        }
                    });
        } else {
            homeActivity.showToast(getResources().getString(R.string.network_not_available), true);
        }
    }

    /**
     * The request always carries the account id field and the remember-card flag. A saved card id
     * is added only when the saved-card panel is showing and the adapter holds at least one card.
     */
    private UpdateCreditTokenRequest getRequestModel() {
        UpdateCreditTokenRequest request = new UpdateCreditTokenRequest();
        request.setCardAccountId(creditCardAccountId);
        if (chbRememberCardDetails.isChecked()){
            request.setSaveForFuture(true);
        } else {
            request.setSaveForFuture(false);
        }
        if (llNewCard.getVisibility() != View.VISIBLE) {
            if (adapter != null && adapter.getList() != null && adapter.getList().size() > 0) {
                request.setSavedCardId(selectedCardId);
            }
        }
        return request;
    }

    /**
     * Each call builds a new dialog and overwrites the field, so hideProgressDialog reaches only
     * the dialog shown most recently. The dialog cannot be cancelled, so it stays up until a
     * callback or onPause dismisses it.
     */
    private void showProgressDialog(String message) {
        progressDialog = new ProgressDialog(homeActivity);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        // Dismisses any progress dialog before the fragment leaves the foreground; a response that
        // arrives later finds nothing showing and skips the dismiss.
        hideProgressDialog();
        super.onPause();
    }

    private void setupKeyboardListener() {
        setKeyboardListener(
                homeActivity,
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {
                        // Hides the bottom bar on every keyboard visibility change, both opening
                        // and closing.
                        baseFragment.hideBottomBar();
                    }
                });
    }
}
