/*
 * Lists a bidder's registration applications in a RecyclerView, one CustomApplicationStatus widget
 * per row, and turns that widget's resume, withdraw, expand and collapse actions into adapter
 * work. Resume hands the row's property to HomeActivity unless it is already registered. Withdraw
 * remembers the row, asks for confirmation in a dialog, calls the withdraw endpoint and removes
 * the row on success. At most one row is expanded; expandedPosition tracks it and each bind
 * applies it. The host must call setHomeActivity before any tap, because resume, the confirmation
 * dialog and the error toasts all go through it.
 */
package com.PelleVel.CustomerApp.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.fragments.OKCancelDialogFragment;
import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.PelleVel.CustomerApp.models.bidder_reg_status.RegStatus;
import com.PelleVel.CustomerApp.retrofit.RetrofitCallback;
import com.PelleVel.CustomerApp.retrofit.RetrofitManager;
import com.PelleVel.CustomerApp.utils.AppUtilities;
import com.PelleVel.CustomerApp.widgets.CustomApplicationStatus;

import java.util.List;

import retrofit2.Call;

/**
 * Adapter to show registration status of different application
 */

public class RegistrationStatusAdapter extends RecyclerView.Adapter<RegistrationStatusAdapter.ViewHolder> {

    private static final String REQUIRED_DATE_FORMAT = "dd/MM/yyyy";
    private static final String GIVEN_DATE_FORMAT = "yyyy-MM-dd";
    private Context context;
    private ApplicationWithdrawListener withdrawListener;
    private List<RegStatus> applicationStatusList;
    /**
     * Row waiting for withdrawal between the confirm dialog and the server reply; -1 when there is
     * none.
     */
    private int withdrawApplicationPosition;
    /**
     * Only one index is kept, so expanding a row collapses whichever row was expanded before.
     */
    private int expandedPosition;
    private HomeActivity homeActivity;
    /**
     * Shared by all rows and all four actions, so any tap within 300 ms of the last accepted one
     * is ignored, even on a different row.
     */
    private long lastClickTime;
    private ProgressDialog progressDialog;

    public RegistrationStatusAdapter(Context context, List<RegStatus> applicationStatusList) {
        this.context = context;
        this.applicationStatusList = applicationStatusList;
        withdrawApplicationPosition = -1;
        expandedPosition = -1;
        lastClickTime = 0;
        progressDialog = new ProgressDialog(context);
    }

    public void setHomeActivity(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    public void setWithdrawListener(ApplicationWithdrawListener withdrawListener) {
        this.withdrawListener = withdrawListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_custom_application_status, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Rows are recycled, so the progress is reset before this position's steps are drawn.
        holder.applicationStatusView.setDefaultProgress();
        holder.applicationStatusView.setApplicationSteps(context, applicationStatusList.get(position));
        // Expansion is re-applied on every bind from expandedPosition rather than kept in the
        // widget.
        if (position == expandedPosition) {
            holder.applicationStatusView.setIsExpanded(true);
        } else {
            holder.applicationStatusView.setIsExpanded(false);
        }
    }

    @Override
    public int getItemCount() {
        return applicationStatusList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private CustomApplicationStatus applicationStatusView;

        public ViewHolder(View itemView) {
            super(itemView);
            applicationStatusView = (CustomApplicationStatus) itemView.findViewById(R.id.custom_application_status);
            // Listeners are attached once per holder and read getLayoutPosition only when fired,
            // so they act on the right row after the holder is rebound.
            setListeners();
        }

        private void setListeners() {
            applicationStatusView.setApplicationListener(new CustomApplicationStatus.ApplicationActionListener() {
                @Override
                public void onApplicationResume() {
                    // mis-clicking prevention, using threshold of 300 ms
                    if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();

                    // Check if the bidder is already registered
                    RegStatus item = applicationStatusList.get(getLayoutPosition());
                    // An already registered entry shows an error instead of starting registration
                    // again.
                    if (item.getProperty().isRegistered()) {
                        homeActivity.showErrorAlert("You have already registered.");
                        return;
                    }

                    homeActivity.checkBidderRegistrationStatus(item.getProperty(), false);
                }

                @Override
                public void onApplicationWithdraw() {
                    // mis-clicking prevention, using threshold of 300 ms
                    if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    // Stored before the dialog opens because the dialog's OK callback only calls
                    // withdrawSelectedApplication, which reads this field.
                    withdrawApplicationPosition = getLayoutPosition();
                    showMessage(context.getString(R.string.warning_for_withdraw));
                }

                @Override
                public void onApplicationExpanded() {
                    // mis-clicking prevention, using threshold of 300 ms
                    if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    expandedPosition = getLayoutPosition();
                    // Refreshes the whole list so the previously expanded row is rebound collapsed
                    // as well.
                    notifyDataSetChanged();
                }

                @Override
                public void onApplicationCollapsed() {
                    // mis-clicking prevention, using threshold of 300 ms
                    if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();

                    expandedPosition = -1;
                    notifyDataSetChanged();
                }

            });

        }
    }


    private void withdrawSelectedApplication() {
        // Without a network nothing is sent and withdrawApplicationPosition keeps its value.
        if (AppUtilities.isNetworkAvailable(context)) {
            showProgressDialog(context.getResources().getString(R.string.please_wait));
            // The endpoint receives the stored row's auction id as a decimal string.
            String applicationId = Integer.toString(applicationStatusList.get(withdrawApplicationPosition).getAuctionId());
            RetrofitManager.getInstance(context).withdrawApplication(applicationId).enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel responseModel) {
                    hideProgressDialog();
                    // Only a success response removes the row. A server refusal shows its message,
                    // and a transport failure shows its error text.
                    if (responseModel.isSuccess()) {
                        removeWithdrawnApplicationFromList();
                    } else {
                        homeActivity.showToast(responseModel.getMessage(), true);
                    }

                }

                @Override
                public void onFailureResponse(Call call, String t) {
                    hideProgressDialog();
                    homeActivity.showToast(t, true);
                }
            });
        }
    }

    private void showProgressDialog(String message) {
        // A new dialog each time replaces the one made in the constructor, so hideProgressDialog
        // always targets the latest one.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void removeWithdrawnApplicationFromList() {
        // Removes by index, so it relies on the list not having shifted since the withdraw tap;
        // the listener is told after removal and sees the shorter list.
        applicationStatusList.remove(withdrawApplicationPosition);
        if (withdrawListener!=null){
            withdrawListener.onApplicationWithdrawn();
        }
        withdrawApplicationPosition = -1;
        notifyDataSetChanged();
    }

    private void showMessage(String message) {
        // "Confirm" leads to withdrawSelectedApplication, while "Cancel" only closes the dialog
        // and leaves withdrawApplicationPosition set until the next withdraw tap overwrites it.
        OKCancelDialogFragment dialogFragment = OKCancelDialogFragment.newInstance(message, null, "Confirm", "Cancel");
        dialogFragment.setSelectionListener(new OKCancelDialogFragment.SelectionListener() {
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
        dialogFragment.show(homeActivity.getSupportFragmentManager(), "OKCancelDialogFragment");
    }

    /**
     * Lets the host react once a withdrawal has succeeded and its row has been removed.
     */
    public interface ApplicationWithdrawListener {
        void onApplicationWithdrawn();
    }
}
