/*
 * Feeds a two-page ViewPager with the saved registration screens: page 0 holds personal details
 * and page 1 holds ID information. Page 0 is built either as a read-only PersonalDetailsFragment
 * or as a PersonalDetailsEditFragment, depending on isEditEnabled. Because getItemPosition returns
 * POSITION_NONE, the pager rebuilds its pages whenever it is notified, and that is how a change of
 * the flag takes effect. The adapter is also the listener for both page types and forwards their
 * events to SavedRegInfoFragment, which holds the bidder and ID card data.
 */
package com.PelleVel.CustomerApp.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.fragments.IDInfoFragment;
import com.PelleVel.CustomerApp.fragments.PersonalDetailsEditFragment;
import com.PelleVel.CustomerApp.fragments.PersonalDetailsFragment;
import com.PelleVel.CustomerApp.fragments.SavedRegInfoFragment;

/**
 * Adapter to show different screen of saved registration
 */

public class SavedRegInfoAdapter extends FragmentStatePagerAdapter implements PersonalDetailsFragment.PersonalDetailCallbacks,
        PersonalDetailsEditFragment.PersonalEditListener, IDInfoFragment.IDActionListener {

    private static final int PAGES = 2;
    private SavedRegInfoFragment savedRegInfoFragment;
    /**
     * Tab titles are read once from resources in the constructor.
     */
    private String personalDetailsText, IdInfoText;
    private boolean isEditEnabled;
    /**
     * Set only while page 0 is the edit form, so getEditFragment returns null in read-only mode.
     */
    private PersonalDetailsEditFragment editFragment;

    public SavedRegInfoAdapter(Context context, SavedRegInfoFragment savedRegInfoFragment, FragmentManager fm) {
        super(fm);
        this.savedRegInfoFragment = savedRegInfoFragment;
        personalDetailsText = context.getString(R.string.personal_details);
        IdInfoText = context.getString(R.string.id_informations);
        isEditEnabled = false;
    }

    public void setEditEnabled(boolean editEnabled) {
        isEditEnabled = editEnabled;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        if (position == 0) {
            PersonalDetailsFragment detailsFragment;
            // Building the read-only page clears editFragment, so an old edit form is never handed
            // out.
            if (!isEditEnabled) {
                editFragment = null;
                detailsFragment = PersonalDetailsFragment.newInstance();
                detailsFragment.setCallbacks(this);
                detailsFragment.setSavedBidder(savedRegInfoFragment.getSavedBidder());
                fragment = detailsFragment;
            } else {
                PersonalDetailsEditFragment detailsEditFragment = PersonalDetailsEditFragment.newInstance();
                editFragment = detailsEditFragment;
                detailsEditFragment.setListener(this);
                // The edit form is still returned when no bidder is saved, just without one set,
                // whereas the read-only page passes the value straight through.
                if (savedRegInfoFragment != null && savedRegInfoFragment.getSavedBidder() != null) {
                    detailsEditFragment.setSavedBidder(savedRegInfoFragment.getSavedBidder());
                }
                fragment = detailsEditFragment;
            }
        } else {
            IDInfoFragment IdInfoFragment = IDInfoFragment.newInstance();
            // The ID page gets the cards and this listener only when cards exist; with an empty
            // list it shows without onIdRemoved wired.
            if (savedRegInfoFragment != null && !savedRegInfoFragment.getIdCardsList().isEmpty()) {
                IdInfoFragment.setIdCards(savedRegInfoFragment.getIdCardsList());
                IdInfoFragment.setListener(this);
            }
            fragment = IdInfoFragment;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return PAGES;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? personalDetailsText : IdInfoText;
    }

    @Override
    public void onEditEnabled() {
        isEditEnabled = true;
        // The flag changes in every case, but the owner is only updated while it is attached to an
        // activity.
        if (savedRegInfoFragment != null && savedRegInfoFragment.getActivity() != null) {
            savedRegInfoFragment.enableSaveIcon(true);
            savedRegInfoFragment.setEditEnabled(true);
            savedRegInfoFragment.showPersonalDetails(true);
        }
    }

    public PersonalDetailsEditFragment getEditFragment() {
        return editFragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Tells the pager that no existing page can be reused, so every notifyDataSetChanged
        // recreates both pages through getItem.
        return FragmentStatePagerAdapter.POSITION_NONE;
    }

    @Override
    public void onUserClickedCancel() {
        // isEditEnabled is not changed here, so it stays true until the owner calls
        // setEditEnabled(false).
        savedRegInfoFragment.showPersonalDetails(false);
    }

    @Override
    public void onUserClickedSave() {
        savedRegInfoFragment.updateProfileDetails();
    }

    @Override
    public void onIdRemoved(int position) {

        if (savedRegInfoFragment != null) {
            savedRegInfoFragment.removeIdCard(position);
        }
    }
}
