package com.PelleVel.CustomerApp.fragments.bidder_registration;

import com.PelleVel.CustomerApp.fragments.BaseFragment;
import com.PelleVel.CustomerApp.fragments.BidderRegistrationBaseFragment;

/**
 * AskDataSaveFragment dereferences baseFragment in onResume, so it must be set before the fragment
 * resumes.
 */
public class BaseSubFragment extends BaseFragment {

    public BidderRegistrationBaseFragment baseFragment;

    public void setBaseFragment(BidderRegistrationBaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }
}
