/*
 * Shows the signed-in user's name, phone and email, with controls to edit the profile, open the
 * menu drawer and delete the account. onResume fills the views from the user saved in
 * PreferenceManager. Meanwhile getUserDetails, started from onCreateView, fetches fresh details,
 * and a successful reply goes through the same setupUserProfile, which saves the user locally and
 * redraws the views. currentUser holds the last user shown and is handed to EditProfileFragment.
 * Deletion goes through the host: the delete icon calls canDeleteUserProfile, and the confirm
 * button built in showMessage calls deleteUserProfile.
 */
package com.PelleVel.CustomerApp.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.manager.PreferenceManager;
import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.PelleVel.CustomerApp.models.ProfileDetailsResponseModel;
import com.PelleVel.CustomerApp.models.User;
import com.PelleVel.CustomerApp.retrofit.RetrofitCallback;
import com.PelleVel.CustomerApp.retrofit.RetrofitManager;
import com.PelleVel.CustomerApp.utils.AppUtilities;

import retrofit2.Call;

public class MyProfileFragment extends BaseFragment {

    public static String FRAGMENT_NAME = "MyProfileFragment";

    private ImageView imgEditProfile;
    private TextView txtUsername, txtToolbarName;
    private TextView txtContactNumber;
    private TextView txtEmailAddress;
    private HomeActivity homeActivity;
    private User currentUser;
    private ProgressDialog progressDialog;
    private ImageView imgMenuIcon;
    private ImageView txtDeleteProfile;

    public MyProfileFragment() {
    }

    public static MyProfileFragment newInstance() {
        return new MyProfileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // Relies on homeActivity having been set in onAttach, which runs before onCreateView.
        AppUtilities.changeAllFontsToMuseoSans500(homeActivity, view);
        initVariables(view);
        setupClicks(view);
        getUserDetails();
        return view;
    }

    /**
     * The progress dialog is hidden on every reply. Views and the host are touched only while
     * getActivity() is non-null, because the reply can arrive after the fragment has detached.
     * With no network, an error is shown and no request is sent.
     */
    private void getUserDetails() {

        if (AppUtilities.isNetworkAvailable(getActivity())) {
            showProgressDialog(getResources().getString(R.string.please_wait));
            RetrofitManager.getInstance(getActivity()).getUserDetails().enqueue(new RetrofitCallback() {
                @Override
                public void onSuccessResponse(Call call, BaseResponseModel responseModel) {
                    hideProgressDialog();
                    ProfileDetailsResponseModel response = (ProfileDetailsResponseModel) responseModel;

                    // A reply that is not a success shows the server message instead of profile
                    // data.
                    if (responseModel.isSuccess()) {
                        if (getActivity() != null) {
                            setupUserProfile(response.getProfileData().getUserDetails());
                        }
                    } else {
                        if (getActivity() != null) {
                            homeActivity.showErrorAlert(responseModel.getMessage());
                        }
                    }
                }

                @Override
                public void onFailureResponse(Call call, String errorMessage) {
                    hideProgressDialog();
                    if (getActivity() != null) {
                        homeActivity.showErrorAlert(errorMessage);
                    }
                }
            });
        } else {
            homeActivity.showErrorAlert(getResources().getString(R.string.network_not_available));
        }
    }

    private void showProgressDialog(String message) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Null input does nothing, which lets onResume pass a saved user that may not exist yet.
     * Otherwise the user is saved locally, kept in currentUser and written into the views.
     */
    private void setupUserProfile(User profileData) {

        if (profileData != null) {

            /*Store logged in user locally*/
            PreferenceManager.getInstance(homeActivity).saveCurrentUser(profileData);

            currentUser = profileData;

            String name = currentUser.getFirstName() + " " + currentUser.getLastName();
            txtUsername.setText(name);
            // If getFormattedPhoneNumber throws, the contact text keeps its previous value and the
            // failure is only logged, so email and notification count are still filled.
            try {
                String contactNumber = currentUser.getCountryCode() + " " + AppUtilities.getFormattedPhoneNumber(currentUser.getPhone());
                txtContactNumber.setText(contactNumber);
            } catch (Exception e) {
                Log.e("Phone number", "short");
            }

            txtEmailAddress.setText(currentUser.getEmail());

            // The notification badge is updated only for a non-null, non-empty count.
            if (profileData.getUnreadNotificationCount() != null && !profileData.getUnreadNotificationCount().isEmpty()) {
                homeActivity.updateNotificationCount(profileData.getUnreadNotificationCount());
            }
        }
    }

    private void initVariables(View view) {
        imgEditProfile = view.findViewById(R.id.img_edit_profile);
        txtToolbarName = view.findViewById(R.id.toolbar_title);
        txtUsername = view.findViewById(R.id.txt_name);
        txtContactNumber = view.findViewById(R.id.txt_contact_number);
        txtEmailAddress = view.findViewById(R.id.txt_email_id);
        imgMenuIcon = view.findViewById(R.id.img_nav);
        txtDeleteProfile = view.findViewById(R.id.img_delete_profile);
    }

    private void setupClicks(View view) {

        // Returning true consumes every touch that reaches the root view, so it is not dispatched
        // to views laid out behind this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        imgEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EditProfileFragment editFragment = EditProfileFragment.newInstance();
                // currentUser stays null until setupUserProfile has run with a user; the edit
                // screen gets whatever is held at tap time.
                editFragment.setCurrentUser(currentUser);
                homeActivity.showFragment(editFragment, EditProfileFragment.FRAGMENT_NAME, homeActivity.getBackStackListener());
            }
        });
        imgMenuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeActivity.openMenuDrawer();
            }
        });
        txtDeleteProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host decides whether the account can be deleted; the confirmation dialog
                // itself is built in showMessage.
                homeActivity.canDeleteUserProfile();

            }
        });
    }
    /**
     * Confirm dismisses the dialog and asks the host to delete the account; cancel only dismisses
     * it.
     */
    public void showMessage() {
        String title = "Pressing confirm will permanently delete your account";
        OKCancelDialogFragment dialog = OKCancelDialogFragment.newInstance(title, null, "CONFIRM", "CANCEL");
        dialog.setSelectionListener(new OKCancelDialogFragment.SelectionListener() {
            @Override
            public void onOkClicked(Dialog dialog) {
                dialog.dismiss();
                homeActivity.deleteUserProfile();
            }

            @Override
            public void onCancelClicked(Dialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show(homeActivity.getSupportFragmentManager(), "OKCancelDialogFragment");
    }


    @Override
    public void onResume() {
        super.onResume();
        homeActivity.updateTitle("My Profile");
        // The title is set both on the host and on this layout's own toolbar text view.
        txtToolbarName.setText(getString(R.string.my_profile));
        homeActivity.hideBackToResult();
        homeActivity.hideToolbarWhite();
        homeActivity.hideToolbarRed();
        /*Saved user data will be shown by default*/
        setupUserProfile(PreferenceManager.getInstance(getContext()).getCurrentUser());
        homeActivity.unlockNavigationDrawer();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any Activity context is cast to HomeActivity, so hosting this fragment elsewhere throws
        // ClassCastException.
        if (context instanceof Activity) {
            homeActivity = (HomeActivity) context;
        }
    }

    @Override
    public void onPause() {

        // Dismisses a progress dialog still showing when paused; a reply arriving later calls
        // hideProgressDialog again.
        hideProgressDialog();
        super.onPause();
    }

}
