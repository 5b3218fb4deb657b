/*
 * Asks the bidder whether to reuse previously saved registration details and, once the server
 * accepts the answer, moves the flow on to ConfirmDetailFragment. newInstance stores an auction id
 * and a navigation value in the arguments. onCreateView reads them and may skip the question at
 * once. The Yes and No buttons send the choice through RetrofitManager. Screen chrome is switched
 * on in onResume and undone in onDestroyView and onDestroy.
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
import com.PelleVel.CustomerApp.models.bidder_confirm.AskForUserSavedInfoRequestModel;
import com.PelleVel.CustomerApp.retrofit.RetrofitCallback;
import com.PelleVel.CustomerApp.retrofit.RetrofitManager;
import com.PelleVel.CustomerApp.utils.AppUtilities;

import retrofit2.Call;

public class PreviousDataSaveFragment extends BaseSubFragment {

    private TextView txtNo, txtYes, txtInfo, txtExit;
    /**
     * Time of the last accepted tap. It is shared by the Yes, No and Exit listeners, so one
     * debounce window covers all three.
     */
    private long lastClickTime;
    private HomeActivity homeActivity;
    /**
     * Copied from the arguments by getValues. navigationValue decides whether the question is
     * skipped.
     */
    private int navigationValue, auctionId;
    private ProgressDialog progressDialog;

    private static final String KEY_NAVIGATION_VALUE = "navigationValue";
    private static final String KEY_ID = "auctionId";
    public static String FRAGMENT_NAME = "PreviousDataSaveFragment";
    /**
     * Set once the fragment has forwarded itself to ConfirmDetailFragment. While it is true,
     * getValues keeps the current fields and onCreateView does not forward again when the view is
     * rebuilt.
     */
    private boolean isAlreadySet;

    public PreviousDataSaveFragment() {
        // Required empty public constructor
    }

    public static PreviousDataSaveFragment newInstance(int auctionId, int navigationValue) {
        PreviousDataSaveFragment fragment = new PreviousDataSaveFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_ID, auctionId);
        args.putInt(KEY_NAVIGATION_VALUE, navigationValue);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_previous_data_save,
                container, false);
        AppUtilities.changeAllFontsToMuseoSans500(homeActivity, view);
        getValues();
        initVariables(view);
        // With navigationValue 2 on first creation, the question is bypassed and
        // ConfirmDetailFragment is shown directly. With 1 or less, the user sees the question.
        // When the view is rebuilt later, isAlreadySet is already true, so the question stays on
        // screen.
        if (navigationValue > 1 && !isAlreadySet) {
            isAlreadySet = true;
            baseFragment.showFragment(ConfirmDetailFragment.newInstance(auctionId, navigationValue, 0), ConfirmDetailFragment.FRAGMENT_NAME);
        }
        setupClicks();
        return view;
    }

    private void initVariables(View view) {
        lastClickTime = 0;
        txtNo = view.findViewById(R.id.txt_no);
        txtYes = view.findViewById(R.id.txt_yes);
        txtInfo = view.findViewById(R.id.txt_info);
        txtInfo.setVisibility(View.GONE);
        // The exit button lives in the activity, so each new view replaces its click listener with
        // the one set in setupClicks.
        txtExit = homeActivity.getExitButton();
    }

    private void setupClicks() {
        txtNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap within 300 ms of the last accepted one is dropped. After a Yes at 1000 ms,
                // a No at 1200 ms is ignored and one at 1300 ms goes through.
                if ((SystemClock.elapsedRealtime() - lastClickTime) < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                useSavedData(false);
            }
        });

        txtYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((SystemClock.elapsedRealtime() - lastClickTime) < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                useSavedData(true);
            }
        });

        txtExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((SystemClock.elapsedRealtime() - lastClickTime) < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                setupExitButtonClick();
            }
        });
    }

    /**
     * Sends the yes or no answer for the auction held by baseFragment, waiting behind a
     * non-cancelable dialog. With no network available, nothing is sent and no message is shown.
     */
    private void useSavedData(boolean isUseSavevInfo) {
        if (AppUtilities.isNetworkAvailable(homeActivity)) {
            AskForUserSavedInfoRequestModel apiRequest = new AskForUserSavedInfoRequestModel();
            apiRequest.setUseSavedInfo(isUseSavevInfo);
            showProgressDialog(getResources().getString(R.string.please_wait));
            Call<BaseResponseModel> call = RetrofitManager.getInstance(homeActivity).getUseSavedInfo(baseFragment.getAuctionId(), apiRequest);
            call.enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel response) {
                    hideProgressDialog();
                    // Records that the question has been answered before moving on, with 0 as the
                    // third argument of the next screen.
                    baseFragment.setPreviousdataAsked(true);
                    baseFragment.showFragment(ConfirmDetailFragment.newInstance(auctionId, navigationValue, 0), ConfirmDetailFragment.FRAGMENT_NAME);
                }

                @Override
                public void onFailureResponse(Call call, String message) {
                    // Every failure shows the network-unavailable toast, whatever message the
                    // callback supplies.
                    homeActivity.showToast(homeActivity.getResources().getString(R.string.network_not_available), true);
                    hideProgressDialog();
                }
            });
        }
    }

    /**
     * Each setting here has a counterpart. The address colour is reset and the bottom bar shown
     * again in onDestroy, and the extra address-bar margin is removed in onDestroyView.
     */
    @Override
    public void onResume() {
        super.onResume();
        baseFragment.changeAddressBackgroundColor(true);
        baseFragment.hideBottomBar();
        homeActivity.showExit();
        baseFragment.increaseMarginForAddressBar(true);
        homeActivity.changeExitText("EXIT");
        homeActivity.setHasCoBidderStatus(false);
    }

    public void setupExitButtonClick() {
        homeActivity.showHomeFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        baseFragment.changeAddressBackgroundColor(false);
        baseFragment.showBottomBar();
    }

    private void getValues() {
        if (getArguments() != null && !isAlreadySet) {
            navigationValue = getArguments().getInt(KEY_NAVIGATION_VALUE);
            auctionId = getArguments().getInt(KEY_ID);
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Any Activity is cast to HomeActivity, so attaching to another activity type throws
        // ClassCastException. homeActivity is needed from onCreateView onward.
        if (activity instanceof Activity) {
            this.homeActivity = (HomeActivity) activity;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        baseFragment.increaseMarginForAddressBar(false);
    }

    //Progress Bar
    private void showProgressDialog(String msg) {
        progressDialog = new ProgressDialog(homeActivity);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Dismissing here keeps the dialog from outliving the visible fragment while a request is
     * still running.
     */
    @Override
    public void onPause() {
        hideProgressDialog();
        super.onPause();
    }
}
