/*
 * Base for the bidder registration steps: it holds the parent registration fragment, which
 * subclasses call directly for navigation and layout changes, and one keyboard visibility
 * registration that is removed when the step's view is destroyed.
 */
package com.PelleVel.CustomerApp.fragments.bidder_registration;

import android.app.Activity;

import com.PelleVel.CustomerApp.fragments.BaseFragment;
import com.PelleVel.CustomerApp.fragments.BidderRegistrationBaseFragment;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

public class BaseSubFragment extends BaseFragment {

    /**
     * Stays null until the parent calls setBaseFragment, and subclasses use it from their
     * lifecycle methods.
     */
    public BidderRegistrationBaseFragment baseFragment;
    private Unregistrar keyboardUnregistrar;

    public void setBaseFragment(BidderRegistrationBaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    /** Listens to the keyboard on the activity while this step's view lives. */
    protected void setKeyboardListener(Activity activity, KeyboardVisibilityEventListener listener) {
        // Only one handle is held, so a second call replaces the first and onDestroyView removes
        // only the last registration.
        keyboardUnregistrar = KeyboardVisibilityEvent.registerEventListener(activity, listener);
    }

    @Override
    public void onDestroyView() {
        // Null when no listener was registered; clearing it afterwards keeps a repeated destroy
        // from unregistering twice.
        if (keyboardUnregistrar != null) {
            keyboardUnregistrar.unregister();
            keyboardUnregistrar = null;
        }
        super.onDestroyView();
    }
}
