/*
 * Shows a saved bidder's name, phone, email and address, and passes taps on the edit icon to a
 * registered PersonalDetailCallbacks. The bidder is handed in through setSavedBidder and drawn
 * into the views only in onResume, so data set while the fragment is visible appears the next time
 * it resumes. The host must be a HomeActivity, and views are looked up once in onCreateView before
 * any text is set.
 */
package com.PelleVel.CustomerApp.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.models.SavedBidderResponseModel;
import com.PelleVel.CustomerApp.models.User;
import com.PelleVel.CustomerApp.utils.AppUtilities;

public class PersonalDetailsFragment extends BaseFragment {

    public static String FRAGMENT_NAME = "PersonalDetailsFragment";
    private ImageView imgEditIcon, imgSaveIcon;
    private PersonalDetailCallbacks callbacks;
    private ProgressDialog progressDialog;
    private HomeActivity homeActivity;
    private User currentUser;
    private TextView tvUserName, tvContactNumber, tvEmailAddress, tvAddress;
    private SavedBidderResponseModel.SavedData savedBidder;

    public static PersonalDetailsFragment newInstance() {
        PersonalDetailsFragment personalDetailsFragment = new PersonalDetailsFragment();
        return personalDetailsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_personal_details, container, false);
        initViews(v);
        setupClicks();
        return v;
    }

    /**
     * Only stores the bidder; the views are not touched until the next onResume calls
     * setupProfileDetails.
     */
    public void setSavedBidder(SavedBidderResponseModel.SavedData savedBidder) {
        this.savedBidder = savedBidder;
    }

    private void setupProfileDetails(SavedBidderResponseModel.SavedData savedBidder) {
        if (savedBidder != null) {
            // A null middle name is skipped together with its trailing space: "Ann", null, "Lee"
            // gives "Ann Lee", while "Ann", "May", "Lee" gives "Ann May Lee".
            String fullName = savedBidder.getFirstName() + " " + (savedBidder.getMiddleName() != null ? savedBidder.getMiddleName() + " " : "") + savedBidder.getLastName();
            tvUserName.setText(fullName);

            // With no phone number the field is left as it was rather than cleared.
            if (savedBidder.getPhoneNumber() != null) {
                String mobileNoo = savedBidder.getCountryCode() + " " + AppUtilities.getFormattedPhoneNumber(savedBidder.getPhoneNumber());
                tvContactNumber.setText(mobileNoo);
            }
            tvEmailAddress.setText(savedBidder.getEmail());
            // The address is written only when the street is non-empty, as "street, suburb", a
            // line break, "state  postcode" with two spaces, then the country on a third line.
            if (savedBidder.getStreetAddress() != null && !savedBidder.getStreetAddress().equals("")) {
                String saveadd = savedBidder.getStreetAddress() + ", " + savedBidder.getSuburb() + "\n" + savedBidder.getState() + "  " + savedBidder.getPostalCode() + "\n" + savedBidder.getCountry();
                tvAddress.setText(saveadd);

            }
        }
    }

    public void setCallbacks(PersonalDetailCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    private void initViews(View view) {
        imgEditIcon = view.findViewById(R.id.img_edit_profile);
        tvUserName = view.findViewById(R.id.txt_name);
        tvContactNumber = view.findViewById(R.id.txt_contact_number);
        tvEmailAddress = view.findViewById(R.id.txt_email_id);
        tvAddress = view.findViewById(R.id.txt_address);
        // Restyles every text view in the inflated layout, so it must run after all lookups on the
        // same view tree.
        AppUtilities.changeAllFontsToMuseoSans500(getContext(), view);
    }


    private void setupClicks() {
        imgEditIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before setCallbacks has been called are silently ignored.
                if (callbacks != null)
                    callbacks.onEditEnabled();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        setupProfileDetails(savedBidder);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a HomeActivity.
        homeActivity = (HomeActivity) context;

    }

    public interface PersonalDetailCallbacks {
        void onEditEnabled();
    }
}
