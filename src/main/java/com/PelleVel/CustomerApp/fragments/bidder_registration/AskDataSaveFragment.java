/*
 * Shows a yes/no prompt about saving the user's details for future use, sends the choice for the
 * current auction to the server, and on an "ok" status moves on to either a thank-you step or the
 * credit card step. homeActivity is set in onAttach before onCreateView uses it, and baseFragment,
 * inherited from BaseSubFragment, must be set by the parent before onResume runs. The yes, no and
 * exit buttons share one lastClickTime, so a tap on any of them within 300 ms of a tap on another
 * is dropped. A non-cancelable progress dialog covers the request and is dismissed on response, on
 * failure or on pause.
 */
package com.PelleVel.CustomerApp.fragments.bidder_registration;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.PelleVel.CustomerApp.models.bidder_upload_id.SaveForFutureRequestModel;
import com.PelleVel.CustomerApp.retrofit.RetrofitCallback;
import com.PelleVel.CustomerApp.retrofit.RetrofitManager;
import com.PelleVel.CustomerApp.utils.AppUtilities;

import retrofit2.Call;

public class AskDataSaveFragment extends BaseSubFragment {
    public static String FRAGMENT_NAME = "AskDataSaveFragment";

    private static final String KEY_ID = "auctionId";
    private static final String KEY_NAVIGATION_VALUE = "navigationValue";

    private TextView txtData;
    private TextView txtInfo;
    private TextView txtYes;
    private TextView txtNo;

    private TextView txtExit;
    private HomeActivity homeActivity;
    private int auctionId;
    /**
     * Shared by all three click listeners, so it debounces across buttons and not per button.
     */
    private long lastClickTime;

    private boolean isAlreadySet;
    private ProgressDialog progressDialog;
    private int navigationValue;

    /**
     * The id is kept in the arguments Bundle so it survives fragment recreation; getValues reads
     * it back in onCreateView.
     */
    public static AskDataSaveFragment newInstance(int auctionId) {
        AskDataSaveFragment fragment = new AskDataSaveFragment();
        Bundle args = new Bundle();

        args.putInt(KEY_ID, auctionId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_previous_data_save, container, false);
        AppUtilities.changeAllFontsToMuseoSans500(homeActivity, view);
        // Reads auctionId before the click listeners exist, so no request can go out with the
        // default of zero.
        getValues();
        initVariables(view);
        setupClicks();
        return view;
    }

    private void initVariables(View view) {
        lastClickTime = 0;
        txtYes = view.findViewById(R.id.txt_yes);
        txtNo = view.findViewById(R.id.txt_no);
        txtData = view.findViewById(R.id.txt_data);
        txtInfo = view.findViewById(R.id.txt_info);

        txtData.setText("Would you like to save your information and details for future use?");
        txtYes.setText("Yes. Save my details");
        txtNo.setText("No. Continue without saving");
        // This button belongs to the activity, not to this fragment's layout, so the listener set
        // below replaces whatever the activity's exit button did before.
        txtExit = homeActivity.getExitButton();

    }

    // Clicks within 300 ms of the previous one are ignored
    private void setupClicks() {
        txtYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a yes tap at 1000 ms followed by a no tap at 1200 ms gives 200 < 300,
                // so the no tap is ignored.
                if ((SystemClock.elapsedRealtime() - lastClickTime) < 300)
                    return;
                lastClickTime = SystemClock.elapsedRealtime();
                saveForFuture(true);
            }
        });
        txtNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((SystemClock.elapsedRealtime() - lastClickTime) < 300)
                    return;
                lastClickTime = SystemClock.elapsedRealtime();
                saveForFuture(false);
            }
        });
        txtExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((SystemClock.elapsedRealtime() - lastClickTime) < 300)
                    return;
                lastClickTime = SystemClock.elapsedRealtime();
                setupExitButtonClick();
            }
        });
    }

    /**
     * When offline this only shows a toast: no dialog is shown and no request is sent.
     */
    private void saveForFuture(boolean status) {
        SaveForFutureRequestModel saveForFutureRequestModel = new SaveForFutureRequestModel();
        saveForFutureRequestModel.setSaveForFuture(status);
        if (AppUtilities.isNetworkAvailable(homeActivity)) {
            // The dialog cannot be cancelled, so it blocks further taps until one of the callbacks
            // hides it.
            showProgressDialog(getResources().getString(R.string.please_wait));
            Call<BaseResponseModel> call = RetrofitManager.getInstance(homeActivity).sendSaveForFuture(auctionId, saveForFutureRequestModel);
            call.enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel model) {
                    hideProgressDialog();
                    // Any status other than "ok", in any letter case, shows the server's message
                    // instead of navigating.
                    if (model.getStatus().equalsIgnoreCase("ok")) {
                        // The parent's co-bidder status decides the next step: with it,
                        // registration ends at the thank-you screen; without it, card details are
                        // collected for this auction.
                        if (baseFragment.isHasCoBidderStatus()) {
                            baseFragment.showFragment(ThankyouFragment.newInstance(), ThankyouFragment.FRAGMENT_NAME);
                        } else {
                            baseFragment.showFragment(CreditCardDetailsFragment.newInstance(auctionId), CreditCardDetailsFragment.FRAGMENT_NAME);
                        }
                    } else {
                        homeActivity.showErrorAlert(model.getMessage().toString());
                    }
                }

                @Override
                public void onFailureResponse(Call call, String throwalbe) {
                    hideProgressDialog();
                    homeActivity.showToast(throwalbe, true);
                }
            });
        } else {
            homeActivity.showToast(getResources().getString(R.string.network_not_available), true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // These parent changes are undone in onDestroyView (margin) and onDestroy (colour and
        // bottom bar).
        baseFragment.changeAddressBackgroundColor(true);
        baseFragment.hideBottomBar();
        baseFragment.increaseMarginForAddressBar(true);
        homeActivity.showExit();
        homeActivity.changeExitText("EXIT");
    }

    public void setupExitButtonClick() {
        homeActivity.showHomeFragment();
    }

    @Override
    public void onDestroyView() {
        // Runs before super, which unregisters any keyboard listener.
        baseFragment.increaseMarginForAddressBar(false);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        baseFragment.changeAddressBackgroundColor(false);
        baseFragment.showBottomBar();
    }

    private void getValues() {
        if (getArguments() != null && !isAlreadySet) {
            auctionId = getArguments().getInt(KEY_ID);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any hosting Activity is cast to HomeActivity, so a different host would throw
        // ClassCastException.
        if (context instanceof Activity) {
            homeActivity = (HomeActivity) context;
        }
    }

    private void showProgressDialog(String msg) {
        // Each call creates a new dialog and overwrites the field, so hide only dismisses the most
        // recent one.
        progressDialog = new ProgressDialog(homeActivity);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

    private void hideProgressDialog() {
        // Covers a hide before any show, such as onPause with no request in flight, and a second
        // hide after onPause already dismissed it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        // A response that arrives after pause calls hide again, which does nothing because the
        // dialog is no longer showing.
        hideProgressDialog();
        super.onPause();
    }
}
