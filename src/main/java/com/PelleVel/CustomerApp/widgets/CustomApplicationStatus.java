/*
 * Shows one auction application's progress as a compound view: a property summary, a circular
 * progress indicator with a status sentence, and a RecyclerView of application steps.
 * setApplicationSteps is the entry point. It fills the property views through initValues, then
 * setupStepsObjects turns the RegStatus into a step list, sets the progress bars, the status text
 * and the withdraw button, and the list is handed to a new StatusStepAdapter. The expanded flag
 * decides which arrow container is visible and whether the adapter shows only the latest steps.
 * Clicks are forwarded to an ApplicationActionListener, which is expected to call setIsExpanded
 * back.
 */
package com.PelleVel.CustomerApp.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.adapter.StatusStepAdapter;
import com.PelleVel.CustomerApp.models.ApplicationStepObject;
import com.PelleVel.CustomerApp.models.bidder_reg_status.RegStatus;
import com.PelleVel.CustomerApp.models.property.Property;
import com.PelleVel.CustomerApp.utils.AppUtilities;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Inflates its layout once in every constructor; the step list, adapter and progress are rebuilt
 * on each setApplicationSteps call.
 */
public class CustomApplicationStatus extends LinearLayout {

    /**
     * Compared case-insensitively with RegStatus.getRegistrationStatus to choose one of the three
     * step-building branches.
     */
    private static final String COMPLETED_PRIMARY_DETAILS = "COMPLETED_PRIMARY_DETAILS";
    private static final String COMPLETED_REGISTRATION = "COMPLETED_REGISTRATION";
    /**
     * Source and target patterns handed to AppUtilities by formatDate for every completion date
     * shown on a step.
     */
    private static final String GIVEN_DATE_FORMAT = "yyyy-MM-dd";
    private static final String REQUIRED_DATE_FORMAT = "dd/MM/yyyy";
    /**
     * Rebuilt on each setupStepsObjects call with 5 entries, or 6 when there is a bidding buyer,
     * and shared with the adapter created right after.
     */
    private List<ApplicationStepObject> stepObjects;
    private RecyclerView rcvApplicationStepsContainer;
    private RelativeLayout rlvCompleteStatusHolder;
    private RelativeLayout rlvCompleteStatusHider;
    private RegStatus applicationStatus;
    private StatusStepAdapter adapter;
    private static final int VISIBLE_ITEMS = 2;
    private ApplicationActionListener listener;
    private ProgressBar primaryProgressBar, secondaryProgressBar;
    private ImageView imgPropertyImage, imgAgent, imgApplicationRejected, imgAgencyRegistered;
    private TextView tvTaskCompletedCount, tvTaskCompletedText, tvSecondaryStatus;
    private TextView tvAuctionTime;
    private TextView
            tvPropertyAddress, tvBedroomCount, tvBathroomCount, tvParkingCount, tvPropertyPrice,
            tvResumeApplication;
    private RelativeLayout rlvWithdrawApplication, rlvYouAreSecondaryBuyer;
    /**
     * True shows the collapse container and hides the expand container; false does the reverse
     * (see changeUpDownArrows).
     */
    private boolean isExpanded;
    /**
     * Index of the first of the two steps flagged as latest at the end of setupStepsObjects; reset
     * to 0 before each rebuild.
     */
    private int latestIndex;

    public CustomApplicationStatus(Context context) {
        super(context);
        initView(context);
    }

    public CustomApplicationStatus(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomApplicationStatus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CustomApplicationStatus(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public void setApplicationListener(ApplicationActionListener listener) {
        this.listener = listener;
    }

    private void initView(Context context) {
        // Inflating with a null root means the layout root's own layout attributes are not
        // applied, so addView below gives it this LinearLayout's default params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_application_status, null);
        isExpanded = false;
        setupViews(view);
        setListeners();
        addView(view);
    }

    private void setupViews(View view) {
        rcvApplicationStepsContainer = view.findViewById(R.id.applications_steps_container);
        rlvCompleteStatusHolder = view.findViewById(R.id.complete_status_holder);
        tvPropertyAddress = view.findViewById(R.id.txt_address);
        tvBedroomCount = view.findViewById(R.id.txt_bedroom_count);
        tvBathroomCount = view.findViewById(R.id.txt_bathroom_count);
        tvParkingCount = view.findViewById(R.id.txt_parking_count);
        imgPropertyImage = view.findViewById(R.id.img_property);
        tvAuctionTime = view.findViewById(R.id.txt_date_time);
        tvPropertyPrice = view.findViewById(R.id.txt_property_price);
        tvResumeApplication = view.findViewById(R.id.txt_register_to_bid);
        rlvWithdrawApplication = view.findViewById(R.id.rlv_withdraw_application);
        imgAgencyRegistered = view.findViewById(R.id.img_agency);
        imgAgent = view.findViewById(R.id.img_agency_registered);
        primaryProgressBar = view.findViewById(R.id.circular_progressbar);
        secondaryProgressBar = view.findViewById(R.id.circular_progressbar_failure);
        tvTaskCompletedCount = view.findViewById(R.id.txtprogress);
        imgApplicationRejected = view.findViewById(R.id.img_progress_failure);
        tvTaskCompletedText = view.findViewById(R.id.txt_status_statment);
        tvSecondaryStatus = view.findViewById(R.id.tv_message);
        rlvCompleteStatusHider = view.findViewById(R.id.up_arrow_container);
        rlvYouAreSecondaryBuyer = view.findViewById(R.id.rlv_secondary_buyer_auction);
        // Needs both arrow containers looked up first, because it sets their visibility straight
        // away from isExpanded, which initView has already set to false.
        changeUpDownArrows();

        // The second call overrides whatever typeface the bulk change gave the secondary status
        // message.
        AppUtilities.changeAllFontsToMuseoSans500(getContext(), view);
        tvSecondaryStatus.setTypeface(AppUtilities.getMuseoSans500(getContext()));
    }

    /**
     * Calls showMoreItems, which uses the adapter, so this must come after setApplicationSteps has
     * created one.
     */
    public void setIsExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
        changeUpDownArrows();
        showMoreItems(this.isExpanded);
    }

    private void setListeners() {
        rlvCompleteStatusHolder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag changes and the listener is told; arrows and step list change when
                // the host calls setIsExpanded.
                isExpanded = true;
                if (listener != null) listener.onApplicationExpanded();
            }
        });
        rlvCompleteStatusHider.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isExpanded = false;
                if (listener != null) listener.onApplicationCollapsed();
            }
        });
        tvResumeApplication.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener)
                    listener.onApplicationResume();
            }
        });
        rlvWithdrawApplication.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener)
                    listener.onApplicationWithdraw();
            }
        });
    }

    public void showMoreItems(boolean showMoreItems) {
        // Inverted mapping: expanded means the adapter shows every step, collapsed means only the
        // latest ones.
        if (showMoreItems) adapter.showOnlyLatestSteps(false);
        else adapter.showOnlyLatestSteps(true);
    }

    public void changeUpDownArrows() {
        rlvCompleteStatusHider.setVisibility(isExpanded ? VISIBLE : GONE);
        rlvCompleteStatusHolder.setVisibility(isExpanded ? GONE : VISIBLE);
    }

    public void setDefaultProgress() {
        primaryProgressBar.setProgress(0);
        secondaryProgressBar.setProgress(0);
    }

    /**
     * Resets isExpanded without calling changeUpDownArrows, so arrow visibility stays as it was
     * until setIsExpanded is called.
     */
    public void setApplicationSteps(Context context, RegStatus newstatus) {
        this.isExpanded = false;
        rcvApplicationStepsContainer.setLayoutManager(new LinearLayoutManager(context));

        this.applicationStatus = newstatus;
        this.latestIndex = 0;
        // initValues zeroes both progress bars before setupStepsObjects computes the real value,
        // and the adapter is built only after stepObjects is filled.
        initValues();
        setupStepsObjects();

        adapter = new StatusStepAdapter(context, stepObjects);

        rcvApplicationStepsContainer.setAdapter(adapter);
    }

    /**
     * Percent is completedCount over 5 or 6 steps, truncated to int: 1 of 6 gives 16.67 and shows
     * 16; 3 of 5 gives 60. The rejection flag swaps which of the two progress bars is visible.
     */
    private void setupTotalProgress(int completedCount, boolean isRejectedFirstTime) {
        int totalSteps = 5;
        if (applicationStatus.getHaveBiddingBuyer()) {
            totalSteps = 6;
        }
        float progress = ((float) completedCount / (float) totalSteps) * 100;
        primaryProgressBar.setProgress((int) progress);
        secondaryProgressBar.setProgress((int) progress);
        primaryProgressBar.setVisibility(isRejectedFirstTime ? GONE : VISIBLE);
        secondaryProgressBar.setVisibility(isRejectedFirstTime ? VISIBLE : GONE);
        if (isRejectedFirstTime) {
            // Both starting values are overwritten below. With a bidding buyer the verification
            // step is index 2 and pre-authorisation index 4; otherwise 1 and 3. These match
            // currentStep and finalStep in setupStepsObjects.
            int verificationStepCompletedIndex = 4;
            int preauthStepCompletedIndex = 3;
            if (applicationStatus.getHaveBiddingBuyer()) {
                preauthStepCompletedIndex = 4;
                verificationStepCompletedIndex = 2;
            } else {
                preauthStepCompletedIndex = 3;
                verificationStepCompletedIndex = 1;
            }
            String rejectionPoint;
            // The rejected verification step's label is shown if that step is the rejected one;
            // otherwise the pre-authorisation step is assumed to be the rejected one.
            if (stepObjects.get(verificationStepCompletedIndex).isRejected()) {
                rejectionPoint = stepObjects.get(verificationStepCompletedIndex).getLabel();
            } else {
                rejectionPoint = stepObjects.get(preauthStepCompletedIndex).getLabel();
            }
            String text = getContext().getString(R.string.application_rejection_message) + "\n" + rejectionPoint;
            SpannableString spannableString = new SpannableString(text);
            // Only the rejection message prefix gets the 700 typeface; the step label after the
            // newline keeps the view's own font.
            spannableString.setSpan(new AppUtilities.CustomTypefaceSpan("", AppUtilities.getMuseoSans700(getContext())), 0, getContext().getString(R.string.application_rejection_message).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvTaskCompletedText.setText(spannableString);
            tvTaskCompletedCount.setVisibility(GONE);
            imgApplicationRejected.setVisibility(VISIBLE);
        } else {
            imgApplicationRejected.setVisibility(GONE);
            // For example, 3 of 6 steps shows "3/6" next to the progress ring.
            String completedText = completedCount + "/" + totalSteps;
            tvTaskCompletedCount.setText(completedText);
            tvTaskCompletedCount.setVisibility(VISIBLE);
            checkTaskCompleted(completedCount, totalSteps, applicationStatus.getHaveBiddingBuyer());
        }
    }

    /**
     * Chooses the sentence under the ring: none done means pending submission, all done means
     * approved, anything else shows a count such as "2 out of 5 steps completed".
     */
    private void checkTaskCompleted(int completedCount, int totalSteps, Boolean haveBiddingBuyer) {
        if (completedCount == 0) {
            tvTaskCompletedText.setText("Your application is pending submission");
        } else if (completedCount == totalSteps) {
            String text;

            // A non-bidding buyer is told they are ready for the auction rather than ready to bid.
            if (applicationStatus.getIsNonBiddingBuyer()) {
                text = getContext().getString(R.string.status_application_approved) + "\nYou are ready for this auction";
            } else {
                text = getContext().getString(R.string.status_application_approved) + "\nYou are ready to bid at auction";
            }
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new AppUtilities.CustomTypefaceSpan("", AppUtilities.getMuseoSans700(getContext())), 0, getContext().getString(R.string.status_application_approved).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvTaskCompletedText.setText(spannableString);
        } else {
            tvTaskCompletedText.setText(completedCount + " out of " + totalSteps + " steps completed");
        }
    }

    /**
     * Expects a property with an address and an auction date; the resume link appears only when
     * the property is not registered and AppUtilities.checkTimeForRegistration allows it.
     */
    private void initValues() {
        Property property = applicationStatus.getProperty();
        tvPropertyAddress.setText(AppUtilities.getAddressInSingleLine(property.getAddress()));
        String auctionTime = "Auction: " + AppUtilities.getFormattedDateForAuction(property.getAuction().getAuctionDate());
        tvAuctionTime.setText(auctionTime);
        setFacilitiesCount(property);
        // A null or empty starting price hides the price view instead of showing blank text.
        if (property.getStartingPrice() != null && !property.getStartingPrice().isEmpty()) {
            tvPropertyPrice.setText(property.getStartingPrice());
            tvPropertyPrice.setVisibility(VISIBLE);
        } else {
            tvPropertyPrice.setVisibility(GONE);
        }
        setPropertyImage(property);
        if (!property.isRegistered() && AppUtilities.checkTimeForRegistration(property)) {
            tvResumeApplication.setVisibility(VISIBLE);
        } else {
            tvResumeApplication.setVisibility(GONE);
        }
        // Zeroed here so that nothing from a previous application remains on the bars if the later
        // progress step is skipped.
        primaryProgressBar.setProgress(0);
        secondaryProgressBar.setProgress(0);
        if (applicationStatus.getIsNonBiddingBuyer()) {
            rlvYouAreSecondaryBuyer.setVisibility(VISIBLE);
        } else {
            rlvYouAreSecondaryBuyer.setVisibility(GONE);
        }
    }

    private void setFacilitiesCount(Property property) {
        // A zero count hides its view rather than showing "0"; the same rule holds for bedrooms
        // and parking.
        if (property.getBathRooms() == 0) {
            tvBathroomCount.setVisibility(GONE);
        } else {
            tvBathroomCount.setVisibility(VISIBLE);
            tvBathroomCount.setText(String.valueOf(property.getBathRooms()));
        }

        if (property.getBedRooms() == 0) {
            tvBedroomCount.setVisibility(GONE);
        } else {
            tvBedroomCount.setVisibility(VISIBLE);
            tvBedroomCount.setText(String.valueOf(property.getBedRooms()));
        }

        if (property.getParking() == 0) {
            tvParkingCount.setVisibility(GONE);
        } else {
            tvParkingCount.setVisibility(VISIBLE);
            tvParkingCount.setText(String.valueOf(property.getParking()));
        }
    }

    /**
     * While the thumbnail loads, a 30 dp white spinner sits centred over the image. It is hidden
     * when Picasso succeeds or fails, or after 2000 ms, whichever comes first. It is hidden rather
     * than removed, so each call with a thumbnail adds another spinner to the parent.
     */
    private void setPropertyImage(Property property) {
        if (property.getThumbnail() != null && !property.getThumbnail().isEmpty()) {
            int spinnerSize = AppUtilities.dpToPixels(30);
            // The cast requires the property image's parent in the layout to be a RelativeLayout.
            RelativeLayout relativeLayout = (RelativeLayout) imgPropertyImage.getParent();
            final ProgressBar loadingSpinnerView = new ProgressBar(getContext(), null, android.R.attr.progressBarStyle);
            loadingSpinnerView.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            loadingSpinnerView.setLayoutParams(new RelativeLayout.LayoutParams(spinnerSize, spinnerSize));

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loadingSpinnerView.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            loadingSpinnerView.setLayoutParams(params);
            relativeLayout.addView(loadingSpinnerView);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingSpinnerView.setVisibility(View.GONE);
                }
            }, 2000);
            Picasso.get().load(property.getThumbnail()).placeholder(R.drawable.bidder_placeholder).error(R.drawable.bidder_placeholder).fit().into(imgPropertyImage, new Callback() {
                @Override
                public void onSuccess() {
                    loadingSpinnerView.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    loadingSpinnerView.setVisibility(View.GONE);
                }
            });

        } else {
            // Cancelling stops an earlier pending load for this ImageView from replacing the
            // placeholder later.
            Picasso.get().cancelRequest(imgPropertyImage);
            imgPropertyImage.setImageResource(R.drawable.bidder_placeholder);
        }
        // When the agency has no logo, both agency image views keep whatever visibility they had
        // before.
        if (property.getAgency().getLogo() != null && !(property.getAgency().getLogo().isEmpty())) {
            Picasso.get().load(property.getAgency().getLogo()).placeholder(R.drawable.bidder_placeholder).error(R.drawable.bidder_placeholder).fit().into(imgAgent);
            imgAgent.setVisibility(VISIBLE);
            imgAgencyRegistered.setVisibility(GONE);
        }
    }

    /**
     * Step layout with a bidding buyer: 0 and 1 are the two registrations, 2 verification, 3
     * credit card, and 4 and 5 the final pair. Without one: 0 registration, 1 verification, 2
     * credit card, and 3 and 4 final. Also drives the progress, the withdraw button and the latest
     * flags.
     */
    private void setupStepsObjects() {
        int totalItems = 5;
        if (applicationStatus.getHaveBiddingBuyer()) {
            totalItems = 6;
        }
        int creditCardStep;
        if (applicationStatus.getHaveBiddingBuyer()) {
            creditCardStep = 3;
        } else {
            creditCardStep = 2;
        }
        int completedCount = 0;

        stepObjects = new ArrayList<>(totalItems);
        // Each label array must hold at least totalItems entries. A non-bidding buyer takes
        // precedence over a bidding buyer when labels are chosen.
        List<String> steps = Arrays.asList(getResources().getStringArray(R.array.default_application_status_steps));
        List<String> stepsWithoutBidderLicence = Arrays.asList(getResources().getStringArray(R.array.application_status_steps));
        List<String> secondaryBidderSteps = Arrays.asList(getResources().getStringArray(R.array.co_bidder_application_status_steps));
        for (int index = 0; index < totalItems; index++)
            stepObjects.add(new ApplicationStepObject());

        for (int index = 0; index < totalItems; index++) {
            if (applicationStatus.getIsNonBiddingBuyer()) {
                stepObjects.get(index).setLabel(secondaryBidderSteps.get(index));
            } else if (applicationStatus.getHaveBiddingBuyer()) {
                stepObjects.get(index).setLabel(steps.get(index));
            } else {
                stepObjects.get(index).setLabel(stepsWithoutBidderLicence.get(index));
            }
            // Step 0 gets no number; the others get their 1-based position, so index 2 shows "3".
            if (index != 0)
                stepObjects.get(index).setStepNumber(Integer.toString(index + 1));
        }

        // Full success traced: 1 + 1 + 2 + 2 = 6 with a bidding buyer, or 1 + 2 + 2 = 5 without,
        // which equals totalSteps and produces the approved text.
        if (applicationStatus.getRegistrationStatus().equalsIgnoreCase(COMPLETED_REGISTRATION)) {
            latestIndex = 0;
            // completed registration step

            stepObjects.get(0).setComplete(true);
            stepObjects.get(0).setCompletionDate(formatDate(applicationStatus.getPrimaryApplicationSubmittedDate()));
            completedCount = 1;

            // if have bidding secondary completed registration
            if (applicationStatus.getHaveBiddingBuyer()) {
                latestIndex = 1;
                stepObjects.get(1).setComplete(true);
                completedCount++;
                stepObjects.get(1).setCompletionDate(formatDate(applicationStatus.getSecondaryApplicationSubmittedDate()));
            }

            // Index of the verification step; currentStep + 1 always equals creditCardStep (3 or
            // 2).
            int currentStep = applicationStatus.getHaveBiddingBuyer() ? 2 : 1;
            // Stays flagged until a pre-authorisation SUCCESS clears it below.
            stepObjects.get(creditCardStep).setCreditCardPreAuthPending(true);
            // verification step
            if (applicationStatus.getVerificationStatus().equalsIgnoreCase("ACCEPTED")) {
                // completed licence and credit card step
                completedCount += 2;
                // Acceptance completes both verification and the credit-card step, and both show
                // the verification date.
                latestIndex = currentStep + 1;
                stepObjects.get(currentStep).setComplete(true);
                stepObjects.get(currentStep + 1).setComplete(true);
                stepObjects.get(currentStep).setCompletionDate(formatDate(applicationStatus.getVerificationDate()));
                stepObjects.get(currentStep + 1).setCompletionDate(formatDate(applicationStatus.getVerificationDate()));
                // First of the final pair; the same index is the pre-authorisation step read by
                // setupTotalProgress.
                int finalStep = applicationStatus.getHaveBiddingBuyer() ? 4 : 3;
                // pre authorization step
                if (applicationStatus.getPreAuthorizationStatus().equalsIgnoreCase("SUCCESS")) {
                    // completed welcome and congrats step
                    completedCount += 2;
                    stepObjects.get(creditCardStep).setCreditCardPreAuthPending(false);
                    latestIndex = finalStep;
                    stepObjects.get(finalStep).setComplete(true);
                    stepObjects.get(finalStep + 1).setComplete(true);
                    stepObjects.get(finalStep + 1).setApproved(true);
                    stepObjects.get(finalStep + 1).setFinalStepComplete(true);
                    stepObjects.get(finalStep).setCompletionDate(formatDate(applicationStatus.getPreAuthorizationDate()));
                    stepObjects.get(finalStep + 1).setCompletionDate(formatDate(applicationStatus.getPreAuthorizationDate()));
                } else if (applicationStatus.getPreAuthorizationStatus().equalsIgnoreCase("PENDING")) {
                    // While pre-authorisation is pending the final pair stays incomplete and
                    // completedCount stays at the verified total.
                    stepObjects.get(finalStep).setComplete(false);
                    stepObjects.get(finalStep).setNotPending(false);
                    stepObjects.get(finalStep).setStepStatus(getContext().getString(R.string.status_pending));
                    stepObjects.get(finalStep + 1).setComplete(false);
                } else {
                    // Any pre-auth status other than SUCCESS or PENDING counts as rejection. This
                    // makes checkIfApplicationRejected true, so the failure ring and a message
                    // naming this step are shown.
                    stepObjects.get(finalStep).setRejected(true);
                    stepObjects.get(finalStep).setStepStatus(getContext().getString(R.string.status_unsuccessful));
                    stepObjects.get(finalStep).setCompletionDate(formatDate(applicationStatus.getPreAuthorizationDate()));
                    stepObjects.get(finalStep + 1).setComplete(false);
                }
            } else if (applicationStatus.getVerificationStatus().equalsIgnoreCase("PENDING")) {
                stepObjects.get(currentStep).setComplete(false);
                stepObjects.get(currentStep).setNotPending(false);
                stepObjects.get(currentStep).setStepStatus(getContext().getString(R.string.status_pending));
            } else {
                // Any verification status other than ACCEPTED or PENDING marks the step rejected
                // and dates it with the verification date.
                stepObjects.get(currentStep).setRejected(true);
                stepObjects.get(currentStep).setStepStatus(getContext().getString(R.string.status_rejected));
                stepObjects.get(currentStep).setCompletionDate(formatDate(applicationStatus.getVerificationDate()));
            }
        } else if (applicationStatus.getRegistrationStatus().equalsIgnoreCase(COMPLETED_PRIMARY_DETAILS)) {
            // The starting value 3 is overwritten by the branch below.
            int secondaryStepCreditCard = 3;
            if (applicationStatus.getHaveBiddingBuyer()) {
                secondaryStepCreditCard = 3;
            } else {
                secondaryStepCreditCard = 2;
            }
            stepObjects.get(secondaryStepCreditCard).setCreditCardPreAuthPending(true);
            // The primary details show a date but step 0 is not marked complete, so completedCount
            // stays 0 and the "pending submission" text appears.
            stepObjects.get(0).setStepStatus(getContext().getString(R.string.status_secondary_pending));
            stepObjects.get(0).setCompletionDate(formatDate(applicationStatus.getPrimaryApplicationSubmittedDate()));
            stepObjects.get(0).setNotPending(false);
            stepObjects.get(1).setNotPending(false);
            stepObjects.get(1).setStepStatus(getContext().getString(R.string.status_pending));
        } else {
            // Covers every other registration status, including unexpected values: only step 0 is
            // marked pending.
            int secondaryStepCreditCard;
            if (applicationStatus.getHaveBiddingBuyer()) {
                secondaryStepCreditCard = 3;
            } else {
                secondaryStepCreditCard = 2;
            }
            stepObjects.get(secondaryStepCreditCard).setCreditCardPreAuthPending(true);
            // registration pending
            stepObjects.get(0).setStepStatus(getContext().getString(R.string.status_pending));
            stepObjects.get(0).setNotPending(false);
            stepObjects.get(0).setComplete(false);
        }

        // Must run after every step flag is set, because both the rejection check and the
        // rejection label read stepObjects.
        if (checkIfApplicationRejected()) setupTotalProgress(completedCount, true);
        else setupTotalProgress(completedCount, false);

        // Same index as finalStep: 4 with a bidding buyer, 3 without.
        int licenceIndex = applicationStatus.getHaveBiddingBuyer() ? 4 : 3;
        if (applicationStatus.getPreAuthorizationStatus().equalsIgnoreCase("FAILURE") ||
                applicationStatus.getPreAuthorizationStatus().equalsIgnoreCase("FIRST_TIME_FAILURE") ||
                applicationStatus.getVerificationStatus().equalsIgnoreCase("PENDING")) {
            rlvWithdrawApplication.setVisibility(VISIBLE);
        }
        // Withdraw is shown while this step is incomplete and
        // AppUtilities.checkTimeForWithdrawAuction allows it, except for a non-bidding buyer whose
        // registration step is complete; in every other case it is hidden.
        if (!stepObjects.get(licenceIndex).isComplete() && AppUtilities.checkTimeForWithdrawAuction(applicationStatus.getProperty())) {
            rlvWithdrawApplication.setVisibility(VISIBLE);
            if (stepObjects.get(0).isComplete()) {
                if (applicationStatus.getIsNonBiddingBuyer()) {
                    rlvWithdrawApplication.setVisibility(GONE);
                } else {
                    rlvWithdrawApplication.setVisibility(VISIBLE);
                }
            }
        } else {
            rlvWithdrawApplication.setVisibility(GONE);
        }
        // Two adjacent steps are flagged. For example, a bidding buyer with registration complete
        // and verification pending has latestIndex 1, so steps 1 and 2 are flagged. The largest
        // value, 4, flags 4 and 5, which stays inside the 6-step list.
        stepObjects.get(latestIndex).setLatest(true);
        stepObjects.get(latestIndex + 1).setLatest(true);
    }

    /**
     * Turns a server date in GIVEN_DATE_FORMAT into REQUIRED_DATE_FORMAT through AppUtilities; any
     * parse handling is done there.
     */
    private String formatDate(String dateToChange) {
        return AppUtilities.getFormattedDateForRegStatus(GIVEN_DATE_FORMAT, REQUIRED_DATE_FORMAT, dateToChange);
    }

    /**
     * True as soon as any step is rejected, stopping at the first one; an empty list returns
     * false.
     */
    private boolean checkIfApplicationRejected() {
        boolean isRejected = false;
        for (ApplicationStepObject object : stepObjects) {
            isRejected = object.isRejected();
            if (isRejected) break;
        }
        return isRejected;
    }

    /**
     * Receives the four click targets; expand and collapse arrive after the local isExpanded flag
     * has already changed.
     */
    public interface ApplicationActionListener {
        void onApplicationExpanded();

        void onApplicationCollapsed();

        void onApplicationResume();

        void onApplicationWithdraw();
    }
}
