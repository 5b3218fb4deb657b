/*
 * Final screen of the bidder registration flow. It confirms the submission and offers three ways
 * out: the property details, the registration status, or the activity's exit button. onCreateView
 * sets fonts, finds the views and wires the clicks. onResume flags baseFragment as being on the
 * final screen, and onDestroyView clears that flag. Every use of baseFragment is guarded against
 * null, so without it the screen still appears with its default texts and the property button does
 * nothing.
 */
package com.PelleVel.CustomerApp.fragments.bidder_registration;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.fragments.PropertyDetailsFragment;
import com.PelleVel.CustomerApp.fragments.RegistrationStatusFragment;
import com.PelleVel.CustomerApp.utils.AppUtilities;

public class ThankyouFragment extends BaseSubFragment {

    private TextView btnPropertyList, btnBackToHome, txtSuccessInfo, txtParagraph1, txtParagraph2, txtExit;
    /**
     * Shared by all three click listeners, so a tap on any of them blocks the others for 300 ms.
     */
    private long lastClickTime;
    private HomeActivity homeActivity;
    public static String FRAGMENT_NAME = "ThankyouFragment";

    public ThankyouFragment() {
        // Required empty public constructor
    }

    public static ThankyouFragment newInstance() {
        return new ThankyouFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_thankyou,
                container, false);
        // All texts get the 500 weight first, then initVariables switches three of them to 700.
        // This call must therefore stay ahead of initVariables.
        AppUtilities.changeAllFontsToMuseoSans500(homeActivity, view);
        initVariables(view);
        setupClicks();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        homeActivity.changeExitText("EXIT");
        homeActivity.showExit();
        if (baseFragment != null) {
            baseFragment.changeAddressBackgroundColor(false);
            baseFragment.hideBottomBar();
            baseFragment.setFinalScreen(true);
        }
    }

    private void initVariables(View view) {
        lastClickTime = 0;
        btnPropertyList = (TextView) view.findViewById(R.id.btn_done);
        txtSuccessInfo = (TextView) view.findViewById(R.id.tv_success_info);
        btnBackToHome = (TextView) view.findViewById(R.id.txt_back);
        txtParagraph1 = (TextView) view.findViewById(R.id.tv_para_1);
        txtParagraph2 = (TextView) view.findViewById(R.id.tv_para_2);
        txtSuccessInfo.setTypeface(AppUtilities.getMuseoSans700(homeActivity));
        txtParagraph1.setTypeface(AppUtilities.getMuseoSans700(homeActivity));
        txtParagraph2.setTypeface(AppUtilities.getMuseoSans700(homeActivity));
        // The exit button belongs to the activity, and setupClicks replaces whatever listener an
        // earlier screen left on it.
        txtExit = homeActivity.getExitButton();
        if (baseFragment != null) {
            // For a co-bidder, the first paragraph is cut after its first full stop and the other
            // two texts are replaced with fixed wording. "Done. See you." becomes "Done.". A text
            // with no full stop gives indexOf -1, so the substring is empty.
            if (baseFragment.isHasCoBidderStatus()) {
                String str = txtParagraph1.getText().toString();
                str = str.substring(0, str.indexOf(".") + 1);
                txtParagraph1.setText(str);
                txtSuccessInfo.setText("Your application to participate with Harbourview Bids has been Successfully submitted.");
                txtParagraph2.setText("Thank you for choosing to participate with Harbourview Bids, and Good Luck!");
            }
        }
    }

    private void setupClicks() {
        if (baseFragment != null) {
            baseFragment.hideBottomBar();
        }
        btnPropertyList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((SystemClock.elapsedRealtime() - lastClickTime) < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                if (baseFragment != null) {
                    int propertyId = baseFragment.getPropertyId();
                    // A property id of -1 means none is known, and the tap does nothing.
                    if (propertyId != -1) {
                        homeActivity
                                .showFragment(
                                        PropertyDetailsFragment.newInstance(
                                                propertyId,
                                                1),
                                        PropertyDetailsFragment.FRAGMENT_NAME,
                                        homeActivity.getBackStackListener());
                    }
                }
            }
        });

        btnBackToHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((SystemClock.elapsedRealtime() - lastClickTime) < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // The status screen gets the auction id only when baseFragment exists; otherwise
                // it is shown without one.
                RegistrationStatusFragment registrationStatusFragment = RegistrationStatusFragment.newInstance(1);
                if(baseFragment!=null){
                    registrationStatusFragment.setAuctionId(baseFragment.getAuctionId());
                }
                homeActivity
                        .showFragment(
                                registrationStatusFragment,
                                RegistrationStatusFragment.FRAGMENT_NAME,
                                homeActivity.getBackStackListener());
            }
        });

        txtExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((SystemClock.elapsedRealtime() - lastClickTime) < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // Exit hands navigation to the activity instead of opening another fragment.
                homeActivity.navigateToMainActivity();
            }
        });
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Any Activity is cast to HomeActivity, so another activity type throws
        // ClassCastException.
        if (activity instanceof Activity) {
            this.homeActivity = (HomeActivity) activity;
        }
    }

    @Override
    public void onDestroyView() {
        // The final-screen flag is cleared before the view goes, matching the set in onResume.
        if (baseFragment != null) {
            baseFragment.setFinalScreen(false);
        }
        super.onDestroyView();
    }
}
