/*
 * Binds a paged list of bidder registration records into cards, each showing a property summary
 * and a step-by-step registration tracker, with a loading or error footer row at the end. For each
 * row, bindItemViewHolder resets the card and fills in the property text, price, images and
 * counts. It then walks the steps in order: submission, optional secondary buyer, agent approval
 * and card pre-authorisation. Each step adds to the shared taskcompleted counter, which
 * setProgressBar turns into a ring percentage and a summary line. Withdrawal goes from a touch on
 * the card's rlvLiveAuction view, through a confirm dialog, to a network call, with
 * withdrawApplicationPosition carrying the chosen row across those stages. A single lastClickTime,
 * shared by every row, throttles both the register and the withdraw taps.
 */
package com.PelleVel.CustomerApp.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.fragments.OKCancelDialogFragment;
import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.PelleVel.CustomerApp.models.bidder_reg_status.RegStatus;
import com.PelleVel.CustomerApp.models.property.Property;
import com.PelleVel.CustomerApp.retrofit.RetrofitCallback;
import com.PelleVel.CustomerApp.retrofit.RetrofitManager;
import com.PelleVel.CustomerApp.utils.AppUtilities;
import com.squareup.picasso.Picasso;

import retrofit2.Call;

/**
 * Rows come from the BaseAdapter list of RegStatus records; the footer is a list row too, appended
 * by addFooter.
 */
public class ApplicationStatusAdapter extends BaseAdapter<RegStatus> {


    /**
     * The activity serves as the Context for inflating, resources, dialogs and toasts. It also
     * supplies the registration checks and the fragment manager used for the confirm dialog.
     */
    private HomeActivity context;
    /**
     * Set each time the footer is bound and null until then, so the two footer display methods do
     * nothing before the first footer bind.
     */
    private FooterViewHolder footerViewHolder;

    /**
     * Replaced by each showProgressDialog call; hideProgressDialog acts on whichever dialog was
     * created last.
     */
    private ProgressDialog progressDialog;
    /**
     * Row index chosen by the withdraw touch and read after the user confirms; -1 means no row is
     * chosen. It is cleared only after a successful withdrawal, so a cancel or a failed call
     * leaves the last index set until the next touch overwrites it.
     */
    private int withdrawApplicationPosition;
    private ApplicationWithdrawListener withdrawListener;
    /**
     * elapsedRealtime of the last accepted tap on the register or withdraw control of any row. The
     * starting value 0 lets the first tap through.
     */
    private long lastClickTime;

    /**
     * Called once per successful withdrawal, after the row has left the list and before the list
     * is redrawn.
     */
    public interface ApplicationWithdrawListener {
        void onApplicationWithdrawn();
    }

    public void setWithdrawListener(ApplicationWithdrawListener listener) {
        this.withdrawListener = listener;
    }

    /**
     * Starts with no row chosen for withdrawal and with five steps, the count for a row without a
     * secondary buyer; setProgressBar sets totalTask again for every row.
     */
    public ApplicationStatusAdapter(HomeActivity context) {
        this.context = context;
        withdrawApplicationPosition = -1;
        lastClickTime = 0;
        totalTask = 5;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last row gets type 2, and only while isFooterAdded is set. Every other row,
        // including the last one when no footer was added, is type 1.
        return isLastPosition(position) && isFooterAdded ? 2 : 1;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        // This list shows only status cards and the footer, so the header, advertisement and
        // other-result builders return null and their bind methods are empty.
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder createAdvertisementViewHolder(ViewGroup parent) {

        return null;
    }

    @Override
    protected RecyclerView.ViewHolder createOtherResultViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row view itself.
        View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_registration_status, parent, false);
        PropertyViewHolder viewHolder = new PropertyViewHolder(v1);
        viewHolder.getAdapterPosition();
        return viewHolder;
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
        // The footer layout holds both a loading frame and an error row; displayLoadMoreFooter and
        // displayErrorFooter switch between them.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progressbar, parent, false);
        return new FooterViewHolder(view);
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder) {

    }

    @Override
    protected void bindAdvertisementViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void bindOtherResultViewHolder(RecyclerView.ViewHolder holder) {

    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PropertyViewHolder viewHolder = (PropertyViewHolder) holder;
        final RegStatus property = getItem(position);

        // A null item is not rebound at all.
        if (property != null) {
            // setDefault runs first so that styling left by the row this holder showed before
            // (failure colours, ticks, dates) is cleared before the steps are painted again.
            setDefault(viewHolder, property);
            setViews(viewHolder, property, position);
            // This runs after setViews, so for a row with a property it replaces the decision
            // setViews made from the registration status. The register button hides once the
            // property is registered or the activity's time check fails. Rows without a property
            // fall to the else branch and show the button.
            if(property.getProperty() != null && (property.getProperty().isRegistered() || !context.checkTimeForRegistration(property.getProperty()))){
                viewHolder.txtRegisterToBid.setVisibility(View.GONE);
            } else {
                viewHolder.txtRegisterToBid.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected void bindFooterViewHolder(RecyclerView.ViewHolder holder) {
        // Keeps the holder so the footer can be switched between loading and error later, without
        // a rebind.
        footerViewHolder = (FooterViewHolder) holder;
    }

    @Override
    protected void displayLoadMoreFooter() {
        // The two footer states exclude each other: one view goes GONE before the other is shown.
        if (footerViewHolder != null) {
            footerViewHolder.errorRelativeLayout.setVisibility(View.GONE);
            footerViewHolder.loadingFrameLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void displayErrorFooter() {
        if (footerViewHolder != null) {
            footerViewHolder.loadingFrameLayout.setVisibility(View.GONE);
            footerViewHolder.errorRelativeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Without a property, none of the card is filled. Property sections are filled first, then the
     * tracker, and the tracker is collapsed last.
     */
    private void setViews(final PropertyViewHolder holder, final RegStatus regStatus, int position) {
        if(regStatus.getProperty() != null) {


            setTextData(holder, regStatus.getProperty());
            setStartingPrice(holder, regStatus.getProperty());
            setImages(holder, regStatus.getProperty());
            setCounts(holder, regStatus.getProperty());
            setStatusDetails(holder, regStatus,position);
            // Runs after the tracker is filled, so every bind ends with the tracker collapsed,
            // whatever state a recycled holder was left in.
            hideStatusDetails(holder);

            // Hides the register button once the primary registration is complete, ignoring case.
            // bindItemViewHolder applies its own rule to the same view after this returns.
            if ("COMPLETED_REGISTRATION".equalsIgnoreCase(regStatus.getRegistrationStatus())) {
                holder.txtRegisterToBid.setVisibility(View.GONE);
            } else {
                holder.txtRegisterToBid.setVisibility(View.VISIBLE);
            }

            // Both listeners are set again on every bind and capture this holder. Tapping the
            // summary bar expands the tracker and tapping the up arrow collapses it.
            holder.llviewStatusDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     showStatusDetails(holder);
                }
            });

            holder.rlvUpArrowContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideStatusDetails(holder);
                }
            });
        }
    }

    /**
     * Withdraws the row chosen in the touch handler, so withdrawApplicationPosition must still
     * point at it when this runs. Without a network nothing happens and no dialog is shown. On
     * failure the dialog is hidden, the error is shown and the row stays.
     */
    private void withdrawSelectedApplication() {
        if (AppUtilities.isNetworkAvailable(context)) {
            showProgressDialog(context.getResources().getString(R.string.please_wait));

            // The item is read here, before the request, so the auction id comes from the row the
            // user touched. removeWithdrawnApplicationFromList reads the same index again when the
            // reply arrives.
            RegStatus registrationStatus = getItem(withdrawApplicationPosition);
            // The auction id is sent as decimal text, so 42 becomes "42".
            String auctionIdInString = Integer.toString(registrationStatus.getAuctionId());

            Call<BaseResponseModel> call = RetrofitManager.getInstance(context).withdrawApplication(auctionIdInString);
            call.enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel baseResponse) {
                    // The dialog is hidden first in both callbacks, so neither outcome leaves it
                    // covering the screen.
                    hideProgressDialog();
                    // A reply can arrive but still refuse the withdrawal; in that case the server
                    // message is shown as a toast and the row stays.
                    if (baseResponse.isSuccess()) {
                        removeWithdrawnApplicationFromList();
                    } else {
                        context.showToast(baseResponse.getMessage(), true);
                    }
                }

                @Override
                public void onFailureResponse(Call call, String t) {
                    hideProgressDialog();
                    context.showToast(t, true);
                }
            });
        }
    }

    /**
     * Order matters here. The item is removed while withdrawApplicationPosition still points at
     * it, then the listener is told, then the index is cleared and the whole list redrawn.
     */
    private void removeWithdrawnApplicationFromList() {
        remove(getItem(withdrawApplicationPosition));
        if (withdrawListener != null) {
            withdrawListener.onApplicationWithdrawn();
        }
        withdrawApplicationPosition = -1;
        // A full redraw rebinds every row, so the positions shown by other holders are correct
        // after the removal shifts them.
        notifyDataSetChanged();
    }

    private void showProgressDialog(String message) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        // Not cancelable, so back or outside taps cannot close it while the request runs; only
        // hideProgressDialog closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideProgressDialog() {
        // Guards against a call before any dialog was created and against dismissing one that is
        // already gone.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Server dates arrive as year-month-day and are shown as day/month/year. Every date on the
     * tracker is converted with this pair through AppUtilities.getFormattedDateForRegStatus.
     */
    private static final String GIVEN_DATE_FORMAT = "yyyy-MM-dd";
    private static final String REQUIRED_DATE_FORMAT = "dd/MM/yyyy";

    /**
     * Running count of finished steps for the row being bound, shared by the helper methods. It is
     * reset at the start of setStatusDetails, raised by the step methods and read by
     * setProgressBar. Because it is a field, rows must be bound one at a time, as RecyclerView
     * does on the main thread.
     */
    private int taskcompleted = 0;
    /**
     * Number of steps in the current row's tracker: 5, or 6 when a secondary buyer adds a step.
     */
    private int totalTask;
    private boolean hasSecondaryBuyerStatus;

    /**
     * Steps are checked in tracker order, and each later step is evaluated only when the earlier
     * one passed. Points per step: submission 1, secondary submission 1, agent approval 2
     * (approval also ticks step three) or 1 on rejection, pre-authorisation 2 (it also ticks the
     * final step) or 1 on failure. A fully completed row reaches 5, or 6 with a secondary buyer,
     * which matches totalTask.
     */
    private void setStatusDetails(PropertyViewHolder holder, RegStatus regStatus, int position) {

        taskcompleted = 0;
        // rlvLiveAuction is the withdraw touch target. It starts visible, and only a successful
        // pre-authorisation hides it.
        holder.rlvLiveAuction.setVisibility(View.VISIBLE);
        if (setApplicationSubmission(holder, regStatus)) {
            if (setAgentApproval(holder, regStatus)) {
                setCardPreAuthorisation(holder, regStatus);
            } else {
                // Agent approval is pending or rejected, so the pre-authorisation and final-step
                // circles go back to pending and the step-three number shows. The ring tint uses
                // setProgressTintList, which exists from API 21. For a rejected verification,
                // setProgressBar later switches to the failure ring and icon.
                holder.imagePreAuthorisationOuter.setBackground(ContextCompat.getDrawable(context, R.drawable.status_pending_circle));
                holder.imagePreAuthorisation.setVisibility(View.GONE);
                holder.imageApprovedForBiddingOuter.setBackground(ContextCompat.getDrawable(context, R.drawable.status_pending_circle));
                holder.imageApprovedForBidding.setVisibility(View.GONE);
                holder.txtView3.setVisibility(View.VISIBLE);
                holder.txtPreAuthorisation.setTextColor(Color.BLACK);
                holder.layout4.setBackgroundColor(ContextCompat.getColor(context, R.color.status_random_second_bg));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.circularProgressbar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.status_success)));
                }
                holder.txtProgress.setVisibility(View.VISIBLE);
                holder.imgProgressFailure.setVisibility(View.GONE);
            }
        } else {
            // Submission is incomplete, so the card is reset once more and no later primary step
            // is shown as reached.
            setDefault(holder, regStatus);
        }

        // The secondary buyer step is counted after the primary chain. The remaining step numbers
        // move up by one to make room for it.
        if (regStatus.getHaveBiddingBuyer()) {
            holder.rlSecondarySubmission.setVisibility(View.VISIBLE);
            setSecondaryApplicationStatus(holder, regStatus);
            changeStepNumberOfFollowingSteps(holder, true);
        } else {
            holder.rlSecondarySubmission.setVisibility(View.GONE);
            changeStepNumberOfFollowingSteps(holder, false);
        }

        // The approved-for-bidding date is the verification date, left blank when verification is
        // rejected or no date exists. getVerificationStatus is dereferenced whenever a date is
        // present, so a row with a date must also have a status.
        if (regStatus.getVerificationDate() != null && !regStatus.getVerificationDate().isEmpty()) {
            if (!regStatus.getVerificationStatus().equalsIgnoreCase("REJECTED")) {
                String verificationDate = regStatus.getVerificationDate();
                String finalStepDate = AppUtilities.getFormattedDateForRegStatus(GIVEN_DATE_FORMAT, REQUIRED_DATE_FORMAT, verificationDate);
                holder.tvApprovedForBiddingTime.setText(finalStepDate);
            } else
                holder.tvApprovedForBiddingTime.setText("");

        }else{
            holder.tvApprovedForBiddingTime.setText("");
        }

        // Pending text and progress come last. setProgressBar must run after every step has added
        // its points to taskcompleted.
        setPendingStatus(regStatus, holder);
        setProgressBar(holder, regStatus);
    }

    /**
     * Restores every step to its pending look, using the colour list and drawable captured in the
     * holder constructor. Backgrounds alternate between default_even_bg and default_bg down the
     * tracker. When a secondary buyer row is inserted second, each following row shifts by one so
     * the stripes still alternate. A null registrationStatus is accepted and treated as having no
     * secondary buyer.
     */
    private void setDefault(PropertyViewHolder holder, RegStatus registrationStatus) {
        //Setting default
        holder.imgProgressFailure.setVisibility(View.GONE);
        holder.txtProgress.setVisibility(View.VISIBLE);
        holder.imageSecondarySubmissionOuter.setBackground(ContextCompat.getDrawable(context, R.drawable.status_pending_circle));
        holder.circularProgressbar.setProgressDrawable(holder.defaultProgressDrawable);
        holder.circularProgressbar.setProgress(0);
        holder.circularSecondaryProgressbar.setProgress(0);
        holder.imageApprovalOuter.setBackground(ContextCompat.getDrawable(context, R.drawable.status_pending_circle));
        holder.imageApproval.setVisibility(View.GONE);
        holder.tvApprovalStep.setVisibility(View.VISIBLE);
        holder.txtApprovalStatus.setText("");
        holder.txtApprovalStatus.setTextColor(holder.defaultApprovalStatusColors);
        holder.tvAgentApprovedTime.setText("");
        holder.txtApproval.setTextColor(ContextCompat.getColor(context, R.color.default_step_color));
        holder.imageView3Outer.setBackground(ContextCompat.getDrawable(context, R.drawable.status_pending_circle));
        holder.imageView3.setVisibility(View.GONE);
        holder.txtView3.setVisibility(View.VISIBLE);
        holder.tvApprovedForBiddingTime.setText("");
        holder.imagePreAuthorisation.setVisibility(View.GONE);
        holder.imagePreAuthorisationOuter.setBackground(ContextCompat.getDrawable(context, R.drawable.status_pending_circle));
        holder.tvStep4.setVisibility(View.VISIBLE);
        holder.tvPreAuthTime.setText("");
        holder.imageApprovedForBiddingOuter.setBackground(ContextCompat.getDrawable(context, R.drawable.status_pending_circle));
        holder.imageApprovedForBidding.setVisibility(View.GONE);
        holder.txtApprovedForBiddingNumber.setVisibility(View.VISIBLE);
        holder.tvFinalStepTime.setText("");
        if (registrationStatus != null && registrationStatus.getHaveBiddingBuyer()) {
            holder.rlSecondarySubmission.setBackgroundColor(ContextCompat.getColor(context, R.color.default_even_bg));
            holder.layout2.setBackgroundColor(ContextCompat.getColor(context, R.color.default_bg));
            holder.layout3.setBackgroundColor(ContextCompat.getColor(context, R.color.default_even_bg));
            holder.layout4.setBackgroundColor(ContextCompat.getColor(context, R.color.default_bg));
            holder.layout5.setBackgroundColor(ContextCompat.getColor(context, R.color.default_even_bg));
        } else {
            holder.layout2.setBackgroundColor(ContextCompat.getColor(context, R.color.default_even_bg));
            holder.layout3.setBackgroundColor(ContextCompat.getColor(context, R.color.default_bg));
            holder.layout4.setBackgroundColor(ContextCompat.getColor(context, R.color.default_even_bg));
            holder.layout5.setBackgroundColor(ContextCompat.getColor(context, R.color.default_bg));
        }

    }


    /**
     * Shows the wait message for the pre-authorisation step (fourth, or fifth with a secondary
     * buyer) unless the status is SUCCESS, compared ignoring case. Null or empty counts as not yet
     * done. For example, PENDING with a secondary buyer gives fifth_step_pending_message.
     */
    private void setPendingStatus( RegStatus registrationStatus , PropertyViewHolder holder) {
       String preAuthorizationStatus = registrationStatus.getPreAuthorizationStatus();
       if(preAuthorizationStatus!=null && !preAuthorizationStatus.isEmpty()) {
           if(!preAuthorizationStatus.equalsIgnoreCase("SUCCESS")){
               if (registrationStatus.getHaveBiddingBuyer()) {
                   holder.tvPendingText.setText(R.string.fifth_step_pending_message);
               } else {
                   holder.tvPendingText.setText(R.string.fourth_step_pending_message);
               }
           }else {
               holder.tvPendingText.setText("");
           }
       }else{
           if (registrationStatus.getHaveBiddingBuyer()) {
               holder.tvPendingText.setText(R.string.fifth_step_pending_message);
           } else {
               holder.tvPendingText.setText(R.string.fourth_step_pending_message);
           }
       }

    }
    /**
     * Renumbers the step badges after the first one: 2 to 5 without a secondary buyer, 3 to 6 with
     * one.
     */
    private void changeStepNumberOfFollowingSteps(PropertyViewHolder holder, boolean hasSecondaryBuyer) {
        holder.tvApprovalStep.setText(hasSecondaryBuyer ? "3" : "2");
        holder.txtView3.setText(hasSecondaryBuyer ? "4" : "3");
        holder.tvStep4.setText(hasSecondaryBuyer ? "5" : "4");
        holder.txtApprovedForBiddingNumber.setText(hasSecondaryBuyer ? "6" : "5");
    }

    /**
     * Once the secondary row is shown, it always has an icon. A COMPLETED_REGISTRATION status
     * gives a tick and one point; anything else gives the pending icon and no points. The date is
     * blank when absent.
     */
    private void setSecondaryApplicationStatus(PropertyViewHolder holder, RegStatus regStatus) {
        if (regStatus.getSecondaryApplicationSubmittedDate() != null && !regStatus.getSecondaryApplicationSubmittedDate().isEmpty()) {
            String submissionDate = regStatus.getSecondaryApplicationSubmittedDate();
            String date = AppUtilities.getFormattedDateForRegStatus(GIVEN_DATE_FORMAT, REQUIRED_DATE_FORMAT, submissionDate);
            holder.txtSecondaryDate.setText(date);
        } else {
            holder.txtSecondaryDate.setText("");
        }

        holder.imageSecondarySubmission.setVisibility(View.VISIBLE);
        if ("COMPLETED_REGISTRATION".equalsIgnoreCase(regStatus.getSecondaryRegistrationStatus())) {
            holder.imageSecondarySubmissionOuter.setBackground(ContextCompat.getDrawable(context, R.drawable.status_circle));
            holder.imageSecondarySubmission.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_complete));
            holder.txtSecondarySubmissionStatus.setText(R.string.status_complete);
            taskcompleted+=1;
        } else {
            holder.imageSecondarySubmissionOuter.setBackground(ContextCompat.getDrawable(context, R.drawable.status_circle));
            holder.imageSecondarySubmission.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_pending));
            holder.txtSecondarySubmissionStatus.setText(R.string.status_pending);
        }
    }

    /**
     * totalTask is set per row before the division, and the cast to float avoids integer division
     * (3/5 would give 0). For example, 3 of 5 gives 0.6, which is 60 percent; 4 of 6 gives about
     * 66.67, and the int cast truncates it to 66.
     */
    private void setProgressBar(PropertyViewHolder holder, RegStatus regStatus) {
        totalTask = 5;
        if (regStatus.getHaveBiddingBuyer()) {
            totalTask = 6;
        }

        float fraction = (float) taskcompleted / totalTask;
        float percentage = fraction * 100;


        holder.circularProgressbar.setProgress((int) percentage);
        holder.circularProgressbar.setVisibility(View.VISIBLE);
        holder.circularSecondaryProgressbar.setVisibility(View.GONE);
        // A rejected verification switches to the failure ring and banner instead of the n/m
        // count. getVerificationStatus is dereferenced, so every row that reaches here needs one.
        if(regStatus.getVerificationStatus().equalsIgnoreCase("REJECTED"))
        {
            setApplicationRejection(holder);
        } else {

            // For example "3/5", or "4/6" with a secondary buyer.
            holder.txtProgress.setText(taskcompleted + "/" + totalTask);

            checkTaskCompleted(taskcompleted, totalTask, holder, regStatus.getHaveBiddingBuyer());
        }

    }

    /**
     * Replaces the summary with a bold banner; the span from 0 to 21 covers the whole 21-character
     * text. The failure ring shows the percentage computed from taskcompleted and totalTask, and
     * the n/m text gives way to the failure icon. It runs at most once per bind: from
     * setCardPreAuthorisation, which needs an accepted verification, or from setProgressBar, which
     * needs a rejected one.
     */
    private void setApplicationRejection(PropertyViewHolder holder) {
        String txt = "APPLICATION REJECTED!";
        SpannableString boldTxt = new SpannableString(txt);
        boldTxt.setSpan(
                new AppUtilities.CustomTypefaceSpan("", AppUtilities.getMuseoSans700(context)),
                0,
                21,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.txtstatusStatment.setText(boldTxt);

        holder.txtProgress.setVisibility(View.GONE);
        float fraction = (float) taskcompleted / totalTask;
        float percentage = fraction * 100;
        holder.circularProgressbar.setVisibility(View.GONE);
        holder.circularSecondaryProgressbar.setVisibility(View.VISIBLE);
        holder.circularSecondaryProgressbar.setProgress((int) percentage);
        holder.imgProgressFailure.setVisibility(View.VISIBLE);
    }

    /**
     * The parameters shadow the fields of the same names; setProgressBar passes their current
     * values. There are three outcomes: nothing done, everything done, or partial progress with a
     * count sentence such as "You've completed 2 of our list of 6 actions". On the all-done branch
     * the span bolds the first 20 characters, "APPLICATION APPROVED", leaving the "!" and the
     * second line in the regular face.
     */
    private void checkTaskCompleted(int taskcompleted, int totalTask, PropertyViewHolder holder, Boolean hasSecondaryBuyer) {
        if (taskcompleted == 0) {
            holder.txtstatusStatment.setText("Your application is pending submission");
        } else if (totalTask == taskcompleted) {
            String txt = "APPLICATION APPROVED!\nYou are ready to bid at auction";
            SpannableString boldTxt = new SpannableString(txt);
            boldTxt.setSpan(
                    new AppUtilities.CustomTypefaceSpan("", AppUtilities.getMuseoSans700(context)),
                    0,
                    20,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.txtstatusStatment.setText(boldTxt);

            holder.layout5.setBackgroundColor(ContextCompat.getColor(context, R.color.status_success));
            holder.imageApprovedForBiddingOuter.setBackground(ContextCompat.getDrawable(context, R.drawable.status_failure_circle));
            holder.txtApprovedForBidding.setTextColor(Color.WHITE);
        } else {
            holder.txtstatusStatment.setText("You’ve completed " + taskcompleted + " of our list of " + totalTask + " actions to serve you better");

            // On partial progress the final row returns to its stripe colour: default_even_bg with
            // a secondary buyer, since that row is sixth, and default_bg otherwise, matching
            // setDefault.
            int stepBgColor = hasSecondaryBuyer ? R.color.default_even_bg : R.color.default_bg;
            holder.layout5.setBackgroundColor(ContextCompat.getColor(context, stepBgColor));
            holder.txtApprovedForBidding.setTextColor(Color.BLACK);
            holder.imageApprovedForBidding.setVisibility(View.GONE);
            holder.txtApprovedForBiddingNumber.setVisibility(View.VISIBLE);
            holder.imageApprovedForBiddingOuter.setBackground(ContextCompat.getDrawable(context, R.drawable.status_pending_circle));
        }
    }

    /**
     * Runs only after agent approval was accepted, and the date fills both the pre-authorisation
     * and the final step. SUCCESS scores 2, ticks both circles, hides the withdraw target and
     * clears the pending text. PENDING scores 0. Any other value, including null, gets failure
     * styling and scores 1, and REJECTED also puts up the rejection banner.
     */
    private void setCardPreAuthorisation(PropertyViewHolder holder, RegStatus registrationStatus) {
        if (registrationStatus.getPreAuthorizationDate() != null && !registrationStatus.getPreAuthorizationDate().isEmpty()) {
            String preAuthorizationDate = registrationStatus.getPreAuthorizationDate();
            String date = AppUtilities.getFormattedDateForRegStatus(GIVEN_DATE_FORMAT, REQUIRED_DATE_FORMAT, preAuthorizationDate);
            holder.tvPreAuthTime.setText(date);
            holder.tvFinalStepTime.setText(date);
        } else {
            holder.tvPreAuthTime.setText("");
            holder.tvFinalStepTime.setText("");
        }

        if ("SUCCESS".equalsIgnoreCase(registrationStatus.getPreAuthorizationStatus())) {
            holder.imagePreAuthorisationOuter.setBackground(ContextCompat.getDrawable(context, R.drawable.status_circle));
            holder.imagePreAuthorisation.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_complete));
            holder.imageApprovedForBiddingOuter.setBackground(ContextCompat.getDrawable(context, R.drawable.status_circle));
            holder.imageApprovedForBidding.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_complete));
            holder.imageApprovedForBidding.setVisibility(View.VISIBLE);
            holder.imagePreAuthorisation.setVisibility(View.VISIBLE);
            holder.txtApprovedForBiddingNumber.setVisibility(View.GONE);
            holder.tvPendingText.setText("");
            holder.rlvLiveAuction.setVisibility(View.GONE);
            taskcompleted+=2;
        } else if ("PENDING".equalsIgnoreCase(registrationStatus.getPreAuthorizationStatus())) {
            holder.imagePreAuthorisationOuter.setBackground(ContextCompat.getDrawable(context, R.drawable.status_circle));
            holder.imagePreAuthorisation.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_pending));
            holder.imageApprovedForBiddingOuter.setBackground(ContextCompat.getDrawable(context, R.drawable.status_pending_circle));
            holder.imageApprovedForBidding.setVisibility(View.GONE);
            holder.imagePreAuthorisation.setVisibility(View.VISIBLE);
            holder.txtApprovedForBiddingNumber.setVisibility(View.VISIBLE);
            holder.rlvLiveAuction.setVisibility(View.VISIBLE);
        } else {
            holder.imagePreAuthorisationOuter.setBackground(ContextCompat.getDrawable(context, R.drawable.status_failure_circle));
            holder.imagePreAuthorisation.setBackground(ContextCompat.getDrawable(context, R.drawable.close));
            holder.imageApprovedForBiddingOuter.setBackground(ContextCompat.getDrawable(context, R.drawable.status_pending_circle));
            holder.imageApprovedForBidding.setVisibility(View.GONE);
            holder.txtApprovedForBiddingNumber.setVisibility(View.VISIBLE);
            holder.layout4.setBackgroundColor(ContextCompat.getColor(context, R.color.status_failure));
            holder.imgProgressFailure.setVisibility(View.VISIBLE);
            holder.txtProgress.setVisibility(View.GONE);
            holder.txtPreAuthorisation.setTextColor(Color.WHITE);
            holder.imagePreAuthorisation.setVisibility(View.VISIBLE);
            holder.rlvLiveAuction.setVisibility(View.VISIBLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.circularProgressbar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.status_failure)));
            }
            if("REJECTED".equalsIgnoreCase(registrationStatus.getPreAuthorizationStatus()))
            {
                setApplicationRejection(holder);
            }
            taskcompleted+=1;
        }
    }


    /**
     * Returns true only for ACCEPTED, the one case in which setStatusDetails goes on to
     * pre-authorisation. ACCEPTED also ticks step three, so it scores 2. PENDING scores 0. Any
     * other value, including null, is styled as a rejection, scores 1 and swaps the ring to
     * cp_failure; setDefault restores the saved drawable on the next bind.
     */
    private boolean setAgentApproval(PropertyViewHolder holder, RegStatus regStatus) {
        if (regStatus.getVerificationDate() != null && !regStatus.getVerificationDate().isEmpty() ) {
            String verificationDate = regStatus.getVerificationDate();
            String date = AppUtilities.getFormattedDateForRegStatus(GIVEN_DATE_FORMAT, REQUIRED_DATE_FORMAT, verificationDate);
            holder.tvAgentApprovedTime.setText(date);

        } else {
            holder.tvAgentApprovedTime.setText("");
        }

        if ("ACCEPTED".equalsIgnoreCase(regStatus.getVerificationStatus())) {

            holder.imageApprovalOuter.setBackground(ContextCompat.getDrawable(context, R.drawable.status_circle));
            holder.imageApproval.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_complete));
            holder.txtApprovalStatus.setText("Approved");
            holder.imageView3Outer.setBackground(ContextCompat.getDrawable(context, R.drawable.status_circle));
            holder.imageView3.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_complete));
            holder.imageView3.setVisibility(View.VISIBLE);
            holder.tvApprovalStep.setVisibility(View.GONE);
            holder.txtView3.setVisibility(View.GONE);
            holder.imageApproval.setVisibility(View.VISIBLE);
            taskcompleted+=2;
            return true;
        } else if ("PENDING".equalsIgnoreCase(regStatus.getVerificationStatus())) {
            holder.imageApprovalOuter.setBackground(ContextCompat.getDrawable(context, R.drawable.status_circle));
            holder.imageApproval.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_pending));
            holder.txtApprovalStatus.setText("Pending");
            holder.imageView3Outer.setBackground(ContextCompat.getDrawable(context, R.drawable.status_pending_circle));
            holder.imageView3.setVisibility(View.GONE);
            holder.tvApprovalStep.setVisibility(View.GONE);

            holder.imageApproval.setVisibility(View.VISIBLE);

        } else {

            holder.imageApprovalOuter.setBackground(ContextCompat.getDrawable(context, R.drawable.status_failure_circle));
            holder.imageApproval.setBackground(ContextCompat.getDrawable(context, R.drawable.close));
            holder.imageApproval.setVisibility(View.VISIBLE);
            holder.txtApprovalStatus.setText("Rejected");
            holder.imageView3Outer.setBackground(ContextCompat.getDrawable(context, R.drawable.status_pending_circle));
            holder.imageView3.setVisibility(View.GONE);
            holder.tvApprovalStep.setVisibility(View.GONE);

            holder.layout2.setBackgroundColor(ContextCompat.getColor(context, R.color.status_failure));
            holder.txtApproval.setTextColor(Color.WHITE);
            holder.txtApprovalStatus.setTextColor(Color.WHITE);
            holder.imgProgressFailure.setVisibility(View.VISIBLE);
            holder.txtProgress.setVisibility(View.GONE);
            holder.circularProgressbar.setProgressDrawable(ContextCompat.getDrawable(context,R.drawable.cp_failure));
            taskcompleted+=1;
        }

        return false;
    }

    /**
     * Labels step one by whether a secondary buyer exists and shows the submission date. Returns
     * true with one point only when the registration status is COMPLETED_REGISTRATION, ignoring
     * case. Otherwise the pending icon shows, and the false result stops the chain in
     * setStatusDetails.
     */
    private boolean setApplicationSubmission(PropertyViewHolder holder, RegStatus registrationStatus) {

        if (registrationStatus.getHaveBiddingBuyer()) {
            holder.tvFirstStep.setText(R.string.primary_buyer_application);
        } else {
            holder.tvFirstStep.setText(R.string.application_submission);
        }


        if (registrationStatus.getPrimaryApplicationSubmittedDate() != null && !registrationStatus.getPrimaryApplicationSubmittedDate().isEmpty()) {
            String submissionDate = registrationStatus.getPrimaryApplicationSubmittedDate();
            String date = AppUtilities.getFormattedDateForRegStatus(GIVEN_DATE_FORMAT, REQUIRED_DATE_FORMAT, submissionDate);
            holder.txtSubmissionDate.setText(date);
        } else {
            holder.txtSubmissionDate.setText("");
        }
        if ("COMPLETED_REGISTRATION".equalsIgnoreCase(registrationStatus.getRegistrationStatus())) {

            holder.imgSubmissionOuter.setBackground(ContextCompat.getDrawable(context, R.drawable.status_circle));
            holder.imgSubmission.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_complete));
            holder.txtSubmissionStatus.setText(R.string.status_complete);
            holder.tvSecondaryStepNumber.setText("");
            taskcompleted+=1;
            return true;
        } else {

            holder.imgSubmissionOuter.setBackground(ContextCompat.getDrawable(context, R.drawable.status_circle));
            holder.imgSubmission.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_pending));
            holder.txtSubmissionStatus.setText(R.string.status_pending);
        }

        return false;
    }


    /**
     * The collapsed view keeps the first steps, hides rows 3 to 5 and shows the expand bar;
     * showStatusDetails sets each of these views back.
     */
    private void hideStatusDetails(final PropertyViewHolder holder) {
        holder.layout5.setVisibility(View.GONE);
        holder.layout3.setVisibility(View.GONE);
        holder.layout4.setVisibility(View.GONE);
        holder.imgdownArrow.setVisibility(View.INVISIBLE);
        holder.llviewStatusDetails.setVisibility(View.VISIBLE);
    }

    private void showStatusDetails(final PropertyViewHolder holder) {
        holder.layout5.setVisibility(View.VISIBLE);
        holder.layout3.setVisibility(View.VISIBLE);
        holder.layout4.setVisibility(View.VISIBLE);
        holder.imgdownArrow.setVisibility(View.VISIBLE);
        holder.llviewStatusDetails.setVisibility(View.GONE);
    }

    /**
     * An empty RegStatus is appended so the list has a last row for the footer. Setting
     * isFooterAdded first makes getItemViewType mark that row as type 2.
     */
    @Override
    public void addFooter() {
        isFooterAdded = true;
        add(new RegStatus());
    }

    /**
     * The loading frame and the error row of item_progressbar.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        /**
         * Shown by displayLoadMoreFooter; displayErrorFooter hides it and shows
         * errorRelativeLayout instead.
         */
        FrameLayout loadingFrameLayout;
        public ProgressBar progressBar;
        RelativeLayout errorRelativeLayout;

        public FooterViewHolder(View view) {
            super(view);
            this.loadingFrameLayout = view.findViewById(R.id.loading_fl);
            this.errorRelativeLayout = view.findViewById(R.id.error_rl);
        }
    }

    /**
     * property.getAuction() is dereferenced, so every property shown here needs an auction.
     */
    private void setTextData(PropertyViewHolder holder, Property property) {
        holder.txtTitle.setText(AppUtilities.getAddressInSingleLine(property.getAddress()));
        holder.txtDateTime.setText("Auction: " + AppUtilities.getFormattedDateForAuction(property.getAuction().getAuctionDate()));
    }

    /**
     * Holds every view of one card, plus two defaults captured at construction. The step methods
     * above read and write these fields directly.
     */
    public class PropertyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView txtTitle, txtDateTime, txtPrice;
        private final TextView txtPropertyPrice;
        private TextView txtRegisterToBid, txtLiveAuction;
        private RelativeLayout rlvLiveAuction;
        private RelativeLayout llViewAuction;
        private TextView txtBedRoomCount, txtBathRoomCount, txtParkingCount;
        private TextView txtstatusStatment;
        private ImageView imgdownArrow;
        private ImageView imgSubmissionOuter;
        private ImageView imgSubmission;
        private TextView txtSubmissionStatus;
        private TextView txtSubmissionDate;
        private ImageView imageApprovalOuter;
        private ImageView imageApproval;
        private TextView txtApprovalStatus;
        private ImageView imageView3Outer;
        private ImageView imageView3;
        private TextView txtView3;
        private ImageView imagePreAuthorisationOuter;
        private ImageView imagePreAuthorisation;
        private ImageView imageApprovedForBiddingOuter;
        private ImageView imageApprovedForBidding;
        private RelativeLayout layout5;
        private RelativeLayout layout4;
        private RelativeLayout layout3;
        private RelativeLayout llviewStatusDetails;
        private TextView txtApprovedForBiddingNumber;
        private ProgressBar circularProgressbar;
        private ProgressBar circularSecondaryProgressbar;
        private TextView txtProgress;
        private ImageView imgProgressFailure;
        private TextView txtPreAuthorisation;
        private RelativeLayout layout2;
        private TextView txtApproval;
        private TextView txtApprovedForBidding;
        private RelativeLayout rlSecondarySubmission;
        private ImageView imageSecondarySubmissionOuter;
        private ImageView imageSecondarySubmission;
        private TextView txtSecondarySubmissionStatus;
        private TextView txtSecondaryDate;
        private ImageView imgProperty;
        private ImageView imgAgent;
        private ImageView imgAgencyRegistered;
        private TextView tvAgentApprovedTime;
        private TextView tvApprovedForBiddingTime;
        private TextView tvPreAuthTime;
        private TextView tvFinalStepTime;
        private TextView tvStep4;
        private TextView tvPendingText;
        private TextView tvFirstStep;
        private TextView tvApprovalStep;
        private TextView tvSecondaryStepNumber;
        private RelativeLayout rlvUpArrowContainer;
        /**
         * The approval status text colours as inflated, which setDefault uses to undo the white
         * text of a rejection.
         */
        private ColorStateList defaultApprovalStatusColors;
        /**
         * The ring drawable as inflated, which setDefault restores after a rejection swapped in
         * cp_failure.
         */
        private Drawable defaultProgressDrawable;

        public PropertyViewHolder(View itemView) {
            super(itemView);
            // The whole card's fonts are changed first, so the explicit typefaces set further down
            // win for the date, register, live auction and price texts.
            AppUtilities.changeAllFontsToMuseoSans500(context, itemView);
            txtTitle = itemView.findViewById(R.id.txt_address);
            txtDateTime = itemView.findViewById(R.id.txt_date_time);
            txtPrice = itemView.findViewById(R.id.txt_price);
            txtPropertyPrice = itemView.findViewById(R.id.txt_property_price);
            txtRegisterToBid = itemView.findViewById(R.id.txt_register_to_bid);
            txtLiveAuction = itemView.findViewById(R.id.txt_live_auction);
            rlvLiveAuction = itemView.findViewById(R.id.rlv_view_auction);
            llViewAuction = itemView.findViewById(R.id.ll_view_auction);
            txtBedRoomCount = itemView.findViewById(R.id.txt_bedroom_count);
            txtBathRoomCount = itemView.findViewById(R.id.txt_bathroom_count);
            txtParkingCount = itemView.findViewById(R.id.txt_parking_count);
            txtstatusStatment = itemView.findViewById(R.id.txt_status_statment);
            imgdownArrow = itemView.findViewById(R.id.img_arrow);

            imgSubmissionOuter = itemView.findViewById(R.id.image_submission_outer);
            imgSubmission = itemView.findViewById(R.id.image_submission);
            txtSubmissionStatus = itemView.findViewById(R.id.txtSubmission_status);
            txtSubmissionDate = itemView.findViewById(R.id.txt_date);

            imageApprovalOuter = itemView.findViewById(R.id.image_approval_outer);
            imageApproval = itemView.findViewById(R.id.image_approval);
            txtApprovalStatus = itemView.findViewById(R.id.txt_approval_status);
            // Captured right after lookup, before any bind changes the colour.
            defaultApprovalStatusColors = txtApprovalStatus.getTextColors();

            imageView3Outer = itemView.findViewById(R.id.image_view_3_outer);
            imageView3 = itemView.findViewById(R.id.image_view_3);
            txtView3 = itemView.findViewById(R.id.txt_view_3);

            imagePreAuthorisationOuter = itemView.findViewById(R.id.image_pre_authorisation_outer);
            imagePreAuthorisation = itemView.findViewById(R.id.image_pre_authorisation);
            imageApprovedForBiddingOuter = itemView.findViewById(R.id.image_approved_for_bidding_outer);
            imageApprovedForBidding = itemView.findViewById(R.id.image_approved_for_bidding);

            layout5 = itemView.findViewById(R.id.relative_layout_view5);
            layout4 = itemView.findViewById(R.id.relative_layout_view4);
            layout3 = itemView.findViewById(R.id.relative_layout_view3);
            llviewStatusDetails = itemView.findViewById(R.id.layout_complete_status);

            txtApprovedForBiddingNumber = itemView.findViewById(R.id.txt_approved_for_bidding_number);
            circularProgressbar = itemView.findViewById(R.id.circular_progressbar);
            defaultProgressDrawable = circularProgressbar.getProgressDrawable();
            circularSecondaryProgressbar = itemView.findViewById(R.id.circular_progressbar_failure);
            txtProgress = itemView.findViewById(R.id.txtprogress);
            imgProgressFailure = itemView.findViewById(R.id.img_progress_failure);
            txtPreAuthorisation = itemView.findViewById(R.id.txtpre_authorisation);
            layout2 = itemView.findViewById(R.id.relativelayout_approval);
            txtApproval = itemView.findViewById(R.id.txt_approval);
            txtApprovedForBidding = itemView.findViewById(R.id.txt_approved_for_bidding);
            rlSecondarySubmission = itemView.findViewById(R.id.relative_layout_secondary_submission);
            imageSecondarySubmissionOuter = itemView.findViewById(R.id.image_secondary_submission_outer);
            imageSecondarySubmission = itemView.findViewById(R.id.image_secondary_submission);

            txtSecondarySubmissionStatus = itemView.findViewById(R.id.txt_secondary_submission_status);
            txtSecondaryDate = itemView.findViewById(R.id.txt_secondary_date);

            imgProperty = itemView.findViewById(R.id.img_property);
            imgAgent = itemView.findViewById(R.id.img_agency);
            imgAgencyRegistered = itemView.findViewById(R.id.img_agency_registered);
            tvAgentApprovedTime = itemView.findViewById(R.id.txt_completion_date);
            tvApprovedForBiddingTime = itemView.findViewById(R.id.txt_completion_date_approved);
            tvPreAuthTime = itemView.findViewById(R.id.txt_completion_date_pre_auth);
            tvFinalStepTime = itemView.findViewById(R.id.txt_completion_final_step);
            tvStep4 = itemView.findViewById(R.id.txt_pre_authorisation);
            tvPendingText = itemView.findViewById(R.id.txt_pending_status);

            tvFirstStep = itemView.findViewById(R.id.tv_first_step);
            tvApprovalStep = itemView.findViewById(R.id.txt_approval_number);

            tvSecondaryStepNumber = itemView.findViewById(R.id.txt_secondary_buyer_number);

            rlvUpArrowContainer = itemView.findViewById(R.id.up_arrow_container);

            // Tablets get the bold face for the auction date; other screens get the regular one.
            if (AppUtilities.isTabScreen(context)) {
                txtDateTime.setTypeface(AppUtilities.getMuseoSans700(context));
            } else {
                txtDateTime.setTypeface(AppUtilities.getMuseoSans500(context));
            }

            txtRegisterToBid.setTypeface(AppUtilities.getMuseoSans700(context));
            txtLiveAuction.setTypeface(AppUtilities.getMuseoSans700(context));
            txtPropertyPrice.setTypeface(AppUtilities.getMuseoSans700(context));

            // Listeners are attached once here and look up their row at tap time, so they stay
            // correct when the holder is reused for another position.
            initListeners();
        }


        private void initListeners() {

            txtRegisterToBid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // ignore repeated taps within 300 ms
                    if (SystemClock.elapsedRealtime() - lastClickTime < 300L) {
                        return;
                    }
                    // The time is stamped before the item lookup, so a tap that finds no property
                    // still starts the 300 ms window.
                    lastClickTime = SystemClock.elapsedRealtime();
                    // The position is read at tap time. getItem's result is dereferenced, so the
                    // tapped row must hold a record.
                    Property selectedProperty = getItem(getLayoutPosition()).getProperty();
                    if (selectedProperty == null) {
                        return;
                    }
                    if (selectedProperty.isRegistered()) {
                        context.showErrorAlert("You have already registered.");
                    } else {

                        // The property is not yet registered, so the activity runs its
                        // registration check for it, with false passed as given.
                        context.checkBidderRegistrationStatus(getItem(getLayoutPosition()).getProperty(), false);
                    }
                }
            });

            // A touch listener rather than a click listener. It returns true for every event,
            // which consumes the down event so the up event arrives, and keeps the gesture from
            // reaching views underneath.
            rlvLiveAuction.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Acts only when the finger lifts, shares the 300 ms throttle with the
                    // register button, and records the row before asking for confirmation.
                    if(motionEvent.getAction() == MotionEvent.ACTION_UP) {

                        if (SystemClock.elapsedRealtime() - lastClickTime < 300L) {
                            return true;
                        }
                        lastClickTime = SystemClock.elapsedRealtime();

                        withdrawApplicationPosition = getLayoutPosition();
                        showMessage(context.getString(R.string.warning_for_withdraw));
                    }
                    return true;
                }
            });
        }

        @Override
        public void onClick(View v) {
            // onItemClickListener comes from BaseAdapter; getAdapterPosition gives the position in
            // the current data.
            onItemClickListener.onItemClick(getAdapterPosition(), v);
        }


    }

    /**
     * Confirm dismisses the dialog and starts the withdrawal for withdrawApplicationPosition.
     * Cancel only dismisses it, leaving the index set. The dialog is shown through the activity's
     * fragment manager under a fixed tag.
     */
    private void showMessage(String message) {
        OKCancelDialogFragment okCancelDialogFragment = OKCancelDialogFragment.newInstance(message, null, "Confirm", "Cancel");
        okCancelDialogFragment.setSelectionListener(new OKCancelDialogFragment.SelectionListener() {
            @Override
            public void onOkClicked(Dialog dialog) {
                dialog.dismiss();
                withdrawSelectedApplication();
            }

            @Override
            public void onCancelClicked(Dialog dialog) {
                dialog.dismiss();
            }
        });
        okCancelDialogFragment.show(context.getSupportFragmentManager(), "OKCancelDialogFragment");
    }

    private void setStartingPrice(PropertyViewHolder holder, Property property) {

        // txtPrice gets the raw value, while txtPropertyPrice is shown only when a non-empty price
        // exists.
        holder.txtPrice.setText(property.getStartingPrice());
        if (property.getStartingPrice() != null && !property.getStartingPrice().isEmpty()) {
            holder.txtPropertyPrice.setText(property.getStartingPrice());
            holder.txtPropertyPrice.setVisibility(View.VISIBLE);
        } else {
            holder.txtPropertyPrice.setVisibility(View.GONE);
        }
    }

    /**
     * Picasso loads into recycled image views asynchronously. Calling cancelRequest before setting
     * the placeholder stops a load started for this view's previous row from landing on it later.
     */
    private void setImages(PropertyViewHolder holder, Property property) {
        if (property.getThumbnail() != null && property.getThumbnail().length() > 0) {
            Picasso.get().load(property.getThumbnail())
                    .placeholder(R.drawable.bidder_placeholder)
                    .error(R.drawable.bidder_placeholder)
                    .into(holder.imgProperty);
        } else {
            Picasso.get().cancelRequest(holder.imgProperty);
            holder.imgProperty.setImageResource(R.drawable.bidder_placeholder);
        }

        // The agency is dereferenced, so every property shown here needs one. A registered
        // property's logo goes into the registered agency view.
        if (property.getAgency().getLogo() != null && property.getAgency().getLogo().length() > 0 && !property.isRegistered()) {
            Picasso.get().load(property.getAgency().getLogo())
                    .placeholder(R.drawable.bidder_placeholder)
                    .error(R.drawable.bidder_placeholder)
                    .fit()
                    .into(holder.imgAgent);
            holder.imgAgent.setVisibility(View.VISIBLE);
            holder.imgAgencyRegistered.setVisibility(View.GONE);
        } else if (property.getAgency().getLogo() != null && property.getAgency().getLogo().length() > 0) {
            Picasso.get().load(property.getAgency().getLogo())
                    .placeholder(R.drawable.bidder_placeholder)
                    .error(R.drawable.bidder_placeholder)
                    .fit()
                    .into(holder.imgAgencyRegistered);
            holder.imgAgent.setVisibility(View.GONE);
            holder.imgAgencyRegistered.setVisibility(View.VISIBLE);
        } else {
            Picasso.get().cancelRequest(holder.imgAgent);
            holder.imgAgent.setImageResource(R.drawable.bidder_placeholder);
            holder.imgAgent.setVisibility(View.VISIBLE);
            holder.imgAgencyRegistered.setVisibility(View.GONE);
        }
    }

    /**
     * A count of zero hides its label instead of showing "0". For example, parking 2 shows "2" and
     * parking 0 hides the parking label.
     */
    private void setCounts(PropertyViewHolder holder, Property property) {
        if (property.getBathRooms() == 0) {
            holder.txtBathRoomCount.setVisibility(View.GONE);
        } else {
            holder.txtBathRoomCount.setVisibility(View.VISIBLE);
            holder.txtBathRoomCount.setText(String.valueOf(property.getBathRooms()));
        }

        if (property.getBedRooms() == 0) {
            holder.txtBedRoomCount.setVisibility(View.GONE);
        } else {
            holder.txtBedRoomCount.setVisibility(View.VISIBLE);
            holder.txtBedRoomCount.setText(String.valueOf(property.getBedRooms()));
        }

        if (property.getParking() == 0) {
            holder.txtParkingCount.setVisibility(View.GONE);
        } else {
            holder.txtParkingCount.setVisibility(View.VISIBLE);
            holder.txtParkingCount.setText(String.valueOf(property.getParking()));
        }
    }
}
