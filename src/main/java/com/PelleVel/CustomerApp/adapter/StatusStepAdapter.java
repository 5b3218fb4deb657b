/*
 * Shows the steps of an application as rows in a RecyclerView. Each row has a label, a step
 * number, a completion date and a status, and its colours depend on whether the step is complete,
 * rejected or pending. When showOnlyLatest is set, which is the default, only steps flagged as
 * latest get the full row layout and every other step gets an empty layout. getItemViewType picks
 * the row type, onCreateViewHolder inflates the matching holder, and onBindViewHolder applies
 * alternating stripes before setupApplicationStep sets the rest. showOnlyLatestSteps switches
 * modes and rebinds every row.
 */
package com.PelleVel.CustomerApp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.models.ApplicationStepObject;
import com.PelleVel.CustomerApp.utils.AppUtilities;

import java.util.List;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

public class StatusStepAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int MIN_STEPS = 5;
    private static final int MAX_STEPS = 6;

    private Context mContext;
    private List<ApplicationStepObject> applicationSteps;

    private boolean hasSecondaryBuyer;
    private boolean showOnlyLatest;
    private static final int VISIBLE_ITEM = 1;
    private static final int HIDDEN_ITEM = 2;


    public StatusStepAdapter(Context context, List<ApplicationStepObject> applicationSteps) {
        this.mContext = context;
        this.applicationSteps = applicationSteps;
        this.showOnlyLatest = true;
        // The list must be non-null here. This flag is true only when there are exactly six steps,
        // and it is computed once, so later changes to the list do not update it. It picks which
        // pending text is shown in setupApplicationStep.
        hasSecondaryBuyer = applicationSteps.size() == MAX_STEPS;
    }

    @Override
    public int getItemViewType(int position) {
        // When collapsing, rows that are not latest become HIDDEN_ITEM, but getItemCount still
        // counts them. For example, three steps with only the second flagged latest give the types
        // HIDDEN, VISIBLE, HIDDEN.
        if (showOnlyLatest) {
            if (applicationSteps != null && !applicationSteps.isEmpty()) {
                if (applicationSteps.get(position).isLatest())
                    return VISIBLE_ITEM;
                else
                    return HIDDEN_ITEM;
            } else {
                // A null or empty list never reaches this in practice, because getItemCount
                // returns 0 for it, so no position is asked for.
                return VISIBLE_ITEM;
            }
        } else {
            return VISIBLE_ITEM;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type decides the layout: VISIBLE_ITEM inflates the step row and any other type
        // inflates an empty row.
        if (viewType == VISIBLE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_application_status_step, null);
            return new StatusStepViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.empty_item, null);
            return new EmptyViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Empty holders are left unbound, since their layout shows no step data.
        if(holder instanceof StatusStepViewHolder) {
            StatusStepViewHolder statusHolder = (StatusStepViewHolder) holder;
            // Even positions get default_bg and odd positions get default_even_bg.
            // setupApplicationStep may then replace this with a success or failure colour.
            if (position % 2 == 0) {
                statusHolder.rlvStatusContainer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.default_bg));
            } else {
                statusHolder.rlvStatusContainer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.default_even_bg));
            }
            setupApplicationStep(statusHolder, position);
        }
    }

    private void setupApplicationStep(StatusStepViewHolder holder, int position) {
        // The first row never shows a step number, even though its text is still set below.
        if(position == 0) {
            holder.tvStepNumber.setVisibility(GONE);
        } else {
            holder.tvStepNumber.setVisibility(VISIBLE);
        }
        holder.tvStepLabel.setText(applicationSteps.get(position).getLabel());
        // Label, status and date colours are reset on every bind because holders are recycled, and
        // the branches below may have turned them white for another step.
        holder.tvStepLabel.setTextColor(ContextCompat.getColor(mContext, R.color.default_step_color));
        holder.tvStepLabel.setTypeface(AppUtilities.getMuseoSans700(mContext));

        holder.tvStepStatus.setTextColor(ContextCompat.getColor(mContext, R.color.battleship_grey));
        holder.tvStepCompletionDate.setTextColor(ContextCompat.getColor(mContext, R.color.battleship_grey));

        final String completionDate = applicationSteps.get(position).getCompletionDate();
        // The date view is hidden when the date is null or empty, so a recycled row never keeps a
        // stale date.
        if(completionDate == null || completionDate.isEmpty()) {
            holder.tvStepCompletionDate.setVisibility(GONE);
        } else {
            holder.tvStepCompletionDate.setVisibility(VISIBLE);
            holder.tvStepCompletionDate.setText(applicationSteps.get(position).getCompletionDate());
        }

        holder.tvStepNumber.setText(applicationSteps.get(position).getStepNumber());

        // Steps waiting on a card pre-authorisation show an extra line. Its text is pending_step_5
        // for six-step flows and pending_step_4 otherwise.
        if(applicationSteps.get(position).isCreditCardPreAuthPending()) {
            holder.tvStepStatusApprovedForBidding.setVisibility(VISIBLE);
            String statusText;
            if(hasSecondaryBuyer) {
                statusText = mContext.getString(R.string.pending_step_5);
            } else {
                statusText = mContext.getString(R.string.pending_step_4);
            }
            holder.tvStepStatusApprovedForBidding.setText(statusText);
        } else {
            holder.tvStepStatusApprovedForBidding.setVisibility(GONE);
        }

        // The states are checked in order: complete wins over rejected, and rejected wins over the
        // pending or not-started case.
        if(applicationSteps.get(position).isComplete()) {
            // A completed final step uses white text with the white status background. Other
            // completed steps go back to the default colours and the plain circle.
            if(applicationSteps.get(position).isFinalStepComplete()) {
                holder.tvStepLabel.setTextColor(Color.WHITE);
                holder.tvStepStatus.setTextColor(Color.WHITE);
                holder.tvStepCompletionDate.setTextColor(Color.WHITE);
                holder.imgStatusBg.setBackground(ContextCompat.getDrawable(mContext, R.drawable.status_white));
            } else {
                holder.tvStepLabel.setTextColor(ContextCompat.getColor(mContext, R.color.default_step_color));
                holder.tvStepStatus.setTextColor(ContextCompat.getColor(mContext, R.color.battleship_grey));
                holder.tvStepCompletionDate.setTextColor(ContextCompat.getColor(mContext, R.color.battleship_grey));
                holder.imgStatusBg.setBackground(ContextCompat.getDrawable(mContext, R.drawable.status_circle));
            }
            // Approved steps get the success background. Otherwise the stripe is set again,
            // because an earlier bind of this holder may have coloured it.
            if(applicationSteps.get(position).isApproved()) {
                holder.rlvStatusContainer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_success));
            } else {
                if (position % 2 == 0) {
                    holder.rlvStatusContainer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.default_bg));
                } else {
                    holder.rlvStatusContainer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.default_even_bg));
                }
            }
            holder.imgStatusIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ic_complete));
            holder.imgStatusIcon.setVisibility(VISIBLE);
            holder.tvStepStatus.setVisibility(VISIBLE);
            holder.tvStepStatus.setText(R.string.status_complete);

        } else if(applicationSteps.get(position).isRejected()) {
            // Rejected rows use the failure background with white text, and they show the step's
            // own status text instead of a fixed string.
            holder.rlvStatusContainer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_failure));

            holder.tvStepLabel.setTextColor(Color.WHITE);
            holder.tvStepStatus.setTextColor(Color.WHITE);
            holder.tvStepCompletionDate.setTextColor(Color.WHITE);
            holder.imgStatusBg.setBackground(ContextCompat.getDrawable(mContext, R.drawable.status_failure_circle));

            holder.imgStatusIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.close));
            holder.imgStatusIcon.setVisibility(VISIBLE);
            holder.tvStepStatus.setVisibility(VISIBLE);
            holder.tvStepStatus.setText(applicationSteps.get(position).getStepStatus());

        } else {
            // Steps that are neither complete nor rejected keep the alternating stripe and get the
            // pending icon.
            if (position % 2 == 0) {
                holder.rlvStatusContainer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.default_bg));
            } else {
                holder.rlvStatusContainer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.default_even_bg));
            }
            holder.imgStatusIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ic_pending));
            holder.tvStepStatus.setVisibility(VISIBLE);

            // When isNotPending is false, the step is shown as pending with its status text and
            // icon. Otherwise the status text is cleared and hidden, the icon is hidden, and the
            // pending circle is used.
            if (!applicationSteps.get(position).isNotPending()) {
                holder.tvStepStatus.setVisibility(VISIBLE);
                holder.tvStepStatus.setText(applicationSteps.get(position).getStepStatus());
                holder.imgStatusIcon.setVisibility(VISIBLE);
                holder.imgStatusBg.setBackground(ContextCompat.getDrawable(mContext, R.drawable.status_circle));
            } else {
                holder.tvStepStatus.setVisibility(GONE);
                holder.tvStepStatus.setText("");
                holder.imgStatusIcon.setVisibility(GONE);
                holder.imgStatusBg.setBackground(ContextCompat.getDrawable(mContext, R.drawable.status_pending_circle));
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so no bind is attempted.
        return applicationSteps !=null? applicationSteps.size():0;

    }

    /**
     * Passing true collapses the list to latest steps and false shows every step.
     * notifyDataSetChanged makes RecyclerView ask for view types again, so rows switch between the
     * full and empty layouts.
     */
    public void showOnlyLatestSteps(boolean visible) {
        showOnlyLatest = visible;
        this.notifyDataSetChanged();
    }

    /**
     * Caches the row's views once per holder, so binding does not search the layout again.
     */
    private class StatusStepViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rlvStatusContainer;
        private ImageView imgStatusBg, imgStatusIcon;
        private TextView tvStepNumber, tvStepLabel, tvStepStatus, tvStepCompletionDate, tvStepStatusApprovedForBidding;

        StatusStepViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
            // Every text in the row first gets the 500 font. setupApplicationStep then sets the
            // label to the 700 font on each bind.
            AppUtilities.changeAllFontsToMuseoSans500(mContext, itemView);
        }

        private void initView(View view) {
            rlvStatusContainer = view.findViewById(R.id.step_container);
            imgStatusBg = view.findViewById(R.id.img_status_bg);
            imgStatusIcon = view.findViewById(R.id.img_status_icon);
            tvStepNumber = view.findViewById(R.id.txt_status_step_number);
            tvStepLabel = view.findViewById(R.id.tv_step_text);
            tvStepStatusApprovedForBidding = view.findViewById(R.id.tv_pending_status_for_approval);
            tvStepStatus = view.findViewById(R.id.tv_step_status_text);
            tvStepCompletionDate = view.findViewById(R.id.txt_step_completion_date);
        }

    }


    /**
     * Placeholder holder for hidden rows. It holds no views and is never bound to data.
     */
    private class EmptyViewHolder extends RecyclerView.ViewHolder {

        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

}
